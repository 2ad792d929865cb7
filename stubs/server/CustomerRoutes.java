/*
 * Part of the server stand-in (see StubServer): the customer-service centre of
 * CustomerServiceActivity: hot topics (covers served by /channel/image), game guides, and the
 * feedback players send, kept here in order.
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CustomerRoutes {
    /** Feedback types the form offers (1-based). */
    public static final int FEEDBACK_TYPES = 4;

    /** The hot topics and guides the centre lists; a test may change them. */
    public static final List<Map<String, Object>> hotTopics = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, Object>> guides = Collections.synchronizedList(new ArrayList<>());
    /** Feedback received: user_id, type, content, contact. */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());

    private CustomerRoutes() {
    }

    static void register(StubServer s) {
        hotTopics.clear();
        guides.clear();
        feedback.clear();
        String image = base() + "/channel/image?name=";
        Map<String, Object> sub = topic("充值未到账怎么办", "", image + "hot_sub1");
        hotTopics.add(topic("新版本更新公告", "2026-12-01", image + "hot1", sub));
        hotTopics.add(topic("账号安全指南", "2026-11-20", image + "hot2"));
        guides.add(guide("新手入门: 第一天做什么", 1520, "2026-11-02"));
        guides.add(guide("资源规划与升级路线", 830, "2026-11-15"));

        s.route("/customer/hot", p -> list(hotTopics));
        s.route("/customer/guides", p -> list(guides));
        s.route("/customer/feedback", p -> {
            String type = p.get("type");
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (type == null || !type.matches("\\d+") || Integer.parseInt(type) < 1 || Integer.parseInt(type) > FEEDBACK_TYPES) {
                return StubServer.reply(1201, "unknown feedback type");
            }
            if (content.isEmpty() || content.length() > 500) {
                return StubServer.reply(1202, "feedback must have 1-500 characters");
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("user_id", p.get("user_id") == null ? "" : p.get("user_id"));
            f.put("type", type);
            f.put("content", content);
            f.put("contact", p.get("contact") == null ? "" : p.get("contact"));
            int id;
            synchronized (feedback) {
                feedback.add(f);
                id = feedback.size();
            }
            Map<String, Object> m = StubServer.ok();
            m.put("feedback_id", id);
            return m;
        });
    }

    private static Map<String, Object> list(List<Map<String, Object>> items) {
        Map<String, Object> m = StubServer.ok();
        synchronized (items) {
            m.put("list", new ArrayList<>(items));
        }
        return m;
    }

    @SafeVarargs
    private static Map<String, Object> topic(String title, String date, String cover, Map<String, Object>... subs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("date", date);
        m.put("cover", cover);
        List<Map<String, Object>> list = new ArrayList<>();
        Collections.addAll(list, subs);
        m.put("subHotspots", list);
        return m;
    }

    private static Map<String, Object> guide(String title, int readNum, String datetime) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("readNum", String.valueOf(readNum));
        m.put("datetime", datetime);
        return m;
    }

    /** This server's address as the client knows it (ks_server_url). */
    private static String base() {
        try {
            return "http://127.0.0.1:" + StubServer.configuredPort();
        } catch (IOException e) {
            return "http://127.0.0.1:18080";
        }
    }
}
