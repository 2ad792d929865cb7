/*
 * Part of the server stand-in (see StubServer).
 */
package server;

final class BaseRoutes {
    private BaseRoutes() {
    }

    static void register(StubServer s) {
    }
}
