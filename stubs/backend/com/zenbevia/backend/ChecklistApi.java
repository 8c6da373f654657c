package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 8: checklists and patients. */
final class ChecklistApi {

    private ChecklistApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
