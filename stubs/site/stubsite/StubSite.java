/*
 * Stand-in for the store site's web API, which can't be had here: the qidong_app_plugin_wx calls of
 * ApiManager that the app's screens make, on GET /app/index.php. JDK only; the data lives in memory,
 * seeded at start, and each call works on it. Run alone: java stubs/site/stubsite/StubSite.java [port]
 */
package stubsite;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubSite {
    private static final String OK = "{\"errno\":0}";

    public static final List<Map<String, Object>> waiters = new ArrayList<>();
    public static final List<Map<String, Object>> services = new ArrayList<>();
    public static final List<Map<String, Object>> chats = new ArrayList<>();
    public static final List<Map<String, Object>> messages = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub site at http://127.0.0.1:" + server.getAddress().getPort() + "/app/index.php");
    }

    /** Seeds the data and serves it on a loopback port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/index.php", exchange -> {
            byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static synchronized void seed() {
        waiters.clear();
        services.clear();
        chats.clear();
        messages.clear();
        long now = System.currentTimeMillis() / 1000;
        waiters.add(row("openid", "kf1", "mobile", "13800000001", "pwd", "123456", "name", "小王", "avatar", "",
                "webcall", "4008001234", "website", "http://shop.example/", "status", "空闲"));
        waiters.add(row("openid", "kf2", "mobile", "13800000002", "pwd", "654321", "name", "小李", "avatar", "",
                "webcall", "4008001234", "website", "http://shop.example/", "status", "0"));
        services.add(row("name", "售前咨询", "head_img", "", "ToUserName", "gh_sale"));
        services.add(row("name", "售后服务", "head_img", "", "ToUserName", "gh_care"));
        chats.add(row("kfopenid", "kf1", "jsonid", "gh_sale", "khopenid", "kh1", "khname", "张三",
                "lastword", "在吗？", "lasttime", now, "ifread", 2, "avartar", ""));
        chats.add(row("kfopenid", "kf1", "jsonid", "gh_sale", "khopenid", "kh2", "khname", "李四",
                "lastword", "谢谢", "lasttime", now - 3 * 86400, "ifread", 0, "avartar", ""));
        messages.add(row("khopenid", "kh1", "jsonid", "gh_sale", "kfname", "", "keyword", "你好",
                "msgtype", "text", "time", now - 60));
        messages.add(row("khopenid", "kh1", "jsonid", "gh_sale", "kfname", "", "keyword", "在吗？",
                "msgtype", "text", "time", now));
    }

    static synchronized String answer(Map<String, String> q) {
        String kf = q.get("kfopenid"), kh = q.get("khopenid"), jsonid = q.get("jsonid");
        long now = System.currentTimeMillis() / 1000;
        switch (String.valueOf(q.get("do"))) {
            case "login":
                for (Map<String, Object> w : find(waiters, "mobile", q.get("mobile"), "pwd", q.get("pwd"))) {
                    Map<String, Object> user = new LinkedHashMap<>(w);
                    user.remove("pwd");
                    user.put("status", "空闲".equals(w.get("status")));
                    return json(row("errno", 0, "message", "", "data", user));
                }
                return json(row("errno", 1, "message", "手机号或密码错误"));
            case "findyingyong":
                return list(services);
            case "liaotian":
                if ("del".equals(q.get("action"))) {
                    return chats.removeAll(find(chats, "kfopenid", kf, "khopenid", kh, "jsonid", jsonid)) ? "1" : "0";
                }
                return list(find(chats, "kfopenid", kf, "jsonid", jsonid));
            case "lishijilu":
                return list(find(messages, "khopenid", kh, "jsonid", jsonid));
            case "setread":
                for (Map<String, Object> c : find(chats, "khopenid", kh)) {
                    c.put("ifread", 0);
                }
                return OK;
            case "sendmsg":
                messages.add(row("khopenid", kh, "jsonid", jsonid, "kfname", q.get("kfname"), "keyword", q.get("keyword"),
                        "msgtype", q.get("msgtype"), "time", now));
                for (Map<String, Object> c : find(chats, "kfopenid", kf, "khopenid", kh, "jsonid", jsonid)) {
                    c.put("lastword", q.get("keyword"));
                    c.put("lasttime", now);
                }
                return OK;
            case "kefulist":
                List<Map<String, Object>> data = new ArrayList<>();
                for (Map<String, Object> w : waiters) {
                    data.add(row("openid", w.get("openid"), "nickname", w.get("name"), "avartar", w.get("avatar"),
                            "zhuangtai", "0".equals(w.get("status")) ? "0" : "1"));
                }
                return json(row("data", data));
            case "zhuanjie":
                for (Map<String, Object> c : find(chats, "kfopenid", kf, "khopenid", kh, "jsonid", jsonid)) {
                    c.put("kfopenid", q.get("toopenid"));
                }
                return OK;
            case "zhuangtai":
                for (Map<String, Object> w : find(waiters, "openid", kf)) {
                    w.put("status", q.get("zhuangtai"));
                }
                return OK;
            default:
                return json(row("errno", 1, "message", "unknown do"));
        }
    }

    /** The rows whose fields equal the given name/value pairs. */
    private static List<Map<String, Object>> find(List<Map<String, Object>> rows, String... pairs) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= String.valueOf(r.get(pairs[i])).equals(pairs[i + 1]);
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // a later value wins, as on a PHP site
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put((String) pairs[i], pairs[i + 1]);
        }
        return r;
    }

    private static String list(List<Map<String, Object>> rows) {
        return json(row("count", rows.size(), "list", rows));
    }

    private static String json(Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            StringBuilder sb = new StringBuilder();
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(sb.length() > 0 ? "," : "");
                sb.append(map ? json(((Map.Entry<?, ?>) o).getKey()) + ":" + json(((Map.Entry<?, ?>) o).getValue()) : json(o));
            }
            return map ? "{" + sb + "}" : "[" + sb + "]";
        }
        if (v instanceof String) {
            return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
        return String.valueOf(v);
    }
}
