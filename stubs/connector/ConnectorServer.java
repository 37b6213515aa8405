package connector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the organisation's connector, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps everything in memory and answers every request cause the app sends, from
 * the data it was seeded with and the records it has received. Employees are seeded with the
 * fields the app reads (EmployeeID, Code, Type, ...); an employee's "Status" of "deleted",
 * "outdated" or "reset" makes the server answer with the matching error code.
 * Run: java connector.ConnectorServer PORT [seed.json]
 */
public class ConnectorServer {
    static final String TOKEN = "YOUR_API_TOKEN";
    private static final int DELETED = 99991;
    private static final int OUTDATED = 99992;
    private static final int FIX = 99993;
    private static final int RESET = 99994;

    private final HttpServer server;
    private final Map<String, JSONObject> employees = new HashMap<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final JSONArray tags = new JSONArray();
    private final JSONArray plans = new JSONArray();
    private final JSONArray domains = new JSONArray();
    private final JSONArray countries = new JSONArray();
    private final Set<String> usernames = new HashSet<>();
    private final Set<String> emails = new HashSet<>();
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private final List<Map<String, String>> phones = new ArrayList<>();
    private final int versionCode;

    public ConnectorServer(int port, int versionCode) throws IOException {
        this.versionCode = versionCode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        ConnectorServer server = new ConnectorServer(Integer.parseInt(args[0]), 56);
        if (args.length > 1) {
            server.seed(readSeed(args[1]));
        }
        server.start();
        System.out.println("connector listening on " + server.url());
    }

    public static JSONObject readSeed(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/new_api/connector.php";
    }

    /**
     * Seed keys: employees, tags, plans, domains, countries, usernames, emails (each an array).
     */
    public synchronized void seed(JSONObject seed) throws JSONException {
        JSONArray list = seed.optJSONArray("employees");
        for (int i = 0; list != null && i < list.length(); i++) {
            addEmployee(list.getJSONObject(i));
        }
        copy(seed.optJSONArray("tags"), tags);
        copy(seed.optJSONArray("plans"), plans);
        copy(seed.optJSONArray("domains"), domains);
        copy(seed.optJSONArray("countries"), countries);
        JSONArray taken = seed.optJSONArray("usernames");
        for (int i = 0; taken != null && i < taken.length(); i++) {
            usernames.add(taken.getString(i));
        }
        taken = seed.optJSONArray("emails");
        for (int i = 0; taken != null && i < taken.length(); i++) {
            emails.add(taken.getString(i));
        }
    }

    private static void copy(JSONArray from, JSONArray to) throws JSONException {
        for (int i = 0; from != null && i < from.length(); i++) {
            to.put(from.get(i));
        }
    }

    public synchronized void addEmployee(JSONObject employee) throws JSONException {
        employees.put(employee.getString("Code"), employee);
    }

    public synchronized JSONObject employee(String code) {
        return employees.get(code);
    }

    /**
     * The records received for an employee, each with its check status and employee code.
     */
    public synchronized List<JSONObject> records(String employeeId) {
        List<JSONObject> list = records.get(employeeId);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    public synchronized List<Map<String, String>> phones() {
        return new ArrayList<>(phones);
    }

    private JSONObject byId(String id) {
        for (JSONObject employee : employees.values()) {
            if (employee.optString("EmployeeID").equals(id)) {
                return employee;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String body;
        try {
            synchronized (this) {
                body = answer(form);
            }
        } catch (JSONException e) {
            body = envelope(false, "{\"errno\":-1,\"error\":" + JSONObject.quote(e.getMessage()) + "}");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String envelope(boolean success, Object info) {
        return "{\"suc\":" + (success ? 1 : 0) + ",\"id\":0,\"info\":" + JSONObject.quote(info.toString()) + "}";
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errno", code).put("error", message);
    }

    /**
     * The error code an employee's status calls for, or 0.
     */
    private static int statusError(JSONObject employee) {
        switch (employee.optString("Status")) {
            case "deleted":
                return DELETED;
            case "outdated":
                return OUTDATED;
            default:
                return 0;
        }
    }

    private String answer(Map<String, String> form) throws JSONException {
        String cause = String.valueOf(form.get("cause"));
        if (!cause.equals("4") && !cause.equals("16") && !TOKEN.equals(form.get("Token"))) {
            return envelope(false, error(-2, "bad token"));
        }
        switch (cause) {
            case "1":
            case "2":
                return employeeDetails(employees.get(form.get("employeeCode")));
            case "3":
                return employeeTags(byId(form.get("employeeId")));
            case "4":
                return receive(form);
            case "5":
                return lastRecord(byId(form.get("employeeId")));
            case "8":
                return envelope(true, plans);
            case "9":
                return envelope(true, domains);
            case "10":
                return envelope(true, countries);
            case "11":
                return new JSONArray().put(usernames.contains(form.get("username"))).put(emails.contains(form.get("email"))).toString();
            case "12":
                return register(form);
            case "14":
                return recordsBetween(form);
            case "16":
                return envelope(true, new JSONArray().put(new JSONObject().put("VersionCode", String.valueOf(versionCode))));
            case "17":
                phones.add(form);
                return "true";
            default:
                return envelope(false, error(-3, "unknown cause " + cause));
        }
    }

    private String employeeDetails(JSONObject employee) throws JSONException {
        if (employee == null) {
            return envelope(false, error(1, "unknown employee code"));
        }
        int code = statusError(employee);
        return code != 0 ? envelope(false, error(code, "employee " + employee.optString("Status")))
                : envelope(true, new JSONArray().put(employee));
    }

    private String employeeTags(JSONObject employee) throws JSONException {
        if (employee == null || statusError(employee) != 0) {
            return envelope(false, error(employee == null ? 1 : statusError(employee), "no tags"));
        }
        return envelope(true, tags);
    }

    /**
     * Stores a batch of records; a record dated at or before the employee's last one asks the app
     * to fix its store, and a "reset" status asks it to start over.
     */
    private String receive(Map<String, String> form) throws JSONException {
        JSONObject employee = byId(form.get("employeeId"));
        if (employee == null) {
            return envelope(false, error(DELETED, "unknown employee"));
        }
        int code = statusError(employee);
        if (code == 0 && employee.optString("Status").equals("reset")) {
            employee.remove("Status");
            code = RESET;
        }
        if (code != 0) {
            return envelope(false, error(code, "sync refused"));
        }
        String status = form.get("checkStatus");
        JSONArray data = new JSONArray(form.get("data"));
        List<JSONObject> stored = records.get(employee.getString("EmployeeID"));
        if (stored == null) {
            stored = new ArrayList<>();
            records.put(employee.getString("EmployeeID"), stored);
        }
        List<JSONObject> batch = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject record = new JSONObject(data.getString(i)).put("checkStatus", status).put("employeeCode", form.get("employeeCode"));
            for (JSONObject old : stored) {
                if (old.getString("dt").equals(record.getString("dt")) && old.getString("checkStatus").equals(status)) {
                    return envelope(false, error(FIX, "record already received"));
                }
            }
            batch.add(record);
        }
        stored.addAll(batch);
        if (status.equals("0") || status.equals("1")) {
            employee.put("IsCheckedIn", Integer.parseInt(status));
        }
        return envelope(true, new JSONObject().put("errno", 0));
    }

    private JSONObject lastCheck(String employeeId) throws JSONException {
        JSONObject last = null;
        for (JSONObject record : records(employeeId)) {
            if (!record.getString("checkStatus").equals("-1")) {
                last = record;
            }
        }
        return last;
    }

    private String lastRecord(JSONObject employee) throws JSONException {
        if (employee == null || statusError(employee) != 0) {
            return envelope(false, error(employee == null ? 1 : statusError(employee), "no record"));
        }
        JSONObject last = lastCheck(employee.getString("EmployeeID"));
        if (last == null) {
            return envelope(true, new JSONArray());
        }
        String side = last.getString("checkStatus").equals("1") ? "Out" : "In";
        JSONObject answer = new JSONObject().put("ID", records(employee.getString("EmployeeID")).indexOf(last) + 1)
                .put("EmployeeID", employee.getString("EmployeeID")).put("Type", last.optString("ct", employee.optString("Type")))
                .put("IsCheckedIn", last.getString("checkStatus")).put("Latitude" + side, last.getString("lt"))
                .put("Longitude" + side, last.getString("ln")).put("Accuracy" + side, last.getString("ac"))
                .put("Date" + side, last.getString("dt")).put("Feedback", "None").put("tagID", last.optString("tid", "0"))
                .put("IsRealTime", employee.optString("IsRealTime"));
        return envelope(true, new JSONArray().put(answer));
    }

    private static String place(JSONObject record) throws JSONException {
        return record.getString("lt") + "," + record.getString("ln");
    }

    /**
     * Pairs each check-in with the check-out after it, keeping the pairs whose check-in lies in the
     * range.
     */
    private String recordsBetween(Map<String, String> form) throws JSONException {
        String from = form.get("from");
        String to = form.get("to");
        JSONArray list = new JSONArray();
        JSONObject in = null;
        for (JSONObject record : records(form.get("id"))) {
            String status = record.getString("checkStatus");
            if (status.equals("1")) {
                in = record;
            } else if (status.equals("0") && in != null) {
                String date = in.getString("dt");
                if ((from == null || normalize(date).compareTo(normalize(from)) >= 0) && (to == null || normalize(date).compareTo(normalize(to)) <= 0)) {
                    list.put(new JSONObject().put("DateIn", date).put("DateOut", record.getString("dt"))
                            .put("LocationIn", place(in)).put("LocationOut", place(record)));
                }
                in = null;
            }
        }
        return envelope(true, list);
    }

    /**
     * "2024-3-5 0:00:00" and "2024-03-05 00:00:00" compare alike once every number is two digits.
     */
    private static String normalize(String dateTime) {
        StringBuilder result = new StringBuilder();
        for (String part : dateTime.split("(?<=[- :])|(?=[- :])")) {
            result.append(part.length() == 1 && Character.isDigit(part.charAt(0)) ? "0" + part : part);
        }
        return result.toString();
    }

    private String register(Map<String, String> form) {
        String[] fields = {"name", "countryId", "domainId", "username", "email", "pass", "planId", "phone", "lat", "lng"};
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return "{\"error\":true,\"message\":\"missing " + field + "\"}";
            }
        }
        if (usernames.contains(form.get("username")) || emails.contains(form.get("email"))) {
            return "{\"error\":true,\"message\":\"taken\"}";
        }
        usernames.add(form.get("username"));
        emails.add(form.get("email"));
        registrations.add(form);
        return "{\"error\":false}";
    }
}
