package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 4: home and workbench (tools, checklist library, my unit, supervision-records hub). */
final class HomeApi {

    private HomeApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
