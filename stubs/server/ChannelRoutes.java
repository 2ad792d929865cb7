/*
 * Part of the server stand-in (see StubServer): the channel SDK's endpoints, called by ApiClient
 * (init with agreement/help URLs, the notice and the float menus; the agreement page; verification
 * codes, printed as an SMS gateway would deliver them; the notice,
 * float-view, menu and login/register logs; images). The settings below are this server's state; a
 * test may change them.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ChannelRoutes {

    /** A verification code sent to a phone; register checks code, sign and that timeout (epoch s) is not past. */
    public static final class SentCode {
        public int type;
        public String phone;
        public String code;
        public String sign;
        public long timeout;
    }

    /** phone -> the last code sent to it */
    public static final Map<String, SentCode> codes = new ConcurrentHashMap<>();
    /** The notice init hands out (keys id, title, content, url, url_type, image, land_image); null: none. */
    public static volatile Map<String, String> notice;
    /** Float menus: each name gives the icons "<name>" and "<name>_new", served by /channel/image. */
    public static final List<String> menus = new CopyOnWriteArrayList<>();
    /** "copy_jump" of the login help; "1" enables the visitor real-name mode. */
    public static volatile String helpUrl;
    public static volatile String loginRealNameCfg;
    /** route name (notice_log, float_log, menu_log, login_register_log) -> the params of each request */
    public static final Map<String, List<Map<String, String>>> logs = new ConcurrentHashMap<>();
    /** image name -> times served */
    public static final Map<String, AtomicInteger> imageHits = new ConcurrentHashMap<>();

    private static final SecureRandom random = new SecureRandom();
    private static String base;

    private ChannelRoutes() {
    }

    static void register(StubServer s) {
        try {
            base = "http://127.0.0.1:" + StubServer.configuredPort();
        } catch (IOException e) {
            base = "http://127.0.0.1:18080";
        }
        codes.clear();
        notice = new LinkedHashMap<>();
        notice.put("id", "1");
        notice.put("title", "Welcome");
        notice.put("content", "Server maintenance is over. Enjoy the game!");
        notice.put("url", base + "/channel/agreement");
        notice.put("url_type", "0");
        notice.put("image", "");
        notice.put("land_image", "");
        menus.clear();
        menus.add("menu_account");
        menus.add("menu_service");
        helpUrl = "123456789_welrivelGroupKey";
        loginRealNameCfg = "0";
        logs.clear();
        imageHits.clear();

        s.route("/channel/init", p -> {
            if (!BaseRoutes.gameId.equals(p.get("game_id"))) {
                return StubServer.reply(1, "unknown game: " + p.get("game_id"));
            }
            if (isEmpty(p.get("channel"))) {
                return StubServer.reply(1, "channel missing");
            }
            Map<String, Object> m = StubServer.ok();
            m.put("agreement_url", base + "/channel/agreement");
            m.put("help_url", helpUrl);
            m.put("login_real_name_cfg", loginRealNameCfg);
            if (notice != null) {
                m.put("notice", notice);
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (String name : menus) {
                Map<String, String> menu = new LinkedHashMap<>();
                menu.put("name", name);
                menu.put("icon", image(name));
                menu.put("icon2", image(name + "_new"));
                list.add(menu);
            }
            m.put("float_menus", list);
            Map<String, String> ad = new LinkedHashMap<>();
            ad.put("menu_ad_image_url", image("menu_ad"));
            m.put("float_ad", ad);
            return m;
        });

        s.route("/channel/agreement", p -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>User agreement</title></head><body><h1>User agreement</h1>"
                + "<p>By playing you accept the terms of service and the privacy policy.</p></body></html>");

        s.route("/channel/send_code", p -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("\\d{6,15}")) {
                return StubServer.reply(1, "invalid phone number");
            }
            SentCode c = new SentCode();
            c.type = Integer.parseInt(p.getOrDefault("type", "0"));
            c.phone = phone;
            c.code = String.format("%06d", random.nextInt(1000000));
            c.sign = Long.toHexString(random.nextLong());
            c.timeout = System.currentTimeMillis() / 1000 + 300;
            codes.put(phone, c);
            System.out.println("SMS to " + phone + ": " + c.code);
            Map<String, Object> m = StubServer.ok();
            m.put("sign", c.sign);
            m.put("timeout", c.timeout);
            return m;
        });

        for (String name : new String[]{"notice_log", "float_log", "menu_log", "login_register_log"}) {
            s.route("/channel/" + name, p -> {
                logs.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(p);
                return StubServer.ok();
            });
        }

        s.route("/channel/image", p -> {
            String name = p.get("name");
            if (isEmpty(name)) {
                return StubServer.reply(1, "name missing");
            }
            imageHits.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
            return png(name.hashCode() & 0xFFFFFF);
        });
    }

    private static String image(String name) {
        return base + "/channel/image?name=" + name;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", idat.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
