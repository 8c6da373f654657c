package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 9: hand hygiene. */
final class HandHygieneApi {

    private HandHygieneApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
