/*
 * Stand-in for the app's own server, which is not part of this code: a small working replacement
 * on the JDK's HTTP server. It answers every method NetworkManager sends (form POSTs to /api and
 * /user) in the reply shape NetworkManager parses, keeping its users, catalog and gift requests in
 * memory, loaded from a seed file (stubs/server/seed.txt, or the path in -Dgiftcard.seed).
 *
 * Start it on this machine with: java -cp target/test-classes giftserver.GiftServer [port]
 * and point the app at it with -Dgiftcard.host=127.0.0.1 -Dgiftcard.port=<port>.
 */
package giftserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftServer implements HttpHandler {
    // NetworkManager's error codes
    static final int ERR_SUCCESS = 0;
    static final int ERR_MISSING_PARAMETER = 1000;
    static final int ERR_INVALID_PARAMETER = 1001;
    static final int ERR_PLAYER_NOT_EXIST = 2001;
    static final int ERR_UNKNOWN_API_METHOD = 4000;

    static final List<String> API_METHODS = Arrays.asList("get_agreement", "load_init_data", "get_gift_info",
            "request_gift", "request_item", "re_request_item", "get_ranking_week", "get_ranking_total",
            "get_ranking_friends", "set_comment");
    static final List<String> USER_METHODS = Arrays.asList("check_user_info", "register_user_info",
            "get_user_point_info", "set_review_enable", "user_signout", "get_request_data", "register_gcm_id",
            "unregister_gcm_id");

    public static class User {
        public String id, nickname, recommend, comment = "", deviceId = "", gcmId = "";
        public int point, weekPoint, totalPoint, reviewEnable;
        public final List<Request> requests = new ArrayList<Request>();
    }

    public static class Request {
        public String date, itemName, itemExinfo, kakaoId, state, contents = "";
    }

    static class Gift {
        String title, name;
        int price;
    }

    /** A refusal or error to answer with: code 0 and a message, or a NetworkManager error code. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final String SEED = System.getProperty("giftcard.seed", "stubs/server/seed.txt");

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final List<Gift> gifts = new ArrayList<Gift>();
    final Map<String, String> agreements = new HashMap<String, String>();
    public String[] init;
    private HttpServer http;

    public GiftServer(String seedPath) throws IOException {
        for (String line : Files.readAllLines(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            if (f[0].equals("init")) {
                init = Arrays.copyOfRange(f, 1, 5);
            } else if (f[0].equals("agreement")) {
                agreements.put(f[1], f[2]);
            } else if (f[0].equals("gift")) {
                Gift gift = new Gift();
                gift.title = f[1];
                gift.name = f[2];
                gift.price = Integer.parseInt(f[3]);
                gifts.add(gift);
            } else if (f[0].equals("user")) {
                User user = addUser(f[1], f[2], f[3]);
                user.point = Integer.parseInt(f[4]);
                user.weekPoint = Integer.parseInt(f[5]);
                user.totalPoint = Integer.parseInt(f[6]);
                user.reviewEnable = Integer.parseInt(f[7]);
                user.comment = f[8];
            } else if (f[0].equals("request")) {
                Request request = addRequest(users.get(f[1]), f[3], f[4], f[5]);
                request.date = f[2];
                request.state = f[6];
                request.contents = f[7];
            }
        }
    }

    /** Starts answering on 127.0.0.1; port 0 takes a free one. */
    public GiftServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    public static void main(String[] args) throws IOException {
        GiftServer server = new GiftServer(SEED)
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 39715);
        System.out.println("giftserver listening on 127.0.0.1:" + server.port());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestBody());
        String method = params.containsKey("method") ? params.get("method") : "";
        String path = exchange.getRequestURI().getPath();
        List<String> methods = path.equals("/api") ? API_METHODS : path.equals("/user") ? USER_METHODS
                : Collections.<String>emptyList();
        int code = ERR_SUCCESS;
        String msg = "";
        String body = "[]";
        try {
            if (!methods.contains(method)) {
                throw new Refusal(ERR_UNKNOWN_API_METHOD, "unknown method: " + method);
            }
            synchronized (this) {
                body = answer(method, params);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            msg = refusal.getMessage();
        }
        byte[] reply = ("{\"head\":{\"code\":\"" + code + "\",\"method\":" + quote(method) + ",\"msg\":" + quote(msg)
                + "},\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    String answer(String method, Map<String, String> p) throws Refusal {
        if (method.equals("get_agreement")) {
            String text = agreements.get(param(p, "agrmt_type"));
            if (text == null) {
                throw new Refusal(ERR_INVALID_PARAMETER, "unknown agreement type");
            }
            return "[" + object("agreement", text) + "]";
        } else if (method.equals("load_init_data")) {
            return "[" + object("latest_version", init[0], "notice_msg", init[1], "update_msg", init[2],
                    "update_url", init[3]) + "]";
        } else if (method.equals("get_gift_info")) {
            List<String> rows = new ArrayList<String>();
            for (Gift gift : gifts) {
                rows.add(object("item_title", gift.title, "item_name", gift.name, "item_price", gift.price));
            }
            return rows.toString();
        } else if (method.equals("check_user_info")) {
            String nickname = param(p, "nickname");
            String recommend = param(p, "recommend");
            String check = "";
            if (byNickname(nickname) != null) {
                check = "fail_nickname";
            } else if (recommend.length() > 0 && byNickname(recommend) == null) {
                check = "fail_recommend";
            }
            return object("check_flag", check.isEmpty(), "check_msg", check);
        } else if (method.equals("register_user_info")) {
            String id = param(p, "user_id");
            String nickname = param(p, "nickname");
            String recommend = param(p, "recommend");
            if (users.containsKey(id) || byNickname(nickname) != null) {
                throw new Refusal(ERR_SUCCESS, "이미 가입된 사용자입니다.");
            }
            addUser(id, nickname, recommend);
            return "[]";
        } else if (method.startsWith("get_ranking_")) {
            return ranking(method.substring("get_ranking_".length()));
        }

        User user = users.get(param(p, "user_id"));
        if (user == null) {
            throw new Refusal(ERR_PLAYER_NOT_EXIST, "unknown user");
        }
        if (method.equals("get_user_point_info")) {
            return "[" + object("point", user.point, "review_enable", user.reviewEnable) + "]";
        } else if (method.equals("set_review_enable")) {
            user.reviewEnable = 1;
        } else if (method.equals("set_comment")) {
            user.comment = param(p, "comment");
        } else if (method.equals("user_signout")) {
            users.remove(user.id);
        } else if (method.equals("register_gcm_id")) {
            user.deviceId = param(p, "device_id");
            user.gcmId = param(p, "gcm_id");
        } else if (method.equals("unregister_gcm_id")) {
            user.deviceId = "";
            user.gcmId = "";
        } else if (method.equals("request_gift")) {
            Gift gift = gift(param(p, "item_name"));
            if (user.point < gift.price) {
                throw new Refusal(ERR_SUCCESS, "코인이 부족합니다.");
            }
            user.point -= gift.price;
            addRequest(user, gift.name, gift.title, "");
        } else if (method.equals("request_item")) {
            addRequest(user, param(p, "item_name"), param(p, "item_exinfo"), param(p, "kakaoid"));
        } else if (method.equals("re_request_item")) {
            String date = param(p, "request_date");
            String itemName = param(p, "item_name");
            String kakaoId = param(p, "kakaoid");
            Request found = null;
            for (Request request : user.requests) {
                if (request.date.equals(date) && request.itemName.equals(itemName)) {
                    found = request;
                }
            }
            if (found == null) {
                throw new Refusal(ERR_INVALID_PARAMETER, "no such request");
            }
            found.state = "처리중";
            found.kakaoId = kakaoId;
        } else if (method.equals("get_request_data")) {
            List<String> rows = new ArrayList<String>();
            for (Request request : user.requests) {
                rows.add(object("item_name", request.itemName, "item_contents", request.contents,
                        "request_date", request.date, "item_exinfo", request.itemExinfo, "state", request.state));
            }
            return rows.toString();
        }
        return "[]";
    }

    /** Users with their comment and the score of the list, highest first. */
    String ranking(final String list) {
        final Map<String, Integer> scores = new HashMap<String, Integer>();
        for (User user : users.values()) {
            int score = list.equals("week") ? user.weekPoint : list.equals("total") ? user.totalPoint : 0;
            if (list.equals("friends")) {
                for (User other : users.values()) {
                    if (other.recommend.equals(user.nickname)) {
                        score++;
                    }
                }
            }
            scores.put(user.id, score);
        }
        List<User> ordered = new ArrayList<User>(users.values());
        Collections.sort(ordered, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return scores.get(b.id) - scores.get(a.id);
            }
        });
        String key = list.equals("week") ? "week_point" : list.equals("total") ? "total_point" : "recommended_num";
        List<String> rows = new ArrayList<String>();
        for (User user : ordered) {
            rows.add(object("nickname", user.nickname, "comment", user.comment, key, scores.get(user.id)));
        }
        return rows.toString();
    }

    User addUser(String id, String nickname, String recommend) {
        User user = new User();
        user.id = id;
        user.nickname = nickname;
        user.recommend = recommend;
        users.put(id, user);
        return user;
    }

    Request addRequest(User user, String itemName, String itemExinfo, String kakaoId) {
        Request request = new Request();
        request.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        request.itemName = itemName;
        request.itemExinfo = itemExinfo;
        request.kakaoId = kakaoId;
        request.state = "처리중";
        user.requests.add(request);
        return request;
    }

    User byNickname(String nickname) {
        for (User user : users.values()) {
            if (user.nickname.equals(nickname)) {
                return user;
            }
        }
        return null;
    }

    Gift gift(String name) throws Refusal {
        for (Gift gift : gifts) {
            if (gift.name.equals(name)) {
                return gift;
            }
        }
        throw new Refusal(ERR_INVALID_PARAMETER, "unknown item: " + name);
    }

    static String param(Map<String, String> params, String name) throws Refusal {
        String value = params.get(name);
        if (value == null) {
            throw new Refusal(ERR_MISSING_PARAMETER, "missing parameter: " + name);
        }
        return value;
    }

    static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** A JSON object from key, value pairs; strings are quoted, numbers and booleans are not. */
    static String object(Object... keyValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            json.append(i == 0 ? "" : ",").append(quote((String) keyValues[i])).append(':')
                    .append(value instanceof String ? quote((String) value) : String.valueOf(value));
        }
        return json.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
