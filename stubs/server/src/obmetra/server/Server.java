// Stand-in for the app's backend, which cannot be had: a small working server on the JDK alone.
// It answers as the app's HTTP proxy (plain requests with an absolute URI, and CONNECT tunnels that it ends with TLS),
// so every host the app names is served here by path. State lives in memory, seeded from seed.txt.
// Start: java stubs/server/src/obmetra/server/Server.java PORT [stubs/server]
package obmetra.server;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Server {
    private static final int PAGE_SIZE = 5;

    private final File dir;
    private ServerSocket serverSocket;
    private SSLContext tls;
    private final Random random = new Random();
    private int nextId = 1000;

    private final Map<String, List<Map<String, Object>>> seed = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> seedImages = new HashSet<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    /** The verification codes sent by SMS, by phone number. */
    public final Map<String, String> codes = new HashMap<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<Map<String, Object>> barReviews = new ArrayList<>();
    private final Set<String> barLikes = new HashSet<>();
    private final Set<String> barCollects = new HashSet<>();
    /** What users sent that nothing reads back: error reports, shared bars, feedback, build requests. */
    public final List<Map<String, Object>> received = new ArrayList<>();

    public Server(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 1 ? args[1] : "stubs/server"));
        server.start(Integer.parseInt(args[0]));
        System.out.println("obmetra replacement server on port " + server.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    public synchronized void start(int port) throws Exception {
        loadSeed();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, "obmetra".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "obmetra".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        seedImages.add("/uploads/default_head.png");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(dir, "seed.txt")), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\t");
                Map<String, Object> record = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    record.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                seed.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(record);
                for (String key : new String[]{"img", "images"}) {
                    if (record.containsKey(key)) {
                        for (String path : str(record, key).split(",")) seedImages.add(normalize("/" + path));
                    }
                }
            }
        }
    }

    private List<Map<String, Object>> table(String kind) {
        return seed.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            Request request = Request.read(in);
            if (request == null) return;
            // A forwarding proxy would relay this tunnel to the named host and port. Here the port
            // is dropped and TLS is ended with the key from server.p12, so every host shows this
            // server's certificate. A client goes on only if it accepts that certificate.
            if (request.method.equals("CONNECT")) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = request.target.split(":")[0];
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true);
                ssl.setUseClientMode(false);
                // Only the first request inside the tunnel is answered, and then the tunnel is
                // closed. A proxied connection would carry as many requests as the client sends.
                Request inner = Request.read(ssl.getInputStream());
                if (inner != null) respond(ssl.getOutputStream(), inner);
                ssl.close();
            } else {
                respond(socket.getOutputStream(), request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static class Request {
        String method;
        String target;
        String path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> fileParts = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) return null;
            Request request = new Request();
            String[] first = line.split(" ");
            request.method = first[0];
            request.target = first[1];
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            if (request.method.equals("CONNECT")) return request;
            String target = request.target;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            request.path = normalize(q < 0 ? target : target.substring(0, q));
            if (q >= 0) parseForm(target.substring(q + 1), request.params);
            // Only a body with a Content-Length is read. A chunked body, which HTTP/1.1 servers
            // must accept, carries no such header, so it is read here as empty.
            int length = Integer.parseInt(request.headers.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(length);
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                // The boundary is all the text after "boundary=". A quoted boundary, which MIME
                // allows, or a later parameter would stay in it, and the parts would not be found.
                // HttpUtils sends the boundary unquoted and last, so its bodies parse.
                request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            return request;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') line.write(c);
            }
            return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
        }

        private static void parseForm(String form, Map<String, String> into) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int pos = text.indexOf(delimiter);
            while (pos >= 0) {
                int start = pos + delimiter.length();
                if (text.startsWith("--", start)) break;
                int headerEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + delimiter, headerEnd);
                String partHeaders = text.substring(start, headerEnd);
                byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(partHeaders, "name");
                String fileName = attribute(partHeaders, "filename");
                if (fileName != null) {
                    fileParts.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) i = headers.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int start = i + key.length() + 3;
            return new String(headers.substring(start, headers.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
        }

        String p(String key) {
            return params.get(key);
        }
    }

    private static String normalize(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    private void respond(OutputStream out, Request request) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String path = request.path;
        synchronized (this) {
            if (path.startsWith("/api/index/")) {
                String name = path.substring("/api/index/".length());
                if (name.equals("newsweb") || name.equals("Single")) {
                    type = "text/html; charset=utf-8";
                    body = page(name, request.p("id")).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object answer = api(name, request);
                    if (answer == null) {
                        status = 404;
                        answer = envelope(404, "no such endpoint", null);
                    }
                    body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.equals("/sns/oauth2/access_token")) {
                body = Json.write(wxToken(request.p("code"))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/")) {
                type = "text/html; charset=utf-8";
                body = page("Single", "home").getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                type = "image/jpeg";
                body = files.get(path);
            } else if (seedImages.contains(path)) {
                type = "image/png";
                body = picture(path);
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        // Every answer closes the connection, where HTTP/1.1 would keep it open by default. The
        // reason phrase is only OK or Not Found, which fits because respond only ever sets 200 or
        // 404.
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /**
     * Seed image paths have no file behind them. Each is drawn as a flat 64 by 64 PNG whose hue is
     * the low eight bits of the path's hash scaled to 0..1, so one path always gets the same
     * colour.
     */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String page(String name, String id) {
        String title = "未找到";
        String content = "";
        for (Map<String, Object> record : table(name.equals("newsweb") ? "news" : "page")) {
            if (str(record, "id").equals(id)) {
                title = str(record, "title");
                content = str(record, "content");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + content + "</p></body></html>";
    }

    /**
     * The WeChat endpoint also checks the app id, secret and grant type, and it also answers
     * refresh_token and scope. Here any non-empty code is accepted and only three fields come
     * back. The token and openid are made from the code, so the same code always gives the same
     * openid, and wx_login then finds the same user.
     */
    private static Map<String, Object> wxToken(String code) {
        Map<String, Object> token = new LinkedHashMap<>();
        if (code == null || code.isEmpty()) {
            token.put("errcode", 40029);
            token.put("errmsg", "invalid code");
            return token;
        }
        token.put("access_token", "token-" + Integer.toHexString(code.hashCode()));
        token.put("expires_in", 7200);
        token.put("openid", "openid-" + code);
        return token;
    }

    // ---------------------------------------------------------------- API

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(200, "success", data);
    }

    private static Map<String, Object> fail(int code) {
        return envelope(code, "failed", "");
    }

    private static String str(Map<String, Object> record, String key) {
        Object value = record.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> record : list) {
            if (str(record, key).equals(value)) return record;
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Stores each file part and returns the paths it is served under. */
    private List<String> store(Request request) {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, byte[]> part : request.fileParts.entrySet()) {
            String path = "/uploads/" + newId() + "_" + request.fileNames.get(part.getKey());
            files.put(path, part.getValue());
            paths.add(path);
        }
        return paths;
    }

    private static <T> List<T> page(List<T> list, String page) {
        return page(list, page, PAGE_SIZE);
    }

    private static <T> List<T> page(List<T> list, String page, int size) {
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int from = (p - 1) * size;
        return from >= list.size() ? Collections.emptyList()
                : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static double distanceKm(String lat1, String lon1, Map<String, Object> bar) {
        double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(str(bar, "latitude")));
        double dLat = a2 - a1;
        double dLon = Math.toRadians(Double.parseDouble(str(bar, "longitude")) - Double.parseDouble(lon1));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * 100) / 100.0;
    }

    private List<Map<String, Object>> barsByDistance(Request r) {
        List<Map<String, Object>> bars = new ArrayList<>(table("bar"));
        bars.sort((a, b) -> Double.compare(distanceKm(r.p("latitude"), r.p("longitude"), a),
                distanceKm(r.p("latitude"), r.p("longitude"), b)));
        return bars;
    }

    private static Map<String, Object> mapBar(Map<String, Object> bar) {
        return obj("id", str(bar, "id"), "barname", str(bar, "barname"), "baraddress", str(bar, "baraddress"),
                "latitude", str(bar, "latitude"), "longitude", str(bar, "longitude"), "star", str(bar, "star"), "bid", str(bar, "bid"));
    }

    private Map<String, Object> user(String id) {
        return find(users, "id", id == null ? "" : id);
    }

    private Map<String, Object> userData(Map<String, Object> u) {
        return obj("id", str(u, "id"), "uname", str(u, "uname"), "nickname", str(u, "nickname"), "img", str(u, "img"),
                "sex", str(u, "sex"), "sign", str(u, "sign"), "charge", str(u, "charge"), "models", str(u, "models"),
                "logintype", str(u, "logintype"));
    }

    private Map<String, Object> newUser(String uname, String upwd, String logintype) {
        Map<String, Object> u = obj("id", newId(), "uname", uname, "upwd", upwd, "nickname", "", "img", "", "sex", "1",
                "sign", "", "charge", "", "models", "", "logintype", logintype, "img_bg", "");
        users.add(u);
        return u;
    }

    private String title(String kind, String id) {
        Map<String, Object> record = find(table(kind), "id", id == null ? "" : id);
        return record == null ? "" : str(record, "title");
    }

    private Object api(String name, Request r) {
        switch (name) {
            // ------------------------------------------------ account
            case "reg": {
                String uname = r.p("uname");
                if (find(users, "uname", uname) != null) return fail(403);
                if (r.p("upwd") == null) {
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(uname, code);
                    return ok(obj("yzm", code));
                }
                Map<String, Object> u = newUser(uname, r.p("upwd"), "1");
                u.put("jpushid", r.p("jpushid"));
                return ok(userData(u));
            }
            case "forgot_pwd": {
                Map<String, Object> u = find(users, "uname", r.p("uname"));
                if (r.p("upwd") == null) {
                    if (u == null) return fail(403);
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(str(u, "uname"), code);
                    return ok(obj("yzm", code));
                }
                if (u == null) return fail(400);
                u.put("upwd", r.p("upwd"));
                return ok("");
            }
            case "edit_pwd": {
                Map<String, Object> u = find(users, "uname", r.p("uname"));
                if (u == null) return fail(401);
                if (!str(u, "upwd").equals(r.p("upwd"))) return fail(400);
                u.put("upwd", r.p("newpwd"));
                return ok("");
            }
            case "login": {
                Map<String, Object> u = find(users, "uname", r.p("uname"));
                if (u == null || !str(u, "logintype").equals("1")) return fail(403);
                if (!str(u, "upwd").equals(r.p("upwd"))) return fail(400);
                u.put("jpushid", r.p("jpushid"));
                return ok(userData(u));
            }
            case "wx_login": {
                String openid = r.p("openid");
                if (openid == null || r.p("access_token") == null) return fail(400);
                Map<String, Object> u = find(users, "openid", openid);
                if (u == null) {
                    u = newUser("wx_" + openid, "", "2");
                    u.put("openid", openid);
                    u.put("nickname", "微信用户");
                }
                return ok(userData(u));
            }
            case "user_info": {
                Map<String, Object> u = user(r.p("uid"));
                return u == null ? fail(400) : ok(userData(u));
            }
            case "member": {
                Map<String, Object> u = user(r.p("id"));
                if (u == null) return fail(400);
                u.put("nickname", r.p("nickname"));
                if (r.p("sex") != null) u.put("sex", r.p("sex"));
                if (r.p("sign") != null) u.put("sign", r.p("sign"));
                if (r.p("charge") != null) u.put("charge", title("charge", r.p("charge")));
                if (r.p("models") != null) u.put("models", title("models", r.p("models")));
                List<String> stored = store(r);
                if (!stored.isEmpty()) u.put("img", stored.get(0));
                return ok(userData(u));
            }
            case "charge":
            case "models":
                return ok(table(name));
            case "contact":
                return ok(obj("phone", str(table("phone").get(0), "phone")));
            case "opinion":
            case "pow_error":
            case "build":
            case "share_charge": {
                if (name.equals("share_charge") && (r.p("location") == null || r.p("location").isEmpty())) return fail(400);
                Map<String, Object> record = new LinkedHashMap<>(r.params);
                record.put("kind", name);
                record.put("files", store(r));
                received.add(record);
                return ok("");
            }
            case "img_bg": {
                Map<String, Object> u = user(r.p("id"));
                if (u == null) return fail(400);
                List<String> stored = store(r);
                if (!stored.isEmpty()) {
                    u.put("img_bg", stored.get(0));
                    return ok("");
                }
                if (str(u, "img_bg").isEmpty()) return fail(400);
                return ok(obj("img_bg", str(u, "img_bg"), "sign", str(u, "sign")));
            }
            // ------------------------------------------------ friend zone
            case "circle_add": {
                Map<String, Object> u = user(r.p("uid"));
                if (u == null) return fail(400);
                posts.add(0, obj("id", newId(), "uid", r.p("uid"), "content", r.p("content") == null ? "" : r.p("content"),
                        "time", String.valueOf(now()), "images", store(r), "likes", new HashSet<String>(),
                        "reviews", new ArrayList<Map<String, Object>>()));
                return ok("");
            }
            case "circle": {
                List<Map<String, Object>> result = new ArrayList<>();
                for (Map<String, Object> post : page(posts, r.p("page"))) {
                    Map<String, Object> data = postData(post, r.p("uid"));
                    data.put("like", ((Set<?>) post.get("likes")).contains(r.p("uid")) ? 1 : 0);
                    data.put("likenum", String.valueOf(((Set<?>) post.get("likes")).size()));
                    result.add(data);
                }
                return result.isEmpty() ? fail(400) : ok(result);
            }
            case "circle_details": {
                Map<String, Object> post = find(posts, "id", r.p("id") == null ? "" : r.p("id"));
                if (post == null) return fail(400);
                Map<String, Object> data = postData(post, r.p("uid"));
                return ok(obj("circle", obj("id", data.get("id"), "uid", data.get("uid"), "nickname", data.get("nickname"),
                                "uname", data.get("uname"), "content", data.get("content"), "time", data.get("time"), "img", data.get("img")),
                        "like", ((Set<?>) post.get("likes")).contains(r.p("uid")) ? "1" : "0",
                        "img", data.get("imgpaths"), "review", data.get("review")));
            }
            case "personal": {
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> post : posts) {
                    if (str(post, "uid").equals(r.p("uid"))) own.add(post);
                }
                List<Map<String, Object>> result = new ArrayList<>();
                for (Map<String, Object> post : page(own, r.p("page"), 10)) { // the home page pages by ten
                    List<?> images = (List<?>) post.get("images");
                    result.add(obj("id", str(post, "id"), "content", str(post, "content"), "time", str(post, "time"),
                            "imgpaths", images.isEmpty() ? "" : obj("img", images.get(0))));
                }
                return result.isEmpty() ? fail(400) : ok(result);
            }
            case "circle_delete": {
                Map<String, Object> post = find(posts, "id", r.p("id") == null ? "" : r.p("id"));
                if (post == null) return fail(400);
                posts.remove(post);
                return ok("");
            }
            case "circle_like": {
                Map<String, Object> post = find(posts, "id", r.p("cid") == null ? "" : r.p("cid"));
                if (post == null || user(r.p("uid")) == null) return fail(400);
                @SuppressWarnings("unchecked") Set<String> likes = (Set<String>) post.get("likes");
                if (likes.remove(r.p("uid"))) return envelope(201, "unliked", "");
                likes.add(r.p("uid"));
                return ok("");
            }
            case "circle_review": {
                Map<String, Object> u = user(r.p("uid"));
                if (u == null || r.p("content") == null) return fail(400);
                String id = newId();
                if ("2".equals(r.p("bid"))) {
                    Map<String, Object> comment = commentOrParent(r.p("cid"));
                    if (comment == null) return fail(400);
                    replies(comment).add(obj("id", id, "uid", r.p("uid"), "rid", r.p("rid"), "content", r.p("content"),
                            "time", String.valueOf(now())));
                } else {
                    Map<String, Object> post = find(posts, "id", r.p("cid") == null ? "" : r.p("cid"));
                    if (post == null) return fail(400);
                    reviews(post).add(obj("id", id, "uid", r.p("uid"), "content", r.p("content"), "time", String.valueOf(now()),
                            "replies", new ArrayList<Map<String, Object>>()));
                }
                return ok(Integer.parseInt(id));
            }
            case "review_delete": {
                String id = r.p("id") == null ? "" : r.p("id");
                for (Map<String, Object> post : posts) {
                    for (Map<String, Object> comment : reviews(post)) {
                        if (str(comment, "id").equals(id)) {
                            reviews(post).remove(comment);
                            return ok("");
                        }
                        Map<String, Object> reply = find(replies(comment), "id", id);
                        if (reply != null) {
                            replies(comment).remove(reply);
                            return ok("");
                        }
                    }
                }
                return fail(400);
            }
            // ------------------------------------------------ news
            case "news": {
                List<Map<String, Object>> all = new ArrayList<>(table("news"));
                Collections.reverse(all);
                List<Map<String, Object>> result = new ArrayList<>();
                for (Map<String, Object> n : page(all, r.p("page"))) {
                    result.add(obj("id", str(n, "id"), "img", str(n, "img"), "time", str(n, "time"), "title", str(n, "title"),
                            "content", str(n, "content"), "view", str(n, "view")));
                }
                return result.isEmpty() ? fail(400) : ok(result);
            }
            case "news_details": {
                Map<String, Object> n = find(table("news"), "id", r.p("id") == null ? "" : r.p("id"));
                if (n == null) return fail(400);
                n.put("view", String.valueOf(Integer.parseInt(str(n, "view")) + 1));
                List<Map<String, Object>> review = new ArrayList<>();
                for (Map<String, Object> c : reviews(n)) {
                    review.add(obj("nickname", nickname(user(str(c, "uid"))), "content", str(c, "content"), "time", str(c, "time")));
                }
                return ok(obj("news", obj("title", str(n, "title"), "content", str(n, "content"), "time", str(n, "time"),
                        "img", str(n, "img"), "view", str(n, "view")), "review", review));
            }
            case "news_review": {
                Map<String, Object> n = find(table("news"), "id", r.p("nid") == null ? "" : r.p("nid"));
                if (n == null || r.p("content") == null) return fail(400);
                reviews(n).add(obj("uid", r.p("uid"), "content", r.p("content"), "time", String.valueOf(now())));
                return ok("");
            }
            // ------------------------------------------------ charging bars
            case "pile": {
                List<Map<String, Object>> result = new ArrayList<>();
                for (Map<String, Object> p : table("pile")) {
                    result.add(obj("id", str(p, "id"), "title", str(p, "title"), "class", str(p, "class"), "time", "1450000000"));
                }
                return ok(result);
            }
            case "pow_filter":
            case "pow_class":
            case "pow_coll": {
                List<Map<String, Object>> result = new ArrayList<>();
                for (Map<String, Object> bar : table("bar")) {
                    if (name.equals("pow_class") && !str(bar, "bid").equals(r.p("bid"))) continue;
                    if (name.equals("pow_coll") && !barCollects.contains(r.p("uid") + "/" + str(bar, "id"))) continue;
                    result.add(mapBar(bar));
                }
                return ok(result);
            }
            case "pow": {
                List<Map<String, Object>> result = new ArrayList<>();
                if (r.p("barname") != null) {
                    for (Map<String, Object> bar : barsByDistance(r)) {
                        if (!str(bar, "barname").contains(r.p("barname"))) continue;
                        result.add(obj("id", str(bar, "id"), "barname", str(bar, "barname"), "baraddress", str(bar, "baraddress"),
                                "distance", distanceKm(r.p("latitude"), r.p("longitude"), bar)));
                    }
                    return ok(result);
                }
                for (Map<String, Object> bar : page(barsByDistance(r), r.p("page"))) {
                    result.add(obj("id", str(bar, "id"), "barname", str(bar, "barname"), "baraddress", str(bar, "baraddress"),
                            "imagepath", str(bar, "images").split(",")[0], "quicknum", Integer.parseInt(str(bar, "quicknum")),
                            "slownum", Integer.parseInt(str(bar, "slownum")), "latitude", Double.parseDouble(str(bar, "latitude")),
                            "longitude", Double.parseDouble(str(bar, "longitude")),
                            "distance", String.valueOf(distanceKm(r.p("latitude"), r.p("longitude"), bar))));
                }
                return result.isEmpty() ? fail(400) : ok(result);
            }
            case "pow_details": {
                Map<String, Object> bar = find(table("bar"), "id", r.p("id") == null ? "" : r.p("id"));
                if (bar == null) return fail(400);
                String pid = str(bar, "id");
                List<Map<String, Object>> img = new ArrayList<>();
                for (String path : str(bar, "images").split(",")) img.add(obj("imgpaths", path));
                List<Map<String, Object>> review = new ArrayList<>();
                for (Map<String, Object> c : barReviews) {
                    if (str(c, "pid").equals(pid)) {
                        review.add(obj("nickname", nickname(user(str(c, "uid"))), "content", str(c, "content"), "time", str(c, "time")));
                    }
                }
                Map<String, Object> pow = new LinkedHashMap<>();
                for (String key : new String[]{"barname", "baraddress", "barstate", "servertime", "serverprice", "barprice",
                        "latitude", "longitude", "quicknum", "slownum", "quickchargenum", "slowchargenum", "star"}) {
                    pow.put(key, str(bar, key));
                }
                return ok(obj("pow", pow, "img", img, "reviewnum", String.valueOf(review.size()),
                        "like", barLikes.contains(r.p("uid") + "/" + pid) ? "1" : "0",
                        "clecction", barCollects.contains(r.p("uid") + "/" + pid) ? "1" : "0",
                        "likenum", String.valueOf(count(barLikes, pid)), "clecctionnum", String.valueOf(count(barCollects, pid)),
                        "review", review.isEmpty() ? (Object) 0 : review));
            }
            case "pow_review": {
                if (find(table("bar"), "id", r.p("pid") == null ? "" : r.p("pid")) == null || user(r.p("uid")) == null) return fail(400);
                barReviews.add(obj("pid", r.p("pid"), "uid", r.p("uid"), "content", r.p("content"), "time", String.valueOf(now())));
                return ok("");
            }
            case "pow_like":
            case "pow_clecction": {
                if (find(table("bar"), "id", r.p("pid") == null ? "" : r.p("pid")) == null || user(r.p("uid")) == null) return fail(400);
                Set<String> set = name.equals("pow_like") ? barLikes : barCollects;
                String key = r.p("uid") + "/" + r.p("pid");
                if (set.remove(key)) return envelope(201, "removed", "");
                set.add(key);
                return ok("");
            }
            case "shareclass":
                return ok(table("shareclass"));
            // ------------------------------------------------ help
            case "shop":
            case "rescue": {
                List<Map<String, Object>> result = page(table(name), r.p("page"));
                return result.isEmpty() ? fail(400) : ok(result);
            }
            default:
                return null;
        }
    }

    private static int count(Set<String> set, String pid) {
        int n = 0;
        for (String key : set) {
            if (key.endsWith("/" + pid)) n++;
        }
        return n;
    }

    private static String nickname(Map<String, Object> u) {
        if (u == null) return "";
        return str(u, "nickname").isEmpty() ? str(u, "uname") : str(u, "nickname");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> reviews(Map<String, Object> owner) {
        return (List<Map<String, Object>>) owner.computeIfAbsent("reviews", k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> comment) {
        return (List<Map<String, Object>>) comment.get("replies");
    }

    /** The comment with this id, or the comment that holds the reply with this id. */
    private Map<String, Object> commentOrParent(String id) {
        for (Map<String, Object> post : posts) {
            for (Map<String, Object> comment : reviews(post)) {
                if (str(comment, "id").equals(id) || find(replies(comment), "id", id == null ? "" : id) != null) return comment;
            }
        }
        return null;
    }

    private static String head(Map<String, Object> u) {
        return u == null || str(u, "img").isEmpty() ? "/uploads/default_head.png" : str(u, "img");
    }

    private Map<String, Object> postData(Map<String, Object> post, String viewer) {
        Map<String, Object> author = user(str(post, "uid"));
        List<Map<String, Object>> imgpaths = new ArrayList<>();
        for (Object path : (List<?>) post.get("images")) imgpaths.add(obj("img", path));
        List<Map<String, Object>> review = new ArrayList<>();
        for (Map<String, Object> comment : reviews(post)) {
            Map<String, Object> cu = user(str(comment, "uid"));
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> rp : replies(comment)) {
                Map<String, Object> a = user(str(rp, "uid"));
                Map<String, Object> b = user(str(rp, "rid"));
                reply.add(obj("id", str(rp, "id"), "uid", str(rp, "uid"), "a_nickname", str(a, "nickname"), "a_uname", str(a, "uname"),
                        "a_img", head(a), "rid", str(rp, "rid"), "b_nickname", str(b, "nickname"), "b_uname", str(b, "uname"),
                        "content", str(rp, "content"), "time", str(rp, "time")));
            }
            review.add(obj("id", str(comment, "id"), "uid", str(comment, "uid"), "nickname", str(cu, "nickname"),
                    "uname", str(cu, "uname"), "img", head(cu), "content", str(comment, "content"), "time", str(comment, "time"),
                    "reply", reply));
        }
        return obj("id", str(post, "id"), "uid", str(post, "uid"), "content", str(post, "content"),
                "nickname", str(author, "nickname"), "uname", str(author, "uname"), "time", str(post, "time"),
                "img", str(author, "img"), "imgpaths", imgpaths, "review", review);
    }

    // ---------------------------------------------------------------- JSON

    static class Json {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (e.getValue() instanceof Set) continue;
                    if (!first) out.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) out.append(',');
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else {
                out.append('"');
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            }
        }
    }
}
