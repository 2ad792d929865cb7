/*
 * Part of the server stand-in (see StubServer): the base SDK's endpoints, called by ApiManager
 * (downtime, init, login verify, role data, order, questionnaire, ad status, third-party bind).
 * The settings below are this server's state; a test may change them.
 */
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BaseRoutes {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Maintenance window ("yyyy-MM-dd HH:mm:ss"); empty: none. */
    public static volatile String downtimeStart;
    public static volatile String downtimeEnd;
    public static volatile String downtimeContent;
    /** The one game this server knows, the SDK language it asks for ("" keeps the client's) and its customer-service app id. */
    public static volatile String gameId;
    public static volatile String language;
    public static volatile String ksAppId;
    /** Minors may play from minorFromHour to minorToHour each day. */
    public static volatile int minorFromHour;
    public static volatile int minorToHour;
    /** Lowest role level that sees the questionnaire; lowest level that sees ads. */
    public static volatile int questionnaireLevel;
    public static volatile int adMinLevel;

    /** uid -> (server id + "/" + role id -> the role's last submitted data) */
    private static final Map<String, Map<String, Map<String, String>>> roles = new ConcurrentHashMap<>();
    /** uid -> sum of the amounts ordered */
    private static final Map<String, Integer> spent = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger();

    private BaseRoutes() {
    }

    static void register(StubServer s) {
        downtimeStart = "";
        downtimeEnd = "";
        downtimeContent = "";
        gameId = "1001";
        language = "";
        ksAppId = "1001";
        minorFromHour = 20;
        minorToHour = 21;
        questionnaireLevel = 10;
        adMinLevel = 3;
        roles.clear();
        spent.clear();

        s.route("/naf/downtime", p -> {
            Map<String, Object> m = StubServer.ok();
            m.put("start_time", downtimeStart);
            m.put("end_time", downtimeEnd);
            m.put("content", downtimeContent);
            return m;
        });

        s.route("/naf/init", p -> {
            if (!gameId.equals(p.get("game_id"))) {
                return StubServer.reply(1002, "unknown game: " + p.get("game_id"));
            }
            Map<String, Object> m = StubServer.ok();
            m.put("language", language);
            m.put("ks_app_id", ksAppId);
            return m;
        });

        s.route("/naf/login", p -> {
            Map<String, String> data = parseObject(p.get("data"));
            Store.Account a = s.store.bySession(data.get("session_id"));
            if (a == null || !a.uid.equals(data.get("user_id"))) {
                return StubServer.reply(1003, "session invalid, please log in again");
            }
            Map<String, Object> m = StubServer.ok();
            m.put("user_id", a.uid);
            m.put("kn_user_id", a.uid);
            m.put("user_name", a.userName);
            m.put("timestamp", System.currentTimeMillis() / 1000);
            putPlayTime(m, a.age, LocalDateTime.now());
            return m;
        });

        s.route("/naf/submit_data", p -> {
            Store.Account a = account(s, p.get("user_id"));
            if (a == null) {
                return StubServer.reply(1003, "unknown user");
            }
            String type = p.get("type");
            if (!"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
                return StubServer.reply(1004, "unknown data type: " + type);
            }
            if (empty(p.get("role_id")) || !p.getOrDefault("role_level", "").matches("\\d+")) {
                return StubServer.reply(1004, "role_id and role_level are required");
            }
            roles.computeIfAbsent(a.uid, k -> new ConcurrentHashMap<>())
                    .put(p.get("server_id") + "/" + p.get("role_id"), new LinkedHashMap<>(p));
            return StubServer.ok();
        });

        s.route("/naf/order", p -> {
            Store.Account a = account(s, p.get("user_id"));
            if (a == null) {
                return StubServer.reply(1003, "unknown user");
            }
            int amount = p.getOrDefault("amount", "").matches("\\d+") ? Integer.parseInt(p.get("amount")) : 0;
            if (amount <= 0) {
                return StubServer.reply(1006, "invalid amount");
            }
            if (a.age < 0) {
                return StubServer.reply(1179, "real-name verification required before paying");
            }
            String limit = minorLimit(a.age, amount, spent.getOrDefault(a.uid, 0));
            if (limit != null) {
                return StubServer.reply(1180, limit);
            }
            spent.merge(a.uid, amount, Integer::sum);
            Map<String, Object> m = StubServer.ok();
            m.put("order_id", "NAF" + System.currentTimeMillis() + nextOrder.incrementAndGet());
            m.put("cp_order_id", p.get("cp_order_id"));
            m.put("product_id", p.get("product_id"));
            m.put("amount", amount);
            return m;
        });

        s.route("/naf/questionnaire", p -> {
            Store.Account a = account(s, p.get("user_id"));
            int level = -1;
            if (a != null) {
                for (Map<String, String> role : roles.getOrDefault(a.uid, Map.of()).values()) {
                    if (empty(p.get("server_id")) || p.get("server_id").equals(role.get("server_id"))) {
                        level = Math.max(level, Integer.parseInt(role.get("role_level")));
                    }
                }
            }
            if (level < 0) {
                return StubServer.reply(1005, "no role data for this user");
            }
            Map<String, Object> m = StubServer.reply(10000, "success");
            m.put("show", level >= questionnaireLevel ? 1 : 0);
            return m;
        });

        s.route("/naf/ad_status", p -> {
            int condition = number(p.get("condition"));
            if (condition < 0 || condition > 5) {
                return StubServer.reply(1012, "unknown condition: " + p.get("condition"));
            }
            Map<String, Object> m = StubServer.ok();
            m.put("game_ad", adDue(number(p.get("lv")), condition, number(p.get("staget_id")),
                    number(p.get("game_start")), number(p.get("game_interval"))));
            return m;
        });

        s.route("/naf/bind_other", p -> {
            Store.Account a = account(s, p.get("kn_user_id"));
            if (a == null) {
                return StubServer.reply(1003, "unknown user");
            }
            Map<String, String> data = parseObject(p.get("data"));
            int type = thirdType(data.get("third_channel"));
            if (type < 0) {
                return StubServer.reply(1008, "unsupported third-party channel: " + data.get("third_channel"));
            }
            String token = data.get("input_token");
            if (empty(token)) {
                return StubServer.reply(1007, "third-party login token invalid");
            }
            if (boundId(s, a.uid, type) != null) {
                return StubServer.reply(1009, "this account already has one bound");
            }
            String owner = s.store.thirdBinds.putIfAbsent(type + ":" + token, a.uid);
            if (owner != null && !owner.equals(a.uid)) {
                return StubServer.reply(1010, "this third-party account is bound to another account");
            }
            return StubServer.ok();
        });

        s.route("/naf/unbind_other", p -> {
            Store.Account a = account(s, p.get("kn_user_id"));
            if (a == null) {
                return StubServer.reply(1003, "unknown user");
            }
            String key = boundId(s, a.uid, number(p.get("type")));
            if (key == null) {
                return StubServer.reply(1011, "nothing bound");
            }
            s.store.thirdBinds.remove(key);
            return StubServer.ok();
        });

        s.route("/naf/bind_status", p -> {
            Store.Account a = account(s, p.get("kn_user_id"));
            if (a == null) {
                return StubServer.reply(1003, "unknown user");
            }
            List<Map<String, Object>> statuses = new ArrayList<>();
            Map<String, Object> facebook = new LinkedHashMap<>();
            facebook.put("type", 1);
            facebook.put("state", boundId(s, a.uid, 1) == null ? 0 : 1);
            statuses.add(facebook);
            Map<String, Object> m = StubServer.ok();
            m.put("statuses", statuses);
            return m;
        });
    }

    /** Adults and accounts without a real name play freely; minors only inside the daily window. */
    static void putPlayTime(Map<String, Object> m, int age, LocalDateTime now) {
        if (age < 0 || age >= 18) {
            m.put("login_nonage", 0);
            m.put("login_lave", -1);
            m.put("login_next_allow", "");
            return;
        }
        LocalDateTime from = now.truncatedTo(ChronoUnit.DAYS).plusHours(minorFromHour);
        LocalDateTime to = now.truncatedTo(ChronoUnit.DAYS).plusHours(minorToHour);
        boolean inside = !now.isBefore(from) && now.isBefore(to);
        m.put("login_nonage", inside ? 0 : 1);
        m.put("login_lave", inside ? ChronoUnit.SECONDS.between(now, to) : 0);
        m.put("login_next_allow", (now.isBefore(from) ? from : from.plusDays(1)).format(TIME));
    }

    /** Spending limits for minors: none under 8; 50 an order and 200 in all to 15; 100 and 400 to 17. */
    static String minorLimit(int age, int amount, int spentBefore) {
        if (age >= 18) {
            return null;
        }
        if (age < 8) {
            return "players under 8 cannot pay";
        }
        int single = age < 16 ? 50 : 100;
        int total = age < 16 ? 200 : 400;
        if (amount > single) {
            return "at most " + single + " per order";
        }
        if (spentBefore + amount > total) {
            return "at most " + total + " in all; " + (total - spentBefore) + " left";
        }
        return null;
    }

    /**
     * No ad for condition 0 (none) or below adMinLevel; else the first game_start counts are free
     * and after them an ad falls on every game_interval-th count (stage id).
     */
    static boolean adDue(int lv, int condition, int stage, int gameStart, int interval) {
        if (condition == 0 || lv < adMinLevel) {
            return false;
        }
        int n = stage - gameStart;
        return n > 0 && n % Math.max(interval, 1) == 0;
    }

    private static int thirdType(String channel) {
        return "facebook".equals(channel) ? 1 : -1;
    }

    /** The thirdBinds key of the account's bound account of this type, or null. */
    private static String boundId(StubServer s, String uid, int type) {
        for (Map.Entry<String, String> e : s.store.thirdBinds.entrySet()) {
            if (e.getValue().equals(uid) && e.getKey().startsWith(type + ":")) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The account named by a session id or a uid. */
    private static Store.Account account(StubServer s, String id) {
        Store.Account a = s.store.bySession(id);
        return a != null || id == null ? a : s.store.accountsByUid.get(id);
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static int number(String v) {
        return v != null && v.matches("-?\\d+") ? Integer.parseInt(v) : -1;
    }

    /** A flat JSON object (string, number, boolean or null values) as a map of strings. */
    static Map<String, String> parseObject(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        if (json == null) {
            return out;
        }
        int[] i = {json.indexOf('{') + 1};
        while (i[0] > 0 && i[0] < json.length()) {
            skip(json, i);
            if (json.charAt(i[0]) == '}') {
                break;
            }
            String key = string(json, i);
            skip(json, i);
            i[0]++; // ':'
            skip(json, i);
            String value;
            if (json.charAt(i[0]) == '"') {
                value = string(json, i);
            } else {
                int end = i[0];
                while (end < json.length() && ",}".indexOf(json.charAt(end)) < 0) {
                    end++;
                }
                value = json.substring(i[0], end).trim();
                value = "null".equals(value) ? null : value;
                i[0] = end;
            }
            out.put(key, value);
            skip(json, i);
            if (i[0] < json.length() && json.charAt(i[0]) == ',') {
                i[0]++;
            }
        }
        return out;
    }

    private static void skip(String json, int[] i) {
        while (i[0] < json.length() && Character.isWhitespace(json.charAt(i[0]))) {
            i[0]++;
        }
    }

    private static String string(String json, int[] i) {
        StringBuilder sb = new StringBuilder();
        i[0]++; // opening quote
        while (json.charAt(i[0]) != '"') {
            char c = json.charAt(i[0]++);
            if (c == '\\') {
                char e = json.charAt(i[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(json.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        i[0]++; // closing quote
        return sb.toString();
    }
}
