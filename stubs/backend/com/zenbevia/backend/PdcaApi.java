package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 10: supervision book (PDCA) and AI text. */
final class PdcaApi {

    private PdcaApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
