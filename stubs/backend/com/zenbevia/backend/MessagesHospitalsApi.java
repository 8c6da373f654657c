package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 5: messages, hospitals and organisation, the regional QC centre. */
final class MessagesHospitalsApi {

    private MessagesHospitalsApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
