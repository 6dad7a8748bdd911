// Replacement for the app's backend (REST under /api and /leaderboard, ActionCable-style websocket at
// /websocket, the Fitbit Web API daily steps series, the Garmin link page), for runs and tests on this
// machine. State lives in memory, loaded from a data file; every reply is computed from state and request.
// Keys starting with "_" are server-only and never sent. Errors answer {"error":"<text>"}.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.Handler;
import io.javalin.websocket.WsContext;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Of the public protocols it copies, the /websocket endpoint speaks ActionCable's welcome,
 * subscribe, confirm, reject and broadcast frames, but unlike an ActionCable server it never sends
 * the periodic ping frames, so a client that expects them, as ActionCable's own JavaScript client
 * does, treats the connection as stale. The Fitbit route gives the daily steps time series from
 * numbers recorded through /test/fitbit/steps rather than from a tracker.
 */
public class Backend {
    static final ObjectMapper M = new ObjectMapper();
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final String SESSION = "_wc_session";
    static final SecureRandom RND = new SecureRandom();
    static final List<String> USER_FIELDS = List.of("first_name", "last_name", "company_name", "job_title", "email",
            "nick_name", "country_code3", "country_code2", "country", "group", "custom1", "custom2", "custom3", "custom4",
            "custom5", "custom_labels", "metric", "welcome_event", "paired_device_id");
    static final List<String> DEVICE_FIELDS = List.of("name", "address", "created_at", "last_sync", "battery_percent", "last_battery_update");
    static final int SOCIAL = 3, VIRTUAL_RUN = 7, MANUAL_ACTIVITY = 10;

    static class Err extends RuntimeException {
        final int status;
        Err(int status, String message) { super(message); this.status = status; }
    }

    static class Conn {
        Integer userId;
        final Map<String, JsonNode> subs = new LinkedHashMap<>(); // identifier as sent -> parsed identifier
    }

    final Path dataFile;
    final String cookieDomain;
    final Object lock = new Object();
    final Map<WsContext, Conn> conns = new ConcurrentHashMap<>();
    JsonNode data;
    List<ObjectNode> events;
    Map<String, Map<Integer, ObjectNode>> tables;
    Map<String, Integer> sessions;
    List<ObjectNode> messages;
    Map<String, Map<String, Integer>> fitbitSteps; // token ("*" = any token) -> date -> steps
    int seq;

    Backend(Path dataFile, String cookieDomain) throws Exception {
        this.dataFile = dataFile;
        this.cookieDomain = cookieDomain;
        load();
    }

    void load() throws Exception {
        data = M.readTree(Files.readString(dataFile));
        events = new ArrayList<>();
        data.path("events").forEach(e -> events.add((ObjectNode) e));
        tables = new HashMap<>();
        sessions = new HashMap<>();
        messages = new ArrayList<>();
        fitbitSteps = new HashMap<>();
        seq = data.path("first_id").asInt(1000);
        for (JsonNode u : data.path("users")) {
            ObjectNode body = ((ObjectNode) u).deepCopy();
            createUser(body, eventByCode(s(u, "activation_code"))).put("_access_token", s(u, "access_token"));
        }
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonNode n, String k) { return n != null && n.hasNonNull(k) ? n.get(k).asText() : null; }

    static int i(JsonNode n, String k) { return n == null ? 0 : n.path(k).asInt(0); }

    static boolean blank(String v) { return v == null || v.isBlank(); }

    static String iso(long ms) { return OUT.format(Instant.ofEpochMilli(ms)); }

    static long ms(String v) {
        try {
            return OffsetDateTime.parse(v).toInstant().toEpochMilli();
        } catch (Exception e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(v).getTime();
            } catch (Exception e2) {
                throw new Err(422, "Invalid date: " + v);
            }
        }
    }

    /** Query dates come as java.util.Date.toString(), e.g. "Wed May 01 00:00:00 UTC 2024". */
    static long javaDate(String v) {
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(v).getTime();
        } catch (Exception e) {
            return ms(v);
        }
    }

    static ZoneId zone(String tz) {
        try { return tz == null ? ZoneOffset.UTC : ZoneId.of(tz); } catch (Exception e) { return ZoneOffset.UTC; }
    }

    static String token(int digits) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < digits; k++) b.append(RND.nextInt(10));
        return b.toString();
    }

    /** Copy without server-only keys (those starting with "_"), recursively. */
    static JsonNode out(JsonNode n) {
        if (n.isObject()) {
            ObjectNode o = M.createObjectNode();
            n.fields().forEachRemaining(f -> { if (!f.getKey().startsWith("_")) o.set(f.getKey(), out(f.getValue())); });
            return o;
        }
        if (n.isArray()) {
            ArrayNode a = M.createArrayNode();
            n.forEach(x -> a.add(out(x)));
            return a;
        }
        return n;
    }

    static ObjectNode obj(Object... kv) {
        ObjectNode o = M.createObjectNode();
        for (int k = 0; k < kv.length; k += 2) o.set((String) kv[k], M.valueToTree(kv[k + 1]));
        return o;
    }

    static void json(Context ctx, int status, JsonNode body) {
        ctx.status(status).contentType("application/json").result(body.toString());
    }

    static ObjectNode body(Context ctx, String root) {
        JsonNode n;
        try { n = M.readTree(ctx.body()); } catch (Exception e) { throw new Err(422, "Invalid JSON body"); }
        if (root == null) return n != null && n.isObject() ? (ObjectNode) n : M.createObjectNode();
        if (n == null || !n.path(root).isObject()) throw new Err(422, "Missing \"" + root + "\"");
        return (ObjectNode) n.get(root);
    }

    Map<Integer, ObjectNode> t(String name) { return tables.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    ObjectNode insert(String table, ObjectNode row) {
        row.put("id", ++seq);
        t(table).put(seq, row);
        return row;
    }

    List<ObjectNode> where(String table, String key, int value) {
        return t(table).values().stream().filter(r -> i(r, key) == value).collect(Collectors.toList());
    }

    ObjectNode eventById(int id) { return events.stream().filter(e -> i(e, "id") == id).findFirst().orElse(null); }

    ObjectNode eventByName(String name) {
        return events.stream().filter(e -> Objects.equals(s(e, "name"), name)).findFirst()
                .orElseThrow(() -> new Err(404, "Unknown event: " + name));
    }

    ObjectNode eventByCode(String code) {
        return code == null ? null : events.stream().filter(e -> code.equals(s(e, "activation_code"))).findFirst().orElse(null);
    }

    static boolean hasTag(JsonNode event, String tag) {
        for (JsonNode t : event.path("tag_list")) if (tag.equals(t.asText())) return true;
        return false;
    }

    ObjectNode ticketCode(ObjectNode event, int id) {
        for (JsonNode c : event.path("ticket_codes")) if (i(c, "id") == id) return (ObjectNode) c;
        return null;
    }

    // ---------------------------------------------------------------- users, sessions, attendances

    ObjectNode currentUser(Context ctx) {
        Integer id = sessions.get(ctx.cookie(SESSION));
        ObjectNode u = id == null ? null : t("users").get(id);
        if (u == null) throw new Err(401, "You need to sign in or sign up before continuing.");
        return u;
    }

    ObjectNode attendance(ObjectNode user) {
        ObjectNode a = t("attendances").get(i(user, "_attendance_id"));
        if (a == null) throw new Err(422, "No active attendance");
        return a;
    }

    ObjectNode userByEmail(String email) {
        return t("users").values().stream().filter(u -> email != null && email.equalsIgnoreCase(s(u, "email"))).findFirst().orElse(null);
    }

    /** The connect code as the app shows it: a PNG data URI of the QR code of the text. */
    static String qrDataUri(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The attendance of the user in the event, made on first entry. */
    ObjectNode join(ObjectNode user, ObjectNode event) {
        ObjectNode a = where("attendances", "_user_id", i(user, "id")).stream()
                .filter(x -> i(x, "_event_id") == i(event, "id")).findFirst().orElse(null);
        if (a == null) {
            String uuid = UUID.randomUUID().toString();
            a = insert("attendances", obj("status", 1, "uuid", uuid, "social_qr_code", qrDataUri("social:" + i(event, "id") + ":" + uuid),
                    "_user_id", i(user, "id"), "_event_id", i(event, "id")));
        }
        user.put("_attendance_id", i(a, "id"));
        return a;
    }

    void copyUserFields(ObjectNode from, ObjectNode user) {
        for (String f : USER_FIELDS) if (from.has(f)) user.set(f, from.get(f));
    }

    ObjectNode createUser(ObjectNode body, ObjectNode event) {
        String email = s(body, "email"), password = s(body, "password");
        if (blank(email) || !email.contains("@")) throw new Err(422, "Email is invalid");
        if (userByEmail(email) != null) throw new Err(422, "Email has already been taken");
        if (blank(password) || password.length() < 6) throw new Err(422, "Password is too short (minimum is 6 characters)");
        if (body.has("password_confirmation") && !password.equals(s(body, "password_confirmation")))
            throw new Err(422, "Password confirmation doesn't match Password");
        if (event == null) throw new Err(422, "Activation code is invalid");
        ObjectNode u = obj("_password", password);
        copyUserFields(body, u);
        insert("users", u);
        join(u, event);
        return u;
    }

    void startSession(Context ctx, ObjectNode user) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        sessions.put(tok, i(user, "id"));
        ctx.res().addHeader("Set-Cookie", SESSION + "=" + tok + "; Path=/; HttpOnly");
        ctx.res().addHeader("Set-Cookie", "user_id=" + i(user, "id") + "; Path=/" + (blank(cookieDomain) ? "" : "; Domain=" + cookieDomain));
    }

    ObjectNode userJson(ObjectNode u) {
        ObjectNode o = (ObjectNode) out(u);
        ObjectNode a = t("attendances").get(i(u, "_attendance_id"));
        if (a != null) o.set("active_attendance", attendanceJson(a, true));
        return o;
    }

    ObjectNode attendanceJson(ObjectNode a, boolean full) {
        ObjectNode o = (ObjectNode) out(a);
        if (full) {
            o.set("event", out(eventById(i(a, "_event_id"))));
            ArrayNode tickets = o.putArray("tickets");
            where("tickets", "_attendance_id", i(a, "id")).forEach(x -> tickets.add(out(x)));
        }
        return o;
    }

    ObjectNode profile(ObjectNode a) { return t("profiles").get(i(a, "_profile_id")); }

    /** Name shown on boards: the challenge profile's nick name where the event uses one, else the user's. */
    String nick(ObjectNode a) {
        ObjectNode u = t("users").get(i(a, "_user_id")), p = profile(a);
        String n = hasTag(eventById(i(a, "_event_id")), "challenge_profile") && p != null ? s(p, "nick_name") : s(u, "nick_name");
        if (blank(n)) n = s(u, "first_name");
        return blank(n) ? "Walker " + i(a, "id") : n;
    }

    String field(ObjectNode a, String key) {
        ObjectNode p = profile(a);
        if (p != null && hasTag(eventById(i(a, "_event_id")), "challenge_profile")) return s(p, key);
        return s(t("users").get(i(a, "_user_id")), key);
    }

    // ---------------------------------------------------------------- steps and boards

    long steps(ObjectNode a) { return where("blocks", "_attendance_id", i(a, "id")).stream().mapToLong(b -> i(b, "count")).sum(); }

    long stepsOn(ObjectNode a, String localDate) {
        return where("blocks", "_attendance_id", i(a, "id")).stream().filter(b -> localDate.equals(s(b, "local_date")))
                .mapToLong(b -> i(b, "count")).sum();
    }

    /** Best virtual run time "HH:MM:SS" of the attendee, or null. */
    String chrono(ObjectNode a) {
        return where("tickets", "_attendance_id", i(a, "id")).stream().filter(x -> i(x, "ticket_type") == VIRTUAL_RUN)
                .map(x -> s(x, "value")).filter(v -> v != null && v.matches("\\d+:\\d\\d:\\d\\d")).min(Comparator.naturalOrder()).orElse(null);
    }

    /** Rankings of every attendee of the event: steps descending, or best 5K time on events tagged no_steps. */
    List<ObjectNode> rankings(ObjectNode event) {
        boolean run = hasTag(event, "no_steps");
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode a : where("attendances", "_event_id", i(event, "id"))) {
            String chrono = chrono(a);
            if (run && chrono == null) continue;
            rows.add(obj("id", i(a, "id"), "nick_name", nick(a), "country_code2", field(a, "country_code2"),
                    "step_count", steps(a), "chrono", chrono, "_attendance", i(a, "id")));
        }
        Comparator<ObjectNode> c = run ? Comparator.comparing((ObjectNode r) -> s(r, "chrono"))
                : Comparator.comparingLong((ObjectNode r) -> -r.path("step_count").asLong());
        rows.sort(c.thenComparingInt(r -> i(r, "id")));
        for (int k = 0; k < rows.size(); k++) {
            ObjectNode r = rows.get(k), prev = k > 0 ? rows.get(k - 1) : null;
            boolean tie = prev != null && (run ? Objects.equals(s(prev, "chrono"), s(r, "chrono"))
                    : prev.path("step_count").asLong() == r.path("step_count").asLong());
            r.put("rank", tie ? i(prev, "rank") : k + 1);
        }
        return rows;
    }

    /** Groups of the event ranked by average steps per member. */
    ArrayNode groupRankings(ObjectNode event) {
        Map<String, long[]> groups = new HashMap<>(); // group -> {steps, members}
        for (ObjectNode a : where("attendances", "_event_id", i(event, "id"))) {
            String g = field(a, "group");
            if (blank(g)) continue;
            long[] v = groups.computeIfAbsent(g.trim(), k -> new long[2]);
            v[0] += steps(a);
            v[1]++;
        }
        Map<String, Long> avg = new HashMap<>();
        groups.forEach((g, v) -> avg.put(g, v[0] / v[1]));
        List<Map.Entry<String, Long>> list = new ArrayList<>(avg.entrySet());
        list.sort(Map.Entry.<String, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        ArrayNode arr = M.createArrayNode();
        for (int k = 0; k < list.size(); k++) {
            int rank = k > 0 && list.get(k).getValue().equals(list.get(k - 1).getValue()) ? i(arr.get(k - 1), "rank") : k + 1;
            arr.add(obj("rank", rank, "name", list.get(k).getKey(), "step_count", list.get(k).getValue()));
        }
        return arr;
    }

    ObjectNode stat(ObjectNode event) {
        List<ObjectNode> atts = where("attendances", "_event_id", i(event, "id"));
        int threshold = event.path("_step_threshold").asInt(75000);
        String yday = LocalDate.now(zone(s(event, "_time_zone"))).minusDays(1).toString();
        long total = 0, ydayTotal = 0, champSteps = 0;
        int reached = 0;
        String champ = null;
        for (ObjectNode a : atts) {
            long st = steps(a), y = stepsOn(a, yday);
            total += st;
            ydayTotal += y;
            if (st >= threshold) reached++;
            if (y > champSteps) { champSteps = y; champ = nick(a); }
        }
        if (hasTag(event, "no_steps"))
            total = t("tickets").values().stream().filter(x -> i(x, "ticket_type") == VIRTUAL_RUN
                    && atts.stream().anyMatch(a -> i(a, "id") == i(x, "_attendance_id"))).count();
        long now = System.currentTimeMillis();
        return obj("id", i(event, "id"), "updated_at", iso(now), "numparticipants75k", reached, "ydaychamp", champ,
                "ydayavg", atts.isEmpty() ? 0 : ydayTotal / atts.size(),
                "message", "Cumulative step leaders as of " + DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(now)) + " UTC",
                "step_threshold", threshold, "funds_threshold", event.path("_funds_threshold").asInt(0),
                "event_start", s(event, "event_start"), "event_end", s(event, "event_end"),
                "fundsraisedtowards50k", reached * event.path("_funds_per_participant").asInt(0), "totalsteps", total);
    }

    ObjectNode storeBlock(ObjectNode a, JsonNode b) {
        String start = s(b, "start");
        if (start == null) throw new Err(422, "Steps block start can't be blank");
        long startMs = ms(start);
        boolean boost = b.path("is_boost").asBoolean(false);
        ObjectNode row = boost ? null : where("blocks", "_attendance_id", i(a, "id")).stream()
                .filter(x -> x.path("_start").asLong() == startMs && !x.path("is_boost").asBoolean()).findFirst().orElse(null);
        if (row == null) row = insert("blocks", obj("_attendance_id", i(a, "id")));
        row.put("start", iso(startMs)).put("_start", startMs).put("count", i(b, "count")).put("is_boost", boost)
                .put("duration", i(b, "duration")).put("local_date", s(b, "local_date") != null ? s(b, "local_date")
                        : LocalDate.ofInstant(Instant.ofEpochMilli(startMs), ZoneOffset.UTC).toString());
        if (b.hasNonNull("source_ref")) row.put("source_ref", s(b, "source_ref"));
        return row;
    }

    // ---------------------------------------------------------------- tickets

    /** Creates a ticket under the rules of its ticket code; a rejected ticket answers 404. */
    ObjectNode createTicket(ObjectNode a, ObjectNode body) {
        ObjectNode event = eventById(i(a, "_event_id"));
        ObjectNode code = ticketCode(event, i(body, "ticket_code_id"));
        if (code == null) throw new Err(404, "Unknown ticket code");
        long grant = body.hasNonNull("grant_time") ? ms(s(body, "grant_time")) : System.currentTimeMillis();
        if ((code.hasNonNull("active_from") && grant < ms(s(code, "active_from")))
                || (code.hasNonNull("active_to") && grant > ms(s(code, "active_to"))))
            throw new Err(404, "This code is not active");
        if (i(code, "creates_tickets") == 1 && (event.hasNonNull("event_start") && grant < ms(s(event, "event_start"))
                || event.hasNonNull("event_end") && grant > ms(s(event, "event_end"))))
            throw new Err(404, "This bonus is only available during the challenge");
        List<ObjectNode> mine = where("tickets", "_attendance_id", i(a, "id")).stream()
                .filter(x -> i(x, "ticket_code_id") == i(code, "id")).collect(Collectors.toList());
        if (mine.size() >= i(code, "max")) throw new Err(404, "Maximum number of tickets reached for this code");
        String day = LocalDate.ofInstant(Instant.ofEpochMilli(grant), ZoneOffset.UTC).toString();
        if (mine.stream().filter(x -> day.equals(LocalDate.ofInstant(Instant.ofEpochMilli(x.path("_grant").asLong()), ZoneOffset.UTC).toString())).count() >= i(code, "daily_max"))
            throw new Err(404, "Daily maximum reached for this code");
        if (mine.stream().anyMatch(x -> Math.abs(grant - x.path("_grant").asLong()) < i(code, "throttle_minutes") * 60000L))
            throw new Err(404, "Too close to the previous ticket for this code");
        if (body.hasNonNull("booster") && i(code, "ticket_code_type") != MANUAL_ACTIVITY && s(code, "boosters") != null
                && Arrays.stream(s(code, "boosters").split(",")).map(String::trim).noneMatch(body.get("booster").asText()::equals))
            throw new Err(422, "Invalid booster");
        String value = s(body, "value");
        ObjectNode peer = null;
        if (i(code, "ticket_code_type") == SOCIAL) {
            String[] uuids = value == null ? new String[0] : value.split(":");
            String other = uuids.length != 2 ? null : uuids[0].equals(s(a, "uuid")) ? uuids[1] : uuids[1].equals(s(a, "uuid")) ? uuids[0] : null;
            peer = other == null || other.equals(s(a, "uuid")) ? null : where("attendances", "_event_id", i(event, "id")).stream()
                    .filter(x -> other.equals(s(x, "uuid"))).findFirst().orElse(null);
            if (peer == null) throw new Err(404, "Connect code not valid");
            if (mine.stream().anyMatch(x -> value.equals(s(x, "value")))) throw new Err(404, "You already connected with this attendee");
        }
        String details = peer != null ? "You connected with " + nick(peer)
                : Optional.ofNullable(s(code, "confirmation")).orElse(Optional.ofNullable(s(code, "description")).orElse(s(code, "label")));
        ObjectNode ticket = insert("tickets", obj("ticket_type", i(code, "ticket_code_type"), "value", value, "grant_time", iso(grant),
                "details", details, "booster", body.get("booster"), "config", body.get("config"), "ticket_code_id", i(code, "id"),
                "_attendance_id", i(a, "id"), "_grant", grant));
        if (peer != null && where("tickets", "_attendance_id", i(peer, "id")).stream().noneMatch(x -> value.equals(s(x, "value")))) {
            ObjectNode mirror = insert("tickets", obj("ticket_type", SOCIAL, "value", value, "grant_time", iso(grant),
                    "details", "You connected with " + nick(a), "ticket_code_id", i(code, "id"), "_attendance_id", i(peer, "id"), "_grant", grant));
            pushModel(i(peer, "_user_id"), obj("model", "ticket", "operation", "create", "model_id", i(mirror, "id")));
        }
        return ticket;
    }

    // ---------------------------------------------------------------- websocket

    static void send(WsContext ws, String text) {
        try { ws.send(text); } catch (Exception e) { System.out.println("websocket send failed: " + e); }
    }

    int broadcast(ObjectNode msg) {
        int n = 0;
        for (Conn c : conns.values()) for (Map.Entry<String, JsonNode> sub : c.subs.entrySet())
            if ("MessagesChannel".equals(s(sub.getValue(), "channel"))
                    && (msg.path("_event_name").isNull() || msg.path("_event_name").isMissingNode() || s(msg, "_event_name").equals(s(sub.getValue(), "event_name")))) {
                sendTo(c, sub.getKey(), out(msg));
                n++;
            }
        return n;
    }

    void sendTo(Conn c, String identifier, JsonNode message) {
        String frame = obj("identifier", identifier, "message", message).toString();
        conns.forEach((ws, cc) -> { if (cc == c) send(ws, frame); });
    }

    int pushModel(int userId, ObjectNode message) {
        int n = 0;
        for (Conn c : conns.values()) if (c.userId != null && c.userId == userId)
            for (Map.Entry<String, JsonNode> sub : c.subs.entrySet())
                if ("AttendanceChannel".equals(s(sub.getValue(), "channel"))) { sendTo(c, sub.getKey(), message); n++; }
        return n;
    }

    /**
     * Only subscribe and unsubscribe are acted on; ActionCable's "message" command, which runs a
     * channel action with the data it carries, is dropped here without any answer.
     */
    void wsCommand(WsContext ws, String text) {
        Conn c = conns.get(ws);
        JsonNode cmd, parsedIdentifier;
        try { cmd = M.readTree(text); parsedIdentifier = M.readTree(s(cmd, "identifier")); } catch (Exception e) { return; }
        String identifier = s(cmd, "identifier"), channel = s(parsedIdentifier, "channel");
        if ("subscribe".equals(s(cmd, "command"))) {
            boolean ok = "MessagesChannel".equals(channel) || "AttendanceChannel".equals(channel)
                    && c.userId != null && t("users").containsKey(c.userId);
            if (ok) c.subs.put(identifier, parsedIdentifier);
            send(ws, obj("identifier", identifier, "type", ok ? "confirm_subscription" : "reject_subscription").toString());
        } else if ("unsubscribe".equals(s(cmd, "command"))) {
            c.subs.remove(identifier);
        }
    }

    // ---------------------------------------------------------------- routes

    Handler locked(Handler h) { return ctx -> { synchronized (lock) { h.handle(ctx); } }; }

    Javalin routes() {
        Javalin app = Javalin.create(cfg -> {
            cfg.showJavalinBanner = false;
            cfg.jetty.modifyWebSocketServletFactory(f -> f.setIdleTimeout(Duration.ofHours(12)));
            cfg.requestLogger.http((ctx, ms) -> System.out.println(ctx.method() + " " + ctx.path()
                    + (ctx.queryString() == null ? "" : "?" + ctx.queryString()) + " -> " + ctx.status().getCode()));
        });
        app.exception(Err.class, (e, ctx) -> json(ctx, e.status, obj("error", e.getMessage())));
        app.exception(Exception.class, (e, ctx) -> { e.printStackTrace(); json(ctx, 500, obj("error", String.valueOf(e))); });

        // Sessions, users, password reset
        app.post("/api/sessions", locked(ctx -> {
            ObjectNode b = body(ctx, "user");
            String token = s(b, "access_token");
            ObjectNode u = token == null ? userByEmail(s(b, "email"))
                    : t("users").values().stream().filter(x -> token.equals(s(x, "_access_token"))).findFirst().orElse(null);
            if (token != null && u == null) throw new Err(401, "Invalid access token.");
            if (u == null || token == null && !Objects.equals(s(u, "_password"), s(b, "password"))) throw new Err(401, "Invalid email or password.");
            ObjectNode event = eventByCode(s(b, "activation_code"));
            if (event == null && !blank(s(b, "activation_code"))) throw new Err(401, "Activation code is invalid");
            if (event != null) join(u, event);
            else if (t("attendances").get(i(u, "_attendance_id")) == null) throw new Err(401, "Activation code is invalid");
            startSession(ctx, u);
            json(ctx, 200, obj("user", userJson(u)));
        }));
        app.post("/api/users", locked(ctx -> {
            ObjectNode b = body(ctx, "user");
            ObjectNode u = createUser(b, eventByCode(s(b, "activation_code")));
            startSession(ctx, u);
            json(ctx, 201, obj("user", userJson(u)));
        }));
        app.put("/api/users/{id}", locked(ctx -> {
            ObjectNode u = currentUser(ctx), b = body(ctx, "user");
            if (!ctx.pathParam("id").equals(String.valueOf(i(u, "id")))) throw new Err(404, "User not found");
            String email = s(b, "email"), password = s(b, "password");
            if (email != null && (!email.contains("@") || userByEmail(email) != null && userByEmail(email) != u))
                throw new Err(422, "Email has already been taken");
            if (!blank(password)) {
                if (password.length() < 6) throw new Err(422, "Password is too short (minimum is 6 characters)");
                if (!password.equals(s(b, "password_confirmation"))) throw new Err(422, "Password confirmation doesn't match Password");
                u.put("_password", password);
            }
            copyUserFields(b, u);
            json(ctx, 200, obj("user", userJson(u)));
        }));
        app.post("/api/reset_token", locked(ctx -> {
            ObjectNode u = userByEmail(s(body(ctx, "user"), "email"));
            if (u == null) throw new Err(401, "Email address not found");
            u.put("_reset_token", token(6));
            json(ctx, 200, obj("message", "Reset instructions sent"));
        }));
        app.post("/api/reset_password", locked(ctx -> {
            ObjectNode b = body(ctx, "user"), u = userByEmail(s(b, "email"));
            if (u == null || s(u, "_reset_token") == null || !s(u, "_reset_token").equals(s(b, "token")))
                throw new Err(422, "Reset token is invalid");
            String password = s(b, "password");
            if (blank(password) || password.length() < 6) throw new Err(422, "Password is too short (minimum is 6 characters)");
            if (!password.equals(s(b, "confirmation"))) throw new Err(422, "Password confirmation doesn't match Password");
            u.put("_password", password).remove("_reset_token");
            json(ctx, 200, obj("message", "Password changed"));
        }));

        // Attendance and challenge profile
        app.put("/api/attendances/{id}", locked(ctx -> {
            ObjectNode u = currentUser(ctx), b = body(ctx, "attendance");
            ObjectNode a = t("attendances").get(Integer.parseInt(ctx.pathParam("id")));
            if (a == null || i(a, "_user_id") != i(u, "id")) throw new Err(404, "Attendance not found");
            if (b.has("push_address")) a.set("push_address", b.get("push_address"));
            if (b.has("status")) a.put("status", i(b, "status"));
            json(ctx, 200, obj("attendance", attendanceJson(a, false)));
        }));
        app.get("/api/user_profiles", locked(ctx -> {
            ObjectNode p = profile(attendance(currentUser(ctx)));
            ArrayNode list = M.createArrayNode();
            if (p != null) list.add(out(p));
            json(ctx, 200, obj("user_profiles", list));
        }));
        app.put("/api/user_profiles/{id}", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx)), b = body(ctx, "user_profile");
            int id = Integer.parseInt(ctx.pathParam("id"));
            ObjectNode p = id == 0 ? profile(a) : t("profiles").get(id);
            if (id != 0 && (p == null || i(p, "_attendance_id") != i(a, "id"))) throw new Err(404, "User profile not found");
            String nick = s(b, "nick_name");
            if (blank(nick)) throw new Err(422, "Nick name can't be blank");
            for (ObjectNode other : t("profiles").values())
                if (other != p && nick.trim().equalsIgnoreCase(String.valueOf(s(other, "nick_name")).trim())
                        && i(t("attendances").get(i(other, "_attendance_id")), "_event_id") == i(a, "_event_id"))
                    throw new Err(422, "Nick name has already been taken");
            if (p == null) p = insert("profiles", obj("_attendance_id", i(a, "id")));
            ObjectNode row = p;
            b.fields().forEachRemaining(f -> { if (!f.getKey().equals("id") && !f.getKey().equals("local_id") && !f.getKey().startsWith("_")) row.set(f.getKey(), f.getValue()); });
            a.put("_profile_id", i(p, "id"));
            json(ctx, 200, obj("user_profile", out(p)));
        }));

        // Events, themes, Airship
        app.get("/api/events", locked(ctx -> json(ctx, 200, obj("events", out(M.valueToTree(events))))));
        app.get("/api/themes", locked(ctx -> {
            ObjectNode e = eventByCode(ctx.queryParam("activation_code"));
            if (e == null || !e.has("_theme")) throw new Err(404, "Theme not found");
            json(ctx, 200, obj("theme", out(e.get("_theme"))));
        }));
        app.get("/api/airship_configs", locked(ctx -> json(ctx, 200, obj("airship_configs", out(data.path("airship_configs"))))));

        // Devices
        app.post("/api/devices", locked(ctx -> {
            ObjectNode u = currentUser(ctx), b = body(ctx, "device");
            ObjectNode d = obj("_user_id", i(u, "id"));
            for (String f : DEVICE_FIELDS) if (b.has(f)) d.set(f, b.get(f));
            insert("devices", d);
            json(ctx, 201, obj("device", out(d)));
        }));
        app.put("/api/devices/{id}", locked(ctx -> {
            ObjectNode u = currentUser(ctx), b = body(ctx, "device");
            ObjectNode d = t("devices").get(Integer.parseInt(ctx.pathParam("id")));
            if (d == null || i(d, "_user_id") != i(u, "id")) throw new Err(404, "Device not found");
            for (String f : DEVICE_FIELDS) if (b.has(f)) d.set(f, b.get(f));
            json(ctx, 200, obj("device", out(d)));
        }));
        app.delete("/api/devices/{id}", locked(ctx -> {
            ObjectNode u = currentUser(ctx);
            int id = Integer.parseInt(ctx.pathParam("id"));
            List<ObjectNode> gone = where("devices", "_user_id", i(u, "id")).stream().filter(d -> id == 0 || i(d, "id") == id).collect(Collectors.toList());
            if (id != 0 && gone.isEmpty()) throw new Err(404, "Device not found");
            gone.forEach(d -> t("devices").remove(i(d, "id")));
            json(ctx, 200, obj("deleted", gone.size()));
        }));

        // Steps
        app.post("/api/steps_block_collections", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            JsonNode list = body(ctx, null).path("steps_block_collection");
            if (!list.isArray()) throw new Err(422, "Missing \"steps_block_collection\"");
            ArrayNode res = M.createArrayNode();
            for (JsonNode b : list) {
                ObjectNode o = (ObjectNode) out(storeBlock(a, b));
                if (b.has("local_id")) o.set("local_id", b.get("local_id"));
                res.add(o);
            }
            json(ctx, 201, obj("steps_block_collections", res));
        }));
        app.post("/api/steps_blocks", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            json(ctx, 201, obj("steps_block", out(storeBlock(a, body(ctx, "steps_block")))));
        }));
        app.get("/api/steps_blocks", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            List<ObjectNode> blocks = where("blocks", "_attendance_id", i(a, "id"));
            blocks.sort(Comparator.comparingLong(b -> b.path("_start").asLong()));
            String from = ctx.queryParam("from"), days = ctx.queryParam("days");
            long now = System.currentTimeMillis();
            if (from != null) {
                long f = javaDate(from);
                blocks.removeIf(b -> b.path("_start").asLong() < f || b.path("_start").asLong() > now);
                long total = blocks.stream().mapToLong(b -> i(b, "count")).sum();
                if (String.valueOf(total).equals(ctx.queryParam("verify_total"))) blocks.clear();
            } else if (days != null) {
                ZoneId z = zone(ctx.queryParam("time_zone"));
                long cut = LocalDate.now(z).minusDays(Integer.parseInt(days) - 1).atStartOfDay(z).toInstant().toEpochMilli();
                blocks.removeIf(b -> b.path("_start").asLong() < cut);
            }
            json(ctx, 200, obj("steps_blocks", out(M.valueToTree(blocks))));
        }));
        app.get("/api/steps_consolidations", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            ZoneId z = zone(ctx.queryParam("time_zone"));
            String daysAgo = ctx.queryParam("days_ago");
            // The days before the recent ones whose blocks GET /api/steps_blocks?days= gives: days_ago or more days ago.
            LocalDate last = daysAgo == null ? LocalDate.MAX : LocalDate.now(z).minusDays(Integer.parseInt(daysAgo));
            TreeMap<LocalDate, Long> sums = new TreeMap<>();
            for (ObjectNode b : where("blocks", "_attendance_id", i(a, "id"))) {
                LocalDate d = LocalDate.ofInstant(Instant.ofEpochMilli(b.path("_start").asLong()), z);
                if (!d.isAfter(last)) sums.merge(d, (long) i(b, "count"), Long::sum);
            }
            ArrayNode res = M.createArrayNode();
            sums.forEach((d, c) -> res.add(obj("date", iso(d.atStartOfDay(z).toInstant().toEpochMilli()), "count", c)));
            json(ctx, 200, obj("steps_consolidations", res));
        }));

        // Tickets and messages
        app.get("/api/tickets", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            json(ctx, 200, obj("tickets", out(M.valueToTree(where("tickets", "_attendance_id", i(a, "id"))))));
        }));
        app.post("/api/tickets", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            json(ctx, 201, obj("ticket", out(createTicket(a, body(ctx, "ticket")))));
        }));
        app.post("/api/messages/missing", locked(ctx -> {
            ObjectNode u = currentUser(ctx), b = body(ctx, null);
            String eventName = s(eventById(i(attendance(u), "_event_id")), "name");
            int n = 0;
            for (ObjectNode m : messages) {
                if (i(m, "message_id") <= i(b, "message_id") || s(m, "_event_name") != null && !s(m, "_event_name").equals(eventName)) continue;
                for (Conn c : conns.values()) if (c.userId != null && c.userId == i(u, "id"))
                    for (Map.Entry<String, JsonNode> sub : c.subs.entrySet())
                        if ("MessagesChannel".equals(s(sub.getValue(), "channel")) && eventName.equals(s(sub.getValue(), "event_name"))) {
                            sendTo(c, sub.getKey(), out(m));
                            n++;
                        }
            }
            json(ctx, 200, obj("pushed", n));
        }));

        // Leaderboard and personal figures
        app.get("/leaderboard/rankings", locked(ctx -> {
            List<ObjectNode> rows = rankings(eventByName(ctx.queryParam("name")));
            json(ctx, 200, obj("rankings", out(M.valueToTree(rows))));
        }));
        app.get("/leaderboard/group_rankings", locked(ctx -> json(ctx, 200, obj("group_rankings", groupRankings(eventByName(ctx.queryParam("name")))))));
        app.get("/leaderboard/stats", locked(ctx -> json(ctx, 200, obj("stat", stat(eventByName(ctx.queryParam("name")))))));
        app.post("/api/analyze_qr", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            if (!"---RANK---".equals(s(body(ctx, null), "code"))) throw new Err(404, "Invalid code");
            List<ObjectNode> rows = rankings(eventById(i(a, "_event_id")));
            ObjectNode me = rows.stream().filter(r -> i(r, "_attendance") == i(a, "id")).findFirst().orElse(null);
            int tickets = where("tickets", "_attendance_id", i(a, "id")).size();
            ObjectNode rank = obj("chrono", chrono(a), "rank", me == null ? 0 : i(me, "rank"), "total", steps(a));
            json(ctx, 200, obj("boost", obj("booster", 0, "rank", rank, "operation", 0, "tickets", tickets,
                    "message", me == null ? "Not yet ranked" : "Ranked " + i(me, "rank") + " of " + rows.size())));
        }));
        app.get("/api/personal_stats", locked(ctx -> {
            ObjectNode a = attendance(currentUser(ctx));
            Map<String, Long> byDay = new TreeMap<>();
            where("blocks", "_attendance_id", i(a, "id")).forEach(b -> byDay.merge(s(b, "local_date"), (long) i(b, "count"), Long::sum));
            long total = steps(a);
            ObjectNode stat = obj("total_steps", total, "days_active", byDay.size(),
                    "daily_average", byDay.isEmpty() ? 0 : total / byDay.size(), "best_day", byDay.values().stream().mapToLong(x -> x).max().orElse(0),
                    "bonuses", where("tickets", "_attendance_id", i(a, "id")).size());
            ObjectNode p = profile(a);
            double h = p == null ? 0 : p.path("height").asDouble(0), w = p == null ? 0 : p.path("weight").asDouble(0);
            if (h > 0 && w > 0) {
                boolean metric = p.path("metric").asBoolean(true);
                double bmi = metric ? w / Math.pow(h / 100, 2) : 703 * w / (h * h);
                stat.put("bmi", Math.round(bmi * 10) / 10.0);
            }
            json(ctx, 200, obj("personal_stats", obj("id", i(a, "id"), "stat", stat)));
        }));

        // Fitbit Web API: daily steps time series from recorded steps
        app.get("/1/user/{uid}/activities/steps/date/{start}/{end}", locked(ctx -> {
            // Any non-blank bearer token is accepted, and the user id in the path is not read. The
            // Fitbit Web API answers 401 for a token it did not issue or that has expired. Here a
            // token only selects which recorded numbers are served, falling back to the "*" set
            // and then to 0.
            String auth = ctx.header("Authorization"), end = ctx.pathParam("end").replace(".json", "");
            if (auth == null || !auth.startsWith("Bearer ") || blank(auth.substring(7))) {
                json(ctx, 401, M.readTree("{\"errors\":[{\"errorType\":\"invalid_token\",\"message\":\"Access token missing\"}],\"success\":false}"));
                return;
            }
            String tok = auth.substring(7).trim();
            // Each end is read only as a date or "today". The Fitbit Web API also takes a period
            // such as 7d or 1m in place of the end date, which here fails LocalDate.parse and
            // comes back as a 500 through the generic exception handler. "today" is this machine's
            // date, not the date in the Fitbit user's time zone.
            LocalDate from = LocalDate.parse(ctx.pathParam("start").replace("today", LocalDate.now().toString()));
            LocalDate to = LocalDate.parse(end.replace("today", LocalDate.now().toString()));
            ArrayNode series = M.createArrayNode();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                Integer v = fitbitSteps.getOrDefault(tok, Map.of()).get(d.toString());
                if (v == null) v = fitbitSteps.getOrDefault("*", Map.of()).getOrDefault(d.toString(), 0);
                series.add(obj("dateTime", d.toString(), "value", String.valueOf(v)));
            }
            json(ctx, 200, obj("activities-steps", series));
        }));

        // Garmin link page and its success path, files (CSV, pages, images)
        JsonNode garmin = data.path("garmin");
        if (garmin.has("connection_path")) {
            app.get(s(garmin, "connection_path"), locked(ctx -> ctx.html(s(garmin, "connection_page").replace("{success_path}", s(garmin, "success_path")))));
            app.get(s(garmin, "success_path"), locked(ctx -> {
                Integer id = sessions.get(ctx.cookie(SESSION));
                if (id != null && t("users").containsKey(id)) t("users").get(id).put("_garmin_connected", true);
                ctx.html(s(garmin, "success_page"));
            }));
        }
        data.path("files").fields().forEachRemaining(f -> app.get(f.getKey(), ctx -> {
            JsonNode v = f.getValue();
            ctx.contentType(s(v, "content_type"));
            if (v.has("base64")) ctx.result(Base64.getDecoder().decode(s(v, "base64")));
            else ctx.result(s(v, "body"));
        }));

        // Control paths for runs and tests
        app.post("/test/messages", locked(ctx -> {
            ObjectNode b = body(ctx, null);
            if (blank(s(b, "text"))) throw new Err(422, "text can't be blank");
            ObjectNode m = obj("text", s(b, "text"), "message_id", messages.size() + 1, "width", b.path("width").asInt(300),
                    "height", b.path("height").asInt(300), "_event_name", s(b, "event_name"));
            messages.add(m);
            json(ctx, 201, obj("message_id", i(m, "message_id"), "delivered", broadcast(m)));
        }));
        app.post("/test/fitbit/steps", locked(ctx -> {
            ObjectNode b = body(ctx, null);
            JsonNode list = b.has("steps") ? b.get("steps") : M.createArrayNode().add(b);
            for (JsonNode st : list) {
                String day = LocalDate.parse(s(st, "date")).toString();
                fitbitSteps.computeIfAbsent(blank(s(st, "token")) ? "*" : s(st, "token"), k -> new HashMap<>()).put(day, i(st, "value"));
            }
            json(ctx, 201, obj("recorded", list.size()));
        }));
        app.get("/test/mail", locked(ctx -> {
            ObjectNode u = userByEmail(ctx.queryParam("email"));
            if (u == null || s(u, "_reset_token") == null) throw new Err(404, "No reset mail for this address");
            json(ctx, 200, obj("email", s(u, "email"), "token", s(u, "_reset_token")));
        }));
        app.get("/test/state", locked(ctx -> {
            ObjectNode o = obj("sessions", sessions.size(), "websockets", conns.size(), "messages", messages.size());
            for (String name : List.of("users", "attendances", "profiles", "devices", "blocks", "tickets")) o.put(name, t(name).size());
            ArrayNode users = o.putArray("user_list");
            t("users").values().forEach(u -> users.add(obj("id", i(u, "id"), "email", s(u, "email"), "attendance_id", i(u, "_attendance_id"),
                    "garmin_connected", u.path("_garmin_connected").asBoolean(false))));
            json(ctx, 200, o);
        }));
        app.post("/test/reset", locked(ctx -> { load(); json(ctx, 200, obj("reset", true)); }));
        app.post("/test/shutdown", ctx -> {
            json(ctx, 200, obj("stopping", true));
            new Thread(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { } System.exit(0); }).start();
        });

        // ActionCable-style websocket
        app.ws("/websocket", ws -> {
            ws.onConnect(ctx -> {
                Conn c = new Conn();
                String uid = ctx.cookie("user_id");
                try { c.userId = uid == null ? null : Integer.valueOf(uid.trim()); } catch (NumberFormatException e) { c.userId = null; }
                conns.put(ctx, c);
                System.out.println("websocket connected, user_id=" + c.userId);
                send(ctx, "{\"type\":\"welcome\"}");
            });
            ws.onMessage(ctx -> { synchronized (lock) { wsCommand(ctx, ctx.message()); } });
            ws.onClose(ctx -> conns.remove(ctx));
            ws.onError(ctx -> conns.remove(ctx));
        });
        return app;
    }

    public static void main(String[] args) throws Exception {
        int port = 3000;
        String data = "stubs/backend/data.json", host = "127.0.0.1", domain = "";
        for (int k = 0; k + 1 < args.length; k += 2) {
            switch (args[k]) {
                case "--port": port = Integer.parseInt(args[k + 1]); break;
                case "--data": data = args[k + 1]; break;
                case "--host": host = args[k + 1]; break;
                case "--cookie-domain": domain = args[k + 1]; break;
                default: throw new IllegalArgumentException("Unknown option " + args[k]);
            }
        }
        Path dataPath = Path.of(data);
        if (!Files.exists(dataPath)) // default: data.json beside target/ when started from elsewhere
            dataPath = Path.of(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().resolveSibling("data.json");
        Backend b = new Backend(dataPath, domain);
        b.routes().start(host, port);
        System.out.println("backend listening on " + host + ":" + port + " with data " + dataPath);
    }
}
