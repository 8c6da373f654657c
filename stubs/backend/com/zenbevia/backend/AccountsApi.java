package com.zenbevia.backend;

/** The stand-in server's endpoints for issue 3: accounts (code login, third-party login, register, passwords, cancel, leave, log out, profile set-up, invite). */
final class AccountsApi {

    private AccountsApi() {
    }

    static void register(StandInServer s, Store store) {
    }
}
