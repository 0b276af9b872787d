// Stand-in for the app's own HTTP server, which can't be had here: a small working replacement on the
// JDK's com.sun.net.httpserver, listening on the loopback address at the port of the build setting
// server.url. It answers every path that the app calls from its own state (users, counts, balances,
// history) and from stubs/server/server-data.json (settings, limits, reward, notifications, more apps).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

    static class User {
        int id, balance, views, clicks, installs;
        String name, mobile, password, referral, refCode;
        JSONArray history = new JSONArray();
    }

    private static AppServer running;

    public final JSONObject data;
    private final String u, u2;
    private final List<User> users = new ArrayList<>();
    private HttpServer http;

    public AppServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONObject params = data.getJSONObject("params");
        u = params.getString("u");
        u2 = params.getString("u2");
    }

    // The one server of this process, started on the port of the setting server.url
    public static synchronized AppServer start() throws Exception {
        if (running == null) {
            running = new AppServer(new File("stubs/server/server-data.json"));
            running.listen(URI.create(System.getProperty("server.url", "http://127.0.0.1:8089/")).getPort());
        }
        return running;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        int status = 200;
        try {
            answer = answer(path, form, exchange.getRequestHeaders().getFirst("Key")).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    synchronized JSONObject answer(String path, Map<String, String> form, String key) throws Exception {
        switch (path) {
            case "settings":
                return new JSONObject(data.getJSONObject("settings").toString()).put("Success", "true");
            case "register":
                return register(form);
            case "login":
                return login(form, key);
            case "more_apps":
                return success().put("data", data.getJSONArray("more_apps"));
            case "team":
                return team(find(form.get("user_id")));
        }
        User user = find(form.containsKey(u2) ? form.get(u2) : form.get(u));
        if (user == null) {
            return failure("User not found");
        }
        int reward = data.getInt("reward");
        switch (path) {
            case "task_status":
                return taskStatus(user);
            case "view_done":
                user.views++;
                user.balance += reward;
                return success().put("total_cnt", String.valueOf(user.views)).put("Msg", "View task done");
            case "click_done":
                user.clicks++;
                user.balance += reward;
                return success().put("Msg", "Click task done").put("dialog_msg", "Your click task is complete.");
            case "install_done":
                user.installs++;
                user.balance += reward;
                return success().put("Msg", "Install task done").put("dialog_msg",
                        "Install of " + form.get("package_name") + " (" + form.get("apk_size") + " MB) recorded.");
            case "notifications":
                return success().put("notification", data.getJSONArray("notifications"));
            case "history":
                return success().put("Data", user.history);
            case "balance":
                return success().put("Data", new JSONObject().put("current_balance", String.valueOf(user.balance)));
            case "recharge":
                return recharge(user, form);
        }
        return failure("Unknown request");
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        for (User other : users) {
            if (other.mobile.equals(form.get("mobile"))) {
                return new JSONObject().put("Success", "false").put("Message", "This mobile number is already registered");
            }
        }
        User user = new User();
        user.id = users.size() + 1;
        user.name = form.get("username");
        user.mobile = form.get("mobile");
        user.password = form.get("password");
        user.referral = form.get("referral");
        user.refCode = "REF" + (1000 + user.id);
        users.add(user);
        return new JSONObject().put("Success", "true").put("Message", "Registration successful, please log in");
    }

    private JSONObject login(Map<String, String> form, String key) throws Exception {
        for (User user : users) {
            if (user.mobile.equals(form.get("mobile")) && user.password.equals(form.get("password"))) {
                // AES/CBC/PKCS5 with the client's key as key and IV, in Base64, as AesCrypto reads it
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                String userId = Base64.getEncoder().encodeToString(cipher.doFinal(String.valueOf(user.id).getBytes(StandardCharsets.UTF_8)));
                return new JSONObject().put("Success", "true").put("Message", "Login successful")
                        .put("UserId", userId).put("Name", user.name).put("ref_code", user.refCode);
            }
        }
        return new JSONObject().put("Success", "false").put("Message", "Invalid mobile number or password");
    }

    private JSONObject team(User user) throws JSONException {
        if (user == null) {
            return new JSONObject().put("Success", "false").put("Message", "User not found");
        }
        JSONArray members = new JSONArray();
        for (User other : users) {
            if (user.refCode.equals(other.referral)) {
                members.put(new JSONObject().put("name", other.name));
            }
        }
        return success().put("Data", members);
    }

    private JSONObject taskStatus(User user) throws JSONException {
        JSONObject status = new JSONObject(data.getJSONObject("limits").toString()).put("Success", "true");
        return status.put("success_view", String.valueOf(user.views)).put("success_click", String.valueOf(user.clicks))
                .put("success_install", String.valueOf(user.installs)).put("rejected_install", "0");
    }

    private JSONObject recharge(User user, Map<String, String> form) throws JSONException {
        int amount;
        try {
            amount = Integer.parseInt(form.get("amount"));
        } catch (NumberFormatException e) {
            return failure("Enter a valid amount");
        }
        if (amount <= 0 || amount > user.balance) {
            return failure("Insufficient balance");
        }
        user.balance -= amount;
        user.history.put(new JSONObject().put("name", user.name).put("method", "Recharge").put("contact", form.get("contact"))
                .put("amount", String.valueOf(amount)).put("date", LocalDate.now().toString()).put("status", "Pending"));
        return success().put("Msg", "Recharge request of " + amount + " submitted");
    }

    // The id of the user registered with this mobile, for the tests
    public synchronized String idOf(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return String.valueOf(user.id);
            }
        }
        return null;
    }

    private User find(String id) {
        for (User user : users) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("Success", "true");
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("Success", "false").put("Msg", message);
    }
}
