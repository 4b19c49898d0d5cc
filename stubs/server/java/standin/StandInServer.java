/*
 * Stand-in for the app's PHP server, which cannot be had: a small HTTP server on 127.0.0.1 that
 * answers the scripts the app calls, with the form fields it sends and the JSON keys it reads.
 * It keeps its data in memory (specializations seeded from specializations.tsv; users, questions,
 * answers and feedback created through the scripts) and computes every reply from that data.
 * The SMS that carries the login code is a stand-in too: the code is printed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    static class Specialization {
        int id;
        String name, nameAr, img;
    }

    static class User {
        int id, special, levels, gender;
        String username, phoneCode, phone, fullName = "", univer = "";
    }

    static class Question {
        int id, userId, special;
        String text, time;
    }

    static class Answer {
        int id, askId, userId, right;
        String text;
        boolean announced;
    }

    final Map<Integer, Specialization> specializations = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Answer> answers = new LinkedHashMap<>();
    public final List<String> feedback = new ArrayList<>();
    private HttpServer server;

    public StandInServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("specializations.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("#") || line.isEmpty()) continue;
                String[] f = line.split("\t");
                Specialization s = new Specialization();
                s.id = Integer.parseInt(f[0]);
                s.name = f[1];
                s.nameAr = f[2];
                s.img = f[3];
                specializations.put(s.id, s);
            }
        }
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        System.out.println("Stand-in server at " + new StandInServer().start(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("img/")) {
                InputStream img = StandInServer.class.getResourceAsStream(path);
                if (img == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = img.readAllBytes();
                type = "image/png";
            } else {
                Map<String, String> form = parseForm(exchange);
                Object reply;
                synchronized (this) {
                    reply = reply(path, form);
                }
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            body = ("{\"success\":false,\"message\":\"Error\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String data = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (query != null) data = query + "&" + data;
        Map<String, String> form = new HashMap<>();
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Object reply(String script, Map<String, String> f) throws JSONException {
        switch (script) {
            case "get_college.php":
            case "get_AllQuestionCate.php": {
                JSONArray list = new JSONArray();
                for (Specialization s : specializations.values()) {
                    list.put(new JSONObject().put("id", s.id).put("name", s.name)
                            .put("name_ar", s.nameAr).put("img", s.img));
                }
                return list;
            }
            case "Check_user.php":
                return result(findByName(f.get("username"), 0) != null, "");
            case "Check_phone.php":
                return result(findByPhone(f.get("phone"), 0) != null, "");
            case "Check_user_Edit.php":
                return result(findByName(f.get("username"), num(f, "userid")) != null, "");
            case "Check_phone_Edit.php":
                return result(findByPhone(f.get("phone"), num(f, "userid")) != null, "");
            case "Expert_user.php": {
                if (findByName(f.get("username"), 0) != null) return result(false, "Existing_user");
                if (findByPhone(f.get("phone"), 0) != null) return result(false, "Existing_phone");
                if (!specializations.containsKey(num(f, "special_id"))) return result(false, "Error");
                User u = new User();
                u.id = users.size() + 1;
                u.username = f.get("username");
                u.phoneCode = f.get("phone_code");
                u.phone = f.get("phone");
                u.special = num(f, "special_id");
                users.put(u.id, u);
                return result(true, "Success");
            }
            case "login_api.php": {
                for (User u : users.values()) {
                    if (u.phoneCode.equals(f.get("phone_code")) && u.phone.equals(f.get("phone_number"))) {
                        sendCode(u, f.get("code"));
                        return result(true, "Success").put("user_id", u.id).put("special", u.special)
                                .put("username", u.username).put("phone", u.phone);
                    }
                }
                return result(false, "No");
            }
            case "resend_code.php": {
                User u = findByPhone(f.get("phone"), 0);
                if (u == null) return result(false, "No");
                sendCode(u, f.get("code"));
                return result(true, "Success");
            }
            case "GetUserData.php": {
                User u = users.get(num(f, "id"));
                if (u == null) return result(false, "No");
                int asked = 0, right = 0;
                for (Question q : questions.values()) {
                    if (q.userId == u.id) asked++;
                }
                for (Answer a : answers.values()) {
                    if (a.userId == u.id && a.right == 5) right++;
                }
                return result(true, "Success").put("full_name", u.fullName).put("username", u.username)
                        .put("specialization", specializations.get(u.special).name).put("univer", u.univer)
                        .put("user_levels", u.levels).put("user_gender", u.gender).put("phone", u.phone)
                        .put("ask", String.valueOf(asked)).put("rightAnswer", String.valueOf(right))
                        .put("rating", String.valueOf(rating(u.id)));
            }
            case "Update_user.php": {
                User u = users.get(num(f, "userid"));
                if (u == null) return result(false, "No");
                if (findByName(f.get("username"), u.id) != null) return result(false, "Existing_user");
                if (findByPhone(f.get("phone"), u.id) != null) return result(false, "Existing_phone");
                u.fullName = f.get("fullname");
                u.username = f.get("username");
                u.univer = f.get("univer");
                u.phone = f.get("phone");
                u.levels = num(f, "user_levels");
                u.gender = num(f, "user_gender");
                return result(true, "Success");
            }
            case "Ask_Qustion.php": {
                if (!users.containsKey(num(f, "user_id")) || !specializations.containsKey(num(f, "specialization"))) {
                    return result(false, "No");
                }
                Question q = new Question();
                q.id = questions.size() + 1;
                q.userId = num(f, "user_id");
                q.special = num(f, "specialization");
                q.text = f.get("question");
                q.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                questions.put(q.id, q);
                return result(true, "Success");
            }
            case "Question_area.php":
            case "get_AllQuestion.php": {
                JSONArray list = new JSONArray();
                for (Question q : questions.values()) {
                    if (script.equals("get_AllQuestion.php") || q.special == num(f, "special_id")) {
                        list.put(questionJson(q));
                    }
                }
                return result(list.length() > 0 || script.equals("get_AllQuestion.php"),
                        list.length() > 0 ? "Success" : "No").put("AllQuestion", list);
            }
            case "get_AllAnswer.php": {
                Question q = questions.get(num(f, "ask_id"));
                User viewer = users.get(num(f, "expert_userid"));
                JSONArray list = new JSONArray();
                for (Answer a : answers.values()) {
                    if (q != null && a.askId == q.id) {
                        list.put(new JSONObject().put("answer", a.text).put("number", String.valueOf(a.id))
                                .put("expert_user", name(users.get(a.userId))).put("right", a.right)
                                .put("request_user_id", q.userId).put("answer_user_id", a.userId)
                                .put("ask_id", q.id).put("rating", rating(a.userId))
                                .put("u_position", viewer == null ? 0 : viewer.special));
                    }
                }
                return list;
            }
            case "Answer_Question.php": {
                Question q = questions.get(num(f, "ask_id"));
                if (q == null || !users.containsKey(num(f, "expert_user_id"))) return result(false, "No");
                Answer a = new Answer();
                a.id = answers.size() + 1;
                a.askId = q.id;
                a.userId = num(f, "expert_user_id");
                a.text = f.get("answer");
                answers.put(a.id, a);
                return result(true, "Success");
            }
            case "right_Answer.php": {
                Answer a = answers.get(num(f, "an_id"));
                if (a == null) return result(false, "No");
                a.right = num(f, "numbers");
                return result(true, "Success");
            }
            case "Answer_notification.php": {
                int userId = num(f, "user_id");
                JSONArray list = new JSONArray();
                for (Answer a : answers.values()) {
                    Question q = questions.get(a.askId);
                    if (q.userId == userId && a.userId != userId && !a.announced) {
                        a.announced = true;
                        list.put(new JSONObject().put("question", q.text).put("answer_id", a.id)
                                .put("full_name", name(users.get(a.userId))).put("ask_id", q.id)
                                .put("user_id", q.userId).put("num_answer", answerCount(q.id))
                                .put("rating", questionRating(q.id)));
                    }
                }
                return list;
            }
            case "Feedback.php": {
                int userId = num(f, "user_id");
                // 0 is a visitor who has not logged in
                if (userId != 0 && !users.containsKey(userId)) return result(false, "No");
                feedback.add(f.get("problem"));
                return result(true, "Success");
            }
            default:
                return null;
        }
    }

    private JSONObject questionJson(Question q) throws JSONException {
        Specialization s = specializations.get(q.special);
        return new JSONObject().put("ask_id", q.id).put("user_id", q.userId).put("question", q.text)
                .put("time", q.time).put("img", s.img).put("fullname", name(users.get(q.userId)))
                .put("num_answer", answerCount(q.id)).put("rating", questionRating(q.id))
                .put("college_id", q.special).put("specialization_en", s.name)
                .put("specialization_ar", s.nameAr);
    }

    private static JSONObject result(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private static int num(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(f.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The full name once the user has set one, else the user name. */
    private static String name(User u) {
        return u.fullName.isEmpty() ? u.username : u.fullName;
    }

    private User findByName(String username, int exceptId) {
        for (User u : users.values()) {
            if (u.id != exceptId && u.username.equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    private User findByPhone(String phone, int exceptId) {
        for (User u : users.values()) {
            if (u.id != exceptId && u.phone.equals(phone)) return u;
        }
        return null;
    }

    private int answerCount(int askId) {
        int n = 0;
        for (Answer a : answers.values()) {
            if (a.askId == askId) n++;
        }
        return n;
    }

    /** A user's rating: the points that the ratings of the user's answers gave (5 or 2 each). */
    private int rating(int userId) {
        int n = 0;
        for (Answer a : answers.values()) {
            if (a.userId == userId) n += a.right;
        }
        return n;
    }

    /** A question's rating: the points that the ratings of its answers gave. */
    private int questionRating(int askId) {
        int n = 0;
        for (Answer a : answers.values()) {
            if (a.askId == askId) n += a.right;
        }
        return n;
    }

    /** The SMS stand-in. */
    private static void sendCode(User u, String code) {
        System.out.println("SMS to +" + u.phoneCode + " " + u.phone + ": code " + code);
    }
}
