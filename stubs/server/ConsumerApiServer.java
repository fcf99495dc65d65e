/*
 * Stand-in for the consumer API server that this app calls (its real host cannot be reached).
 * Written for this project so the app can run and be tested here. It serves the
 * services/ConsumerV3/<method> calls from an in-memory copy of stubs/server/data.json:
 * every answer is computed from the request and that data; changes are kept in memory only.
 *
 * Answers are HTTP 200 JSON {"status": true|false, "error": "...", "response": ...};
 * an unknown method gets HTTP 404.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConsumerApiServer {

    private static final DateTimeFormatter DMY =
            DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter YMD =
            DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    /** The whole data set: {"complaint_types": [...], "consumers": [{"consumer", "bills", ...}]}. Guarded by itself. */
    private final JsonObject state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> nextIds = new HashMap<>();
    private Path imageDir;

    /** A refused request: becomes status false with this message. */
    private static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String message) { super(message); }
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name;
        String filename;
        byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private ConsumerApiServer(HttpServer http, ExecutorService pool, JsonObject state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        nextIds.put("bills", maxId("bills") + 1);
        nextIds.put("payments", maxId("payments") + 1);
        nextIds.put("complaints", maxId("complaints") + 1);
        nextIds.put("meter_images", maxId("meter_images") + 1);
    }

    // ---------------------------------------------------------------- public API

    /** Reads the data file and serves it on 127.0.0.1:port (0 picks a free port). */
    public static ConsumerApiServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final ConsumerApiServer server = new ConsumerApiServer(http, pool, data);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        ConsumerApiServer server = start(port, dataFile);
        System.out.println("http://127.0.0.1:" + server.getPort() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
            String method = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new HashMap<>();
            Map<String, Part> parts = new HashMap<>();
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                for (Part p : parseMultipart(body, boundaryOf(type))) {
                    parts.put(p.name, p);
                    if (p.filename == null) form.put(p.name, p.text());
                }
            } else {
                form = parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String json;
            synchronized (state) {
                JsonObject answer;
                try {
                    answer = dispatch(method, form, parts);
                } catch (Refused r) {
                    answer = fail(r.getMessage());
                }
                json = answer == null ? null : GSON.toJson(answer);
            }
            if (json == null) {
                send(ex, 404, GSON.toJson(fail("Unknown method: " + method)));
            } else {
                send(ex, 200, json);
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, GSON.toJson(fail("Server error: " + e)));
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String boundaryOf(String contentType) throws IOException {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = param.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        throw new IOException("multipart body without boundary");
    }

    /** Splits a multipart/form-data body into its parts (name, optional filename, bytes). */
    static java.util.List<Part> parseMultipart(byte[] body, String boundary) {
        java.util.List<Part> parts = new java.util.ArrayList<>();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            if (body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int end = indexOf(body, next, pos);
            int split = indexOf(body, headerEnd, pos);
            if (end < 0 || split < 0 || split > end) break;
            Part part = new Part();
            String headers = new String(body, pos, split - pos, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, split + headerEnd.length, end);
            if (part.name != null) parts.add(part);
            pos = end + next.length;
        }
        return parts;
    }

    /** The value of name="..." in a Content-Disposition line, or null. */
    private static String headerParam(String line, String key) {
        for (String param : line.split(";")) {
            param = param.trim();
            int eq = param.indexOf('=');
            if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = param.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing

    /** Returns the answer, or null for an unknown method. Called with the state locked. */
    private JsonObject dispatch(String method, Map<String, String> f, Map<String, Part> parts) throws Refused, IOException {
        switch (method) {
            case "getLoginDetails": return login(f);
            case "getBillHistoryDetails": return history(f, "bills");
            case "getPaymentHistoryDetails": return history(f, "payments");
            case "getBillDetails": return billDetails(f);
            case "getComplaints": return complaints(f);
            case "getComplaintTypes": return complaintTypes(f);
            case "riseComplaint": return riseComplaint(f);
            case "getMeterImages": return meterImages(f);
            case "updateMeterImage": return deleteMeterImage(f);
            case "uploadMeterImage": return uploadMeterImage(f, parts);
            case "requestCustomNomination": return requestNomination(f);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- methods

    private JsonObject login(Map<String, String> f) throws Refused {
        String number = required(f, "consumer_number");
        String password = required(f, "password");
        JsonObject entry = null;
        for (JsonElement e : state.getAsJsonArray("consumers")) {
            if (number.equals(str(e.getAsJsonObject().getAsJsonObject("consumer"), "code"))) entry = e.getAsJsonObject();
        }
        if (entry == null) throw new Refused("Invalid consumer number");
        JsonObject consumer = entry.getAsJsonObject("consumer");
        if (!password.equals(str(consumer, "password"))) throw new Refused("Invalid password");

        JsonObject shown = consumer.deepCopy();
        shown.remove("password");
        byte[] tokenBytes = new byte[16];
        random.nextBytes(tokenBytes);
        StringBuilder token = new StringBuilder();
        for (byte b : tokenBytes) token.append(String.format("%02x", b));

        JsonObject r = new JsonObject();
        r.add("consumer", shown);
        r.addProperty("token", token.toString());
        r.add("bill_history", pageOf(list(entry, "bills"), 10, 1, "bills"));
        r.add("payment_history", pageOf(list(entry, "payments"), 10, 1, "payments"));
        r.add("complaint_details", pageOf(list(entry, "complaints"), 10, 1, "complaints"));
        r.add("meter_images", pageOf(list(entry, "meter_images"), 10, 1, "meter_images"));
        JsonObject nominations = entry.has("nomination_details")
                ? entry.getAsJsonObject("nomination_details").deepCopy() : new JsonObject();
        if (!nominations.has("current_nomination")) nominations.add("current_nomination", JsonNull.INSTANCE);
        if (!nominations.has("custom_nominations")) nominations.add("custom_nominations", new JsonArray());
        r.add("nomination_details", nominations);
        return ok(r);
    }

    /** getBillHistoryDetails / getPaymentHistoryDetails: a page of bills or payments, search on invoice_no. */
    private JsonObject history(Map<String, String> f, String key) throws Refused {
        JsonObject entry = consumerById(required(f, "consumer_id"));
        int records = positiveInt(f, "records");
        int page = positiveInt(f, "page");
        String search = lower(f.get("search"));
        JsonArray matches = new JsonArray();
        for (JsonElement e : list(entry, key)) {
            if (search.isEmpty() || lower(str(e.getAsJsonObject(), "invoice_no")).contains(search)) matches.add(e);
        }
        if (matches.size() == 0) throw new Refused("No records found");
        return ok(pageOf(matches, records, page, key));
    }

    private JsonObject billDetails(Map<String, String> f) throws Refused {
        String billId = required(f, "bill_id");
        String consumerId = required(f, "consumer_id");
        JsonObject entry = findConsumer(consumerId);
        JsonObject bill = entry == null ? null : findById(list(entry, "bills"), billId);
        if (bill == null) throw new Refused("Bill not found");
        JsonObject r = new JsonObject();
        r.add("bill", bill.deepCopy());
        return ok(r);
    }

    private JsonObject complaints(Map<String, String> f) throws Refused {
        JsonObject entry = consumerById(required(f, "consumer_id"));
        int records = positiveInt(f, "records");
        int page = positiveInt(f, "page");
        String search = lower(f.get("search"));
        String type = trimmed(f.get("complaint_type"));
        String status = trimmed(f.get("complaint_status"));
        String raised = dmyFilter(f, "raised_date");
        String resolved = dmyFilter(f, "resolved_date");
        JsonArray matches = new JsonArray();
        for (JsonElement e : list(entry, "complaints")) {
            JsonObject c = e.getAsJsonObject();
            if (!type.isEmpty() && !type.equals(str(c, "complaint_type"))) continue;
            if (!status.isEmpty() && !status.equals(str(c, "status"))) continue;
            if (!raised.isEmpty() && !raised.equals(str(c, "raised_date"))) continue;
            if (!resolved.isEmpty() && !resolved.equals(str(c, "resolved_date"))) continue;
            if (!search.isEmpty() && !lower(str(c, "id")).contains(search)
                    && !lower(str(c, "description")).contains(search)) continue;
            matches.add(c);
        }
        if (matches.size() == 0) throw new Refused("No complaints found");
        return ok(pageOf(matches, records, page, "complaints"));
    }

    private JsonObject complaintTypes(Map<String, String> f) throws Refused {
        consumerById(required(f, "consumer_id"));
        JsonObject r = new JsonObject();
        r.add("complaint_types", state.getAsJsonArray("complaint_types").deepCopy());
        return ok(r);
    }

    private JsonObject riseComplaint(Map<String, String> f) throws Refused {
        JsonObject entry = consumerById(required(f, "consumer_id"));
        String typeId = required(f, "complaint_type");
        String description = trimmed(f.get("description"));
        if (description.isEmpty()) throw new Refused("Description is required");
        JsonObject type = findById(state.getAsJsonArray("complaint_types"), typeId);
        if (type == null) throw new Refused("Invalid complaint type");

        JsonObject c = new JsonObject();
        c.addProperty("id", newId("complaints"));
        c.addProperty("complaint_type", typeId);
        c.addProperty("complaint_type_name", str(type, "name"));
        c.addProperty("description", description);
        c.addProperty("status", "0");
        c.addProperty("raised_date", LocalDate.now().format(DMY));
        c.addProperty("resolved_date", "");
        prepend(entry, "complaints", c);
        return ok(new JsonPrimitive("Complaint registered successfully"));
    }

    private JsonObject meterImages(Map<String, String> f) throws Refused {
        JsonObject entry = consumerById(required(f, "consumer_id"));
        int records = positiveInt(f, "records");
        int page = positiveInt(f, "page");
        String search = lower(f.get("search"));
        JsonArray matches = new JsonArray();
        for (JsonElement e : list(entry, "meter_images")) {
            JsonObject m = e.getAsJsonObject();
            if (search.isEmpty() || lower(str(m, "reading")).contains(search)
                    || lower(str(m, "date")).contains(search)) matches.add(m);
        }
        if (matches.size() == 0) throw new Refused("No records found");
        return ok(pageOf(matches, records, page, "meter_images"));
    }

    /** updateMeterImage: deletes the consumer's meter image of that id. */
    private JsonObject deleteMeterImage(Map<String, String> f) throws Refused {
        String id = required(f, "id");
        JsonObject entry = findConsumer(required(f, "consumer_id"));
        JsonArray images = entry == null ? new JsonArray() : list(entry, "meter_images");
        for (int i = 0; i < images.size(); i++) {
            if (id.equals(str(images.get(i).getAsJsonObject(), "id"))) {
                images.remove(i);
                return ok(new JsonPrimitive("Meter image deleted successfully"));
            }
        }
        JsonObject answer = fail("Meter image not found");
        answer.addProperty("response", "Meter image not found");
        return answer;
    }

    private JsonObject uploadMeterImage(Map<String, String> f, Map<String, Part> parts) throws Refused, IOException {
        JsonObject entry = consumerById(required(f, "consumer_id"));
        String readingText = required(f, "current_reading");
        BigDecimal reading = number(readingText, "current_reading");
        Part image = parts.get("image");
        if (image == null || image.filename == null || image.data.length == 0) throw new Refused("Meter image is required");

        String id = newId("meter_images");
        String fileName = "meter_" + id + extensionOf(image.filename);
        if (imageDir == null) imageDir = Files.createTempDirectory("meter-images");
        Files.write(imageDir.resolve(fileName), image.data);

        JsonObject consumer = entry.getAsJsonObject("consumer");
        BigDecimal last = lenientNumber(str(consumer, "last_reading"));
        LocalDate today = LocalDate.now();
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("image", fileName);
        m.addProperty("reading", readingText);
        m.addProperty("date", today.format(DMY));
        if (reading.compareTo(last) > 0) {
            BigDecimal units = reading.subtract(last);
            BigDecimal amount = units.multiply(lenientNumber(str(consumer, "price"))).setScale(2, RoundingMode.HALF_UP);
            String billId = newId("bills");
            JsonObject bill = new JsonObject();
            bill.addProperty("id", billId);
            bill.addProperty("invoice_id", billId);
            bill.addProperty("invoice_no", "INV-" + billId);
            bill.addProperty("date", today.format(DMY));
            bill.addProperty("amount", amount.toPlainString());
            bill.addProperty("previous_reading", str(consumer, "last_reading").isEmpty() ? "0" : str(consumer, "last_reading"));
            bill.addProperty("current_reading", readingText);
            bill.addProperty("units", units.stripTrailingZeros().toPlainString());
            bill.addProperty("due_date", today.plusDays(15).format(DMY));
            bill.addProperty("payment_mode", "");
            prepend(entry, "bills", bill);
            consumer.addProperty("last_reading", readingText);
            m.addProperty("imagestatus", "3");
        } else {
            m.addProperty("imagestatus", "1");
        }
        prepend(entry, "meter_images", m);
        return ok(m.deepCopy());
    }

    private JsonObject requestNomination(Map<String, String> f) throws Refused {
        JsonObject entry = consumerById(required(f, "crn"));
        String dateText = required(f, "nomination_date");
        String valueText = required(f, "value");
        String note = trimmed(f.get("note"));
        LocalDate date;
        try {
            date = LocalDate.parse(dateText, YMD);
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid nomination_date (expected yyyy-MM-dd)");
        }
        if (!date.isAfter(LocalDate.now())) throw new Refused("Nomination date must be after today");
        BigDecimal value;
        try {
            value = new BigDecimal(valueText);
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        if (value.signum() <= 0) throw new Refused("Nomination value must be a number greater than zero");
        if (note.isEmpty()) throw new Refused("Note is required");

        JsonObject n = new JsonObject();
        n.addProperty("nomination_date", dateText);
        n.addProperty("value", valueText);
        n.addProperty("status", "0");
        n.addProperty("note", note);
        if (!entry.has("nomination_details")) entry.add("nomination_details", new JsonObject());
        prepend(entry.getAsJsonObject("nomination_details"), "custom_nominations", n);
        return ok(new JsonPrimitive("Nomination request submitted successfully"));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("error", "");
        o.add("response", response);
        return o;
    }

    private static JsonObject fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("error", error);
        o.add("response", JsonNull.INSTANCE);
        return o;
    }

    /** {"count": all matches, key: the slice [(page-1)*records, page*records)}. */
    private static JsonObject pageOf(JsonArray matches, int records, int page, String key) {
        JsonArray slice = new JsonArray();
        long from = (long) (page - 1) * records;
        for (long i = from; i < Math.min(from + records, matches.size()); i++) {
            slice.add(matches.get((int) i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(matches.size()));
        o.add(key, slice);
        return o;
    }

    private JsonObject findConsumer(String id) {
        for (JsonElement e : state.getAsJsonArray("consumers")) {
            if (id.equals(str(e.getAsJsonObject().getAsJsonObject("consumer"), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject consumerById(String id) throws Refused {
        JsonObject entry = findConsumer(id);
        if (entry == null) throw new Refused("Consumer not found");
        return entry;
    }

    private static JsonObject findById(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(JsonObject holder, String key) {
        if (!holder.has(key) || !holder.get(key).isJsonArray()) holder.add(key, new JsonArray());
        return holder.getAsJsonArray(key);
    }

    /** Puts the item at the front of holder[key]. */
    private static void prepend(JsonObject holder, String key, JsonElement item) {
        JsonArray fresh = new JsonArray();
        fresh.add(item);
        fresh.addAll(list(holder, key));
        holder.add(key, fresh);
    }

    private int maxId(String key) {
        int max = 0;
        for (JsonElement e : state.getAsJsonArray("consumers")) {
            for (JsonElement item : list(e.getAsJsonObject(), key)) {
                try {
                    max = Math.max(max, Integer.parseInt(str(item.getAsJsonObject(), "id")));
                } catch (NumberFormatException ignored) {
                    // a non-numeric id does not take part in numbering
                }
            }
        }
        return max;
    }

    private String newId(String key) {
        int id = nextIds.get(key);
        nextIds.put(key, id + 1);
        return String.valueOf(id);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String required(Map<String, String> f, String key) throws Refused {
        String v = trimmed(f.get(key));
        if (v.isEmpty()) throw new Refused("Missing field: " + key);
        return v;
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    private static String lower(String s) {
        return trimmed(s).toLowerCase(Locale.ROOT);
    }

    private static int positiveInt(Map<String, String> f, String key) throws Refused {
        String v = required(f, key);
        try {
            int n = Integer.parseInt(v);
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refused("Invalid " + key + ": " + v);
    }

    private static BigDecimal number(String v, String key) throws Refused {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new Refused("Invalid " + key + ": " + v);
        }
    }

    /** A number from the data, 0 when absent. */
    private static BigDecimal lenientNumber(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A dd-MM-yyyy filter: "" when not given, refused when not a date. */
    private static String dmyFilter(Map<String, String> f, String key) throws Refused {
        String v = trimmed(f.get(key));
        if (v.isEmpty()) return v;
        try {
            LocalDate.parse(v, DMY);
            return v;
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid " + key + " (expected dd-MM-yyyy): " + v);
        }
    }

    /** ".jpg" from "photo.JPG"; "" when the name has no usable extension. */
    private static String extensionOf(String filename) {
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,10}") ? "." + ext : "";
    }
}
