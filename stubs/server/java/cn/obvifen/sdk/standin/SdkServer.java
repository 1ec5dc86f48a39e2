// Stand-in for the SDK's server (a test double); NOT the real service. See the class comment.
package cn.obvifen.sdk.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server (a test double, not the real service). An in-process HTTPS server on
 * a loopback port with the self-signed certificate in standin.p12, reached through a CONNECT tunnel
 * that the JVM's https.proxyHost/https.proxyPort settings point at, so the SDK's URLs stay as
 * written. It answers each URL that the SDK calls from the request and its own small
 * state (accounts, real-name records, phones, orders), and refuses a request whose ticket is not
 * the signature of its other fields under the game's login key: the sorted key=value pairs joined
 * with "&", then the key, MD5 in lower-case hex. Billing answers unpaid unless a test's own call
 * marks the next order paid.
 */
public class SdkServer {

    /** One account of the game. */
    public static class Account {
        public String name;
        public String password;
        public String uid;
        public String realName;
        public String idCard;
        public String phone;
        public boolean visitor;
        public int onlineSeconds;
        public int paid;
    }

    /** One accepted request: its path and form fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final String loginKey;
    private HttpsServer http;
    private ServerSocket tunnel;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private int nextUid = 10001;
    private boolean nextOrderPaid = false;
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Requests refused for a bad or missing ticket, by path. */
    public final List<String> refused = Collections.synchronizedList(new ArrayList<String>());

    /** The float switch (1 on), the red point (1 shown) and the channel switches. */
    public volatile int floatSwitch = 1;
    public volatile int redPoint = 0;
    public final Map<String, String> switches = new ConcurrentHashMap<String, String>();
    /** Bodies sent as they are in place of the computed reply, by path: a broken or partial reply. */
    public final Map<String, String> rawReplies = new ConcurrentHashMap<String, String>();
    /** Client notice: TipMessSingle field name to text. */
    public final Map<String, String> tips = new ConcurrentHashMap<String, String>();
    /** The float page's game list: package name to id. */
    public final Map<String, String> games = new ConcurrentHashMap<String, String>();
    /** "" lets logins through; "1" or "2" asks an account without real-name for it first. */
    public volatile String loginRealName = "";
    /** The authenticate value of a pay refused for want of real-name ("1" skippable, "2" forced). */
    public volatile String payAuthenticate = "2";
    /** A minor's total pay limit in yuan. */
    public volatile int minorPayLimit = 100;
    /** Online seconds after which a minor or an account without real-name must leave. */
    public volatile int onlineLimitSeconds = 3600;

    public SdkServer(String loginKey) {
        this.loginKey = loginKey;
        switches.put("charge_switch", "1");
        switches.put("reyun_switch", "0");
        switches.put("web_pay", "0");
        switches.put("open_log", "0");
    }

    /**
     * Starts on a free loopback port and points the JVM's HTTPS proxy settings at its tunnel, and
     * its default HTTPS socket factory at a context that trusts this server's certificate.
     */
    public SdkServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = SdkServer.class.getResourceAsStream("/standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptTunnels);
        return pointProxyHere();
    }

    /** Points the JVM's HTTPS proxy settings at this server's tunnel. */
    public SdkServer pointProxyHere() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return this;
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers each CONNECT as an HTTPS proxy does, with a pipe to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> pipe(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void pipe(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            });
            server.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    /** The accepted requests to one path, oldest first. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request.params);
                }
            }
        }
        return found;
    }

    /** The last code sent to a phone; only a test reads it. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public synchronized void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    public synchronized Account addAccount(String name, String password) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.uid = String.valueOf(nextUid++);
        accounts.put(name, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        JSONObject reply;
        try {
            if (!sign(params).equals(params.get("ticket"))) {
                refused.add(path);
                reply = error(-1, "签名错误");
            } else {
                requests.add(new Request(path, params));
                reply = answer(path, params);
            }
        } catch (Exception e) {
            reply = error(-3, "服务器错误: " + e);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = rawReplies.getOrDefault(path, reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        String ac = p.containsKey("ac") ? p.get("ac") : "";
        Account account = p.get("user_name") == null ? null : accounts.get(p.get("user_name"));
        switch (path) {
            case "/api/get_gdt_conf.php":
                return ok().put("data", new JSONObject().put("user_action_set_id", p.get("game_id") + "-" + p.get("channel_id"))
                        .put("app_secret_key", md5(p.get("game_id") + loginKey)));
            case "/api/log.php":
                return "gdt".equals(ac) ? new JSONObject().put("code", 1000).put("msg_en", "logged " + p.get("type")) : ok();
            case "/ads/activate.php":
            case "/api/statistics.php":
            case "/api/statis_role.php":
            case "/web/support/api/index.php":
            case "/api/client_ini_switch.php":
            case "/api/check_floatwin_logout_interface.php":
                return ok().put("message", "recorded");
            case "/api/check_device.php":
                return ok().put("message", requestsTo(path).size() > 1 ? "known" : "new");
            case "/api/client_notice.php":
                return ok().put("tips", new JSONObject(tips));
            case "/api/check_floatwin_status.php":
                return ok().put("status", floatSwitch);
            case "/api/check_floatwin_red.php":
                return ok().put("red", redPoint);
            case "/api/check_floatwin_game.php":
                return floatGames(ac);
            case "/api/channel_conf_switch.php":
                return ok().put("message", new JSONObject(switches).toString());
            case "/api/get_game_config.php":
                return offerAccount();
            case "/api/register.php":
                return register(p.get("user_name"), p.get("password"));
            case "/api/user_register.php":
                if (!p.containsKey("phone") || !p.get("phone").equals(codeOwner(p.get("code")))) {
                    return error(1, "验证码错误");
                }
                return register(p.get("phone"), p.get("password"));
            case "/api/user_center.php":
                return login(account, p);
            case "/api/check_bind_phone.php":
                return account == null ? error(1, "账号不存在") : ok().put("need_bind", account.phone == null ? 1 : 0);
            case "/api/phone_api.php":
                return phone(ac, account, p);
            case "/api/online_report.php":
                return onlineReport(account, p);
            case "/api/authenticate.php":
                return authenticate(ac, account, p);
            case "/api/charge_authenticate.php":
                return chargeAuthenticate(account, p);
            case "/api/charge.php":
                return order(account, p);
            default:
                return null;
        }
    }

    private JSONObject floatGames(String ac) throws Exception {
        if ("status".equals(ac)) {
            return ok();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> game : games.entrySet()) {
            list.put(new JSONObject().put("package", game.getKey()).put("id", game.getValue()));
        }
        return ok().put("list", list);
    }

    private synchronized JSONObject offerAccount() throws Exception {
        String name;
        do {
            name = "qd" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        String password = Integer.toHexString(0x10000000 + random.nextInt(0x6fffffff));
        return ok().put("username", name).put("password", password).put("pass", md5(name + password + loginKey));
    }

    private synchronized JSONObject register(String name, String password) throws Exception {
        if (name == null || name.length() < 4 || password == null || password.length() < 6) {
            return error(1, "账号或密码格式错误");
        }
        if (accounts.containsKey(name)) {
            return error(1, "账号已存在");
        }
        Account account = addAccount(name, password);
        return ok().put("message", new JSONObject().put("uid", account.uid).put("username", name).toString());
    }

    private JSONObject login(Account account, Map<String, String> p) throws Exception {
        if (account == null || !account.password.equals(p.get("password"))) {
            return error(1, "账号或密码错误");
        }
        if (!"".equals(loginRealName) && account.idCard == null && !"0".equals(p.get("open_real"))) {
            return error(2, "请先完成实名认证").put("authenticate", loginRealName).put("message", "请先完成实名认证");
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject user = new JSONObject().put("uid", account.uid).put("ticket", md5(account.uid + time + loginKey))
                .put("time", time).put("auid", "au" + account.uid).put("is_visitor", account.visitor ? 1 : 0)
                .put("alter_tip", 0).put("tip_info", "");
        return ok().put("message", user.toString());
    }

    private JSONObject phone(String ac, Account account, Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error(1, "手机号码格式错误");
        }
        if ("send_code".equals(ac)) {
            codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
            return ok().put("message", "验证码已发送");
        }
        if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
            return error(1, "验证码错误");
        }
        if ("bind_phone".equals(ac) && account != null) {
            account.phone = phone;
            return ok().put("message", "绑定成功");
        }
        if ("reset_password".equals(ac)) {
            for (Account owner : accounts.values()) {
                if (phone.equals(owner.phone) && p.get("password") != null && p.get("password").length() >= 6) {
                    owner.password = p.get("password");
                    return ok().put("message", "密码已重置");
                }
            }
        }
        return error(1, "操作失败");
    }

    private String codeOwner(String code) {
        for (Map.Entry<String, String> entry : codes.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JSONObject onlineReport(Account account, Map<String, String> p) throws Exception {
        if (account == null) {
            return error(1, "账号不存在");
        }
        if (account.idCard != null && age(account.idCard) >= 18) {
            return new JSONObject().put("code", 1000).put("message", "成年用户，停止上报");
        }
        synchronized (account) {
            account.onlineSeconds += Integer.parseInt(p.get("interval"));
        }
        if (account.onlineSeconds >= onlineLimitSeconds) {
            return new JSONObject().put("code", 1001).put("message", "您今日的游戏时长已达上限，请注意休息");
        }
        return ok().put("message", "已上报");
    }

    private JSONObject authenticate(String ac, Account account, Map<String, String> p) throws Exception {
        String idCard = p.get("id_card");
        if (idCard == null || age(idCard) < 0) {
            return error(1, "身份证号码格式错误");
        }
        if (account == null) {
            return error(1, "账号不存在");
        }
        boolean minor = age(idCard) < 18;
        if ("check".equals(ac)) {
            return new JSONObject().put("code", 1000).put("idcard_status", minor ? "2" : "1");
        }
        account.realName = p.get("real_name");
        account.idCard = idCard;
        account.visitor = false;
        String cm = new JSONObject().put("uid", account.uid).put("age", age(idCard)).put("adult", minor ? 0 : 1).toString();
        return new JSONObject().put("code", 1000).put("cm", cm).put("msg_cn", "认证成功");
    }

    private JSONObject chargeAuthenticate(Account account, Map<String, String> p) throws Exception {
        if (account == null || p.get("money") == null || "".equals(p.get("money"))) {
            return new JSONObject().put("code", -2).put("message", "参数缺失");
        }
        if (account.visitor) {
            return new JSONObject().put("code", 4).put("visitor", 1).put("message", "游客账号请先实名认证");
        }
        if (account.idCard == null) {
            return new JSONObject().put("code", 2).put("authenticate", Integer.parseInt(payAuthenticate))
                    .put("message", "根据国家规定，充值前请先实名认证");
        }
        if (age(account.idCard) < 18) {
            boolean under = account.paid + Integer.parseInt(p.get("money")) <= minorPayLimit;
            return new JSONObject().put("code", 3).put("anti_addiction", under ? 1 : 2)
                    .put("message", under ? "未成年人充值金额受到限制" : "已超出未成年人充值限额，无法充值");
        }
        return ok().put("message", "");
    }

    private synchronized JSONObject order(Account account, Map<String, String> p) throws Exception {
        if (account == null || p.get("money") == null) {
            return error(-2, "参数缺失");
        }
        String orderId = "OD" + System.nanoTime();
        boolean paid = nextOrderPaid;
        nextOrderPaid = false;
        if (paid) {
            account.paid += Integer.parseInt(p.get("money"));
        }
        return ok().put("order_id", orderId).put("paid", paid ? 1 : 0).put("message", paid ? "支付成功" : "订单未支付");
    }

    /** Age in whole years from the birth date of an 18-character ID number; -1 when malformed. */
    private static int age(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!entry.getKey().equals("ticket")) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(sb + loginKey);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg_cn", msg).put("message", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
