package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 7: web screens (H5 pages, downloads). */
final class WebApi {

    private WebApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
