package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 12: shared dialogs, views and the remaining pieces. */
final class SupportApi {

    private SupportApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
