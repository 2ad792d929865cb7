/*
 * Part of the server stand-in (see StubServer): the Google purchase check that ApiClient.notifyGoogle
 * calls after a Google Play purchase. The server credits a purchase token only if Google Play has a
 * record of it for that package and product, and only once. There is no Play Store here, so the
 * record starts empty and every token is refused; only a test may record a purchase.
 */
package server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayRoutes {

    /** Google Play's side: purchase token -> package name + "/" + product id. */
    private static final Map<String, String> playPurchases = new ConcurrentHashMap<>();
    /** Tokens already credited. */
    private static final Set<String> credited = ConcurrentHashMap.newKeySet();

    private PayRoutes() {
    }

    /** Google Play records a purchase of productId in packageName under token. */
    public static void recordPlayPurchase(String packageName, String productId, String token) {
        playPurchases.put(token, packageName + "/" + productId);
    }

    static void register(StubServer s) {
        playPurchases.clear();
        credited.clear();

        s.route("/pay/google_notify", p -> {
            String pkg = p.getOrDefault("package_name", "");
            String product = p.getOrDefault("product_id", "");
            String token = p.getOrDefault("purchase_token", "");
            if (pkg.isEmpty() || product.isEmpty() || token.isEmpty()) {
                return StubServer.reply(1, "package_name, product_id and purchase_token are required");
            }
            String bought = playPurchases.get(token);
            if (bought == null) {
                return StubServer.reply(2, "unknown purchase token");
            }
            if (!bought.equals(pkg + "/" + product)) {
                return StubServer.reply(3, "purchase token is not for " + pkg + "/" + product);
            }
            if (!credited.add(token)) {
                return StubServer.reply(4, "purchase already credited");
            }
            return StubServer.ok();
        });
    }
}
