package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 6: mine (profile, duty state, tools and modules, settings, feedback, sharing, points mall, academy). */
final class MineApi {

    private MineApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
