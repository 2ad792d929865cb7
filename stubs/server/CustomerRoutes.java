/*
 * Part of the server stand-in (see StubServer).
 */
package server;

final class CustomerRoutes {
    private CustomerRoutes() {
    }

    static void register(StubServer s) {
    }
}
