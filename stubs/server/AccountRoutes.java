/*
 * Part of the server stand-in (see StubServer).
 */
package server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
    }
}
