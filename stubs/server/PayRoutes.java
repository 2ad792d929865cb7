/*
 * Part of the server stand-in (see StubServer).
 */
package server;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StubServer s) {
    }
}
