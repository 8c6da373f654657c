package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 11: problem ledger, tasks, reports and pickers. */
final class LedgerTasksApi {

    private LedgerTasksApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
