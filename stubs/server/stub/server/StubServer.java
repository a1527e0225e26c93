/*
 * Stand-in for the app's server (the "member/submit" API the app calls through ApiRequester).
 * JDK HttpServer + Gson, bound to 127.0.0.1 on a free port; used by the tests and the README's start.
 *
 *   POST /member/submit   body = Gson JSON of the app's request object, dispatched on its field "service";
 *                         reply = Base64(AES/ECB/PKCS5Padding(JSON {"code","msg","data"})), "0000" = success
 *   GET  /img/<name>      placeholder PNG, one solid shape, colour taken from the name
 *   GET  /platform/<id>   minimal HTML page of the product
 *
 * Products and banners come from platforms.json on the class path; SMS codes, customer ids, tokens and
 * UV counts, and the requests received, are the server's own state.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {

    /** Same value as the app's CstJx.AES_KEY: 16 chars, its UTF-8 bytes are the AES-128 key. */
    public static final String AES_KEY = "jxgjAesKey2026ab";

    private static final String SUCCESS = "0000";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    /** mobile -> last SMS code sent */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** mobile -> customer id, one per mobile */
    private final Map<String, Long> cusIds = new ConcurrentHashMap<>();
    private final AtomicLong nextCusId = new AtomicLong(10001);
    /** platformId -> UV count */
    private final Map<String, AtomicInteger> uv = new ConcurrentHashMap<>();
    /** service -> the requests received for it, oldest first */
    private final Map<String, List<JsonObject>> requests = new ConcurrentHashMap<>();

    /** The data file's shape. */
    static class Data {
        List<Banner> banners;
        List<Platform> platforms;
    }

    static class Banner {
        String pic;
        long platformId;
    }

    static class Platform {
        long platformId;
        String platformName;
        String describeContent;
        long minLimit;
        long maxLimit;
        int type;
        int term;
        String ico;
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("platforms.json")) {
            if (in == null) {
                throw new IOException("platforms.json not on the class path");
            }
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/member/submit", this::submit);
        server.createContext("/img/", this::image);
        server.createContext("/platform/", this::platformPage);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this mobile, or null: the way a test "reads the SMS". */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public int uvCount(String platformId) {
        AtomicInteger n = uv.get(platformId);
        return n == null ? 0 : n.get();
    }

    /** The requests received for this service, oldest first: what the app sent. */
    public List<JsonObject> requests(String service) {
        List<JsonObject> list = requests.get(service);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    // ---- POST /member/submit ----

    private void submit(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> reply;
        try {
            reply = dispatch(JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = reply("9999", "请求无法处理: " + e.getMessage(), null);
        }
        String json = gson.toJson(reply);
        send(ex, 200, "text/plain; charset=UTF-8", encrypt(json).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> dispatch(JsonObject req) {
        String service = str(req, "service");
        if (service == null) {
            return reply("9001", "缺少service", null);
        }
        requests.computeIfAbsent(service, k -> new CopyOnWriteArrayList<>()).add(req);
        switch (service) {
            case "AppPlatformController.getBannerList":
                return reply(SUCCESS, "成功", banners());
            case "AppPlatformController.getPlatformList":
                return platformList(req);
            case "AppLoginController.sendMessageCode":
                return sendMessageCode(req);
            case "AppLoginController.login":
                return login(req, "登录成功");
            case "AppLoginController.register":
                return login(req, "注册成功");
            case "AppPlatformController.logPlatformUv":
                return logPlatformUv(req);
            default:
                return reply("9002", "未知的接口: " + service, null);
        }
    }

    private List<Map<String, Object>> banners() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Banner b : data.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pic_url", baseUrl + "img/" + b.pic);
            m.put("url", baseUrl + "platform/" + b.platformId);
            m.put("platform_id", b.platformId);
            list.add(m);
        }
        return list;
    }

    /** Filters (each only when given): type equal, amount ranges overlapping, term equal; then one page. */
    private Map<String, Object> platformList(JsonObject req) {
        String type = str(req, "type");
        String min = str(req, "minLimit");
        String max = str(req, "maxLimit");
        String term = str(req, "term");
        String startPos = str(req, "startPos");
        String amount = str(req, "amount");
        int typeNo;
        long lo;
        long hi;
        int termDays;
        int page;
        int size;
        try {
            typeNo = type == null ? -1 : Integer.parseInt(type);
            lo = min == null ? Long.MIN_VALUE : Long.parseLong(min);
            hi = max == null ? Long.MAX_VALUE : Long.parseLong(max);
            termDays = term == null ? -1 : Integer.parseInt(term);
            page = startPos == null ? 1 : Math.max(1, Integer.parseInt(startPos));
            size = amount == null ? Integer.MAX_VALUE : Math.max(0, Integer.parseInt(amount));
        } catch (NumberFormatException e) {
            return reply("1002", "参数格式错误", null);
        }
        List<Platform> matched = new ArrayList<>();
        for (Platform p : data.platforms) {
            if (typeNo >= 0 && p.type != typeNo) {
                continue;
            }
            if (p.minLimit > hi || p.maxLimit < lo) {
                continue;
            }
            if (termDays >= 0 && p.term != termDays) {
                continue;
            }
            matched.add(p);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        long from = (long) (page - 1) * size;
        for (long i = from; i < matched.size() && i < from + size; i++) {
            Platform p = matched.get((int) i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("platformId", p.platformId);
            m.put("platformName", p.platformName);
            m.put("describeContent", p.describeContent);
            m.put("minLimit", p.minLimit);
            m.put("maxLimit", p.maxLimit);
            m.put("ico", baseUrl + "img/" + p.ico);
            m.put("url", baseUrl + "platform/" + p.platformId);
            list.add(m);
        }
        return reply(SUCCESS, "成功", list);
    }

    private Map<String, Object> sendMessageCode(JsonObject req) {
        String mobile = str(req, "mobile");
        if (mobile == null) {
            return reply("1003", "手机号不能为空", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stub server] SMS to " + mobile + " (sendType " + str(req, "sendType") + "): " + code);
        return reply(SUCCESS, "验证码已发送", null);
    }

    private Map<String, Object> login(JsonObject req, String okMsg) {
        String mobile = str(req, "mobile");
        String code = str(req, "messageCode");
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return reply("1001", "验证码错误", null);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cusId", cusIds.computeIfAbsent(mobile, k -> nextCusId.getAndIncrement()));
        m.put("mobile", mobile);
        m.put("appTokenId", UUID.randomUUID().toString().replace("-", ""));
        m.put("appTokenKey", UUID.randomUUID().toString().replace("-", ""));
        return reply(SUCCESS, okMsg, m);
    }

    private Map<String, Object> logPlatformUv(JsonObject req) {
        String platformId = str(req, "platformId");
        if (platformId == null) {
            return reply("1004", "缺少platformId", null);
        }
        uv.computeIfAbsent(platformId, k -> new AtomicInteger()).incrementAndGet();
        return reply(SUCCESS, "成功", null);
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** A field's text, or null when absent, null or empty. */
    private static String str(JsonObject o, String name) {
        if (!o.has(name) || o.get(name).isJsonNull()) {
            return null;
        }
        String s = o.get(name).getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    /** Base64 of AES/ECB/PKCS5Padding with AES_KEY. */
    static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- GET /img/<name>, GET /platform/<id> ----

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        if (name.isEmpty()) {
            send(ex, 404, "text/plain; charset=UTF-8", "no image name".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int h = name.hashCode() * 0x9E3779B1;
        g.setColor(Color.getHSBColor((h >>> 8) / (float) (1 << 24), 0.65f, 0.85f));
        g.fillOval(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private void platformPage(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/platform/".length());
        for (Platform p : data.platforms) {
            if (String.valueOf(p.platformId).equals(id)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + p.platformName
                        + "</title></head><body><h1>" + p.platformName + "</h1><p>" + p.describeContent
                        + "</p><p>" + p.minLimit + "-" + p.maxLimit + "元 · " + p.term + "天</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/html; charset=UTF-8",
                "<!DOCTYPE html><html><body>没有这个产品</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Standalone: optional port argument; prints the base URL and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
