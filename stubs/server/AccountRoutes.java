/*
 * Part of the server stand-in (see StubServer): the account endpoints of the login screens
 * (LoginActivity's pages through ApiClient): one-click, account, real-name, phone, visitor and
 * third-party register and login, and adding a real name. Each login reply carries the account and
 * a new session: user_id, user_name, password, session_id, visitor_state, real_name_status, age
 * (once known), new_account (1 when the request created it), and the login notice while one is set.
 */
package server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {
    public static final int NO_ACCOUNT = 1001;
    public static final int WRONG_PASSWORD = 1002;
    public static final int UNKNOWN_SESSION = 1003;
    public static final int NAME_TAKEN = 1004;
    public static final int PHONE_TAKEN = 1005;
    public static final int PHONE_UNKNOWN = 1006;
    public static final int WRONG_CODE = 1012;
    public static final int BAD_INPUT = 1013;
    public static final int BAD_ID_NUMBER = 1014;

    /** The notice every login reply carries while its title is not empty; a test may set it. */
    public static volatile String noticeTitle;
    public static volatile String noticeContent;

    /** device id -> uid of its visitor account */
    private static final Map<String, String> visitors = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        noticeTitle = "";
        noticeContent = "";
        visitors.clear();

        s.route("/account/auto_register", p -> register(s, p.get("user_name"), p.get("password"), null, null));
        s.route("/account/register", p -> register(s, p.get("user_name"), p.get("password"), null, null));
        s.route("/account/real_name_register", p -> register(s, p.get("user_name"), p.get("password"),
                p.get("real_name"), p.get("id_number")));

        s.route("/account/login", p -> {
            Store.Account a = s.store.accountsByName.get(String.valueOf(p.get("user_name")));
            if (a == null) {
                return StubServer.reply(NO_ACCOUNT, "account does not exist");
            }
            if (!a.password.equals(p.get("password"))) {
                return StubServer.reply(WRONG_PASSWORD, "wrong password");
            }
            return login(s, a, false);
        });

        s.route("/account/phone_register", p -> {
            String phone = p.get("phone");
            if (!useCode(phone, 2, p)) {
                return StubServer.reply(WRONG_CODE, "wrong or expired verification code");
            }
            if (phoneAccount(s, phone) != null || s.store.accountsByName.containsKey(phone)) {
                return StubServer.reply(PHONE_TAKEN, "this phone number is already registered");
            }
            boolean realName = p.containsKey("real_name");
            Map<String, Object> refused = realName ? checkRealName(p.get("real_name"), p.get("id_number")) : null;
            if (refused != null) {
                return refused;
            }
            Store.Account a = s.store.createAccount(phone, randomText());
            a.phone = phone;
            if (realName) {
                setRealName(a, p.get("real_name"), p.get("id_number"));
            }
            return login(s, a, true);
        });

        s.route("/account/phone_login", p -> {
            String phone = p.get("phone");
            if (!useCode(phone, 1, p)) {
                return StubServer.reply(WRONG_CODE, "wrong or expired verification code");
            }
            Store.Account a = phoneAccount(s, phone);
            if (a == null) {
                return StubServer.reply(PHONE_UNKNOWN, "this phone number is not registered");
            }
            return login(s, a, false);
        });

        s.route("/account/add_real_name", p -> {
            Store.Account a = s.store.bySession(p.get("session_id"));
            if (a == null) {
                return StubServer.reply(UNKNOWN_SESSION, "please log in again");
            }
            Map<String, Object> refused = checkRealName(p.get("real_name"), p.get("id_number"));
            if (refused != null) {
                return refused;
            }
            setRealName(a, p.get("real_name"), p.get("id_number"));
            Map<String, Object> m = StubServer.ok();
            m.put("real_name_status", 1);
            m.put("age", a.age);
            return m;
        });

        s.route("/account/visitor_login", p -> {
            String device = p.get("device_id");
            String uid = device == null || device.isEmpty() ? null : visitors.get(device);
            Store.Account a = uid == null ? null : s.store.accountsByUid.get(uid);
            boolean created = a == null;
            if (created) {
                a = s.store.createAccount(freeName(s, "visitor_"), randomText());
                a.visitor = true;
                if (device != null && !device.isEmpty()) {
                    visitors.put(device, a.uid);
                }
            }
            return login(s, a, created);
        });

        // The token stands for the third-party account (the real server would check it with the
        // third party); its account is the one bound to it (see BaseRoutes' bind), else a new one.
        s.route("/account/other_login", p -> {
            if (!"facebook".equals(p.get("third_channel"))) {
                return StubServer.reply(BAD_INPUT, "unsupported third-party channel: " + p.get("third_channel"));
            }
            String token = p.get("input_token");
            if (token == null || token.isEmpty()) {
                return StubServer.reply(BAD_INPUT, "third-party login token invalid");
            }
            String key = "1:" + token;
            String uid = s.store.thirdBinds.get(key);
            boolean created = uid == null;
            if (created) {
                Store.Account a = s.store.createAccount(freeName(s, "fb_"), randomText());
                uid = s.store.thirdBinds.putIfAbsent(key, a.uid);
                uid = uid == null ? a.uid : uid;
            }
            return login(s, s.store.accountsByUid.get(uid), created);
        });
    }

    private static Map<String, Object> register(StubServer s, String name, String password, String realName, String idNumber) {
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}") || password == null
                || password.length() < 6 || password.length() > 20) {
            return StubServer.reply(BAD_INPUT, "account must be 4-20 letters or digits, password 6-20 characters");
        }
        Map<String, Object> refused = realName == null ? null : checkRealName(realName, idNumber);
        if (refused != null) {
            return refused;
        }
        Store.Account a;
        synchronized (s.store) {
            if (s.store.accountsByName.containsKey(name)) {
                return StubServer.reply(NAME_TAKEN, "this account name is taken");
            }
            a = s.store.createAccount(name, password);
        }
        if (realName != null) {
            setRealName(a, realName, idNumber);
        }
        return login(s, a, true);
    }

    /** A new session for the account and the reply that hands it out. */
    private static Map<String, Object> login(StubServer s, Store.Account a, boolean created) {
        Map<String, Object> m = StubServer.ok();
        m.put("new_account", created ? 1 : 0);
        m.put("user_id", a.uid);
        m.put("user_name", a.userName);
        m.put("password", a.password);
        m.put("session_id", s.store.newSession(a));
        m.put("visitor_state", a.visitor ? 1 : 0);
        m.put("real_name_status", a.age >= 0 ? 1 : 0);
        if (a.age >= 0) {
            m.put("age", a.age);
        }
        String title = noticeTitle;
        if (title != null && !title.isEmpty()) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("title", title);
            notice.put("content", noticeContent);
            m.put("notice", notice);
        }
        return m;
    }

    /**
     * Whether the request carries the code last sent to phone for this use (1 = login, 2 =
     * register) with its sign, before its timeout; a code that matches is used up.
     */
    private static boolean useCode(String phone, int type, Map<String, String> p) {
        ChannelRoutes.SentCode c = phone == null ? null : ChannelRoutes.codes.get(phone);
        if (c == null || c.type != type || !c.code.equals(p.get("code")) || !c.sign.equals(p.get("sign"))
                || c.timeout < System.currentTimeMillis() / 1000) {
            return false;
        }
        return ChannelRoutes.codes.remove(phone, c);
    }

    private static Store.Account phoneAccount(StubServer s, String phone) {
        for (Store.Account a : s.store.accountsByUid.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** null when the name and the ID number (GB 11643: birth date, check digit) are acceptable, else the refusal. */
    static Map<String, Object> checkRealName(String realName, String idNumber) {
        if (realName == null || realName.trim().isEmpty()) {
            return StubServer.reply(BAD_INPUT, "real name missing");
        }
        if (age(idNumber) < 0) {
            return StubServer.reply(BAD_ID_NUMBER, "invalid ID number");
        }
        return null;
    }

    /** The age of the holder of an ID number, or -1 when it is not a valid one. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), BIRTH);
            LocalDate today = LocalDate.now();
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static void setRealName(Store.Account a, String realName, String idNumber) {
        a.realName = realName.trim();
        a.idNumber = idNumber.toUpperCase();
        a.age = age(idNumber);
    }

    private static String freeName(StubServer s, String prefix) {
        String name;
        do {
            name = prefix + randomText().substring(0, 8);
        } while (s.store.accountsByName.containsKey(name));
        return name;
    }

    private static String randomText() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
