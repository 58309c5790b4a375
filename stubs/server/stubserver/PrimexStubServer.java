/*
 * A stand-in for the app's REST backend, for running the app and its tests here. It serves every
 * call of PrimexInterface that the app makes under http://127.0.0.1:8787/api/ (and the uploaded
 * delivery photos under /photos/) from in-memory data seeded from stubs/server/stubserver/seed.json,
 * relative to the working directory (the project root).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PrimexStubServer {
    static final int PORT = 8787, PAGE = 10;
    static final String SEED = "stubs/server/stubserver/seed.json", KEY = "stubserver.PrimexStubServer";
    static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final List<String> POSTS = Arrays.asList("login-admin", "destroy-box-out-meta", "destroy-box-entry-meta",
            "updatestatus-box-entry-meta", "store-warehouse", "store-drivers", "store-box-received", "store-box-return");
    static final List<String> GETS = Arrays.asList("data-versionapp", "data-noresi", "warehouse", "box", "driver-load",
            "driver-load-meta", "box-out-meta", "box-entry-meta", "drivers", "box-entry", "box-out", "box-entry-meta-search",
            "box-entry-meta-check-search", "box-out-meta-search", "box-out-meta-check-search", "box-old-time");
    static final List<String> WITH_ID = Arrays.asList("driver-load", "driver-load-meta", "box-out-meta", "box-entry-meta");
    static final List<String> STATUSES = Arrays.asList("StatusHold", "StatusUG", "StatusRC", "StatusJB", "StatusBS", "StatusBC");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final HttpHandler HANDLER = PrimexStubServer::handle;

    /** The data as loaded; a test may change a value of it, such as VersionCode or Maintenance. */
    public static JsonObject seed;
    static List<JsonObject> users, houses, drivers, boxes, entries, entryBoxes, outs, outBoxes;
    static Map<String, byte[]> photos = new HashMap<>();
    static int nextId;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Binds the port once per JVM. The server is kept in the system properties because Robolectric
     * loads this class again in each sandbox class loader; the latest loader to call start() serves.
     */
    public static synchronized void start() {
        if (seed == null) reset();
        Properties p = System.getProperties();
        synchronized (p) {
            try {
                HttpServer s = (HttpServer) p.get(KEY);
                if (s == null) {
                    s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                    s.start();
                    p.put(KEY, s);
                }
                HttpContext c = (HttpContext) p.get(KEY + ".context");
                if (c != null && c.getHandler() == HANDLER) return;
                if (c != null) s.removeContext(c);
                p.put(KEY + ".context", s.createContext("/", HANDLER));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized void reset() {
        try {
            seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = list("Users");
        houses = list("WareHouses");
        drivers = list("Drivers");
        boxes = list("Boxes");
        entries = list("BoxEntries");
        outs = list("BoxOuts");
        entryBoxes = new ArrayList<>();
        outBoxes = new ArrayList<>();
        photos.clear();
        nextId = 100;
        for (JsonObject e : entries) {
            e.addProperty("DateEntry", LocalDate.now().minusDays(e.remove("DaysAgo").getAsInt()).format(DF));
            e.addProperty("UserName", s(byId(users, n(e, "UserEntry")), "UserName"));
            for (JsonElement c : e.remove("Boxes").getAsJsonArray()) {
                entryBoxes.add(meta(true, nextId++, n(e, "Id"), c.getAsString(), n(e, "UserEntry"), true));
            }
        }
        for (JsonObject o : outs) {
            o.addProperty("DateOut", LocalDate.now().minusDays(o.remove("DaysAgo").getAsInt()).format(DF));
            o.addProperty("UserName", s(byId(users, n(o, "UserEntry")), "UserName"));
            for (JsonElement c : o.remove("Boxes").getAsJsonArray()) {
                outBoxes.add(meta(false, nextId++, n(o, "Id"), c.getAsString(), n(o, "UserEntry"), true));
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Primex stub server at http://127.0.0.1:" + PORT + "/api/");
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (PrimexStubServer.class) {
            try {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith("/photos/") && photos.containsKey(path.substring(8))) {
                    out = photos.get(path.substring(8));
                    String guess = URLConnection.guessContentTypeFromName(path);
                    type = guess == null ? "application/octet-stream" : guess;
                } else {
                    out = GSON.toJson(api(ex, path)).getBytes(UTF_8);
                }
            } catch (Fail f) {
                code = f.code;
                out = GSON.toJson(res(true, f.getMessage(), null, null)).getBytes(UTF_8);
            } catch (Exception e) {
                code = 500;
                out = GSON.toJson(res(true, e.toString(), null, null)).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject api(HttpExchange ex, String path) throws IOException {
        byte[] body = read(ex.getRequestBody());
        String[] seg = path.startsWith("/api/") ? path.substring(5).split("/", -1) : new String[]{""};
        String name = seg[0], method = ex.getRequestMethod();
        if (!(POSTS.contains(name) || GETS.contains(name)) || seg.length > 2 || WITH_ID.contains(name) != (seg.length == 2)) {
            throw new Fail(404, "Not found");
        }
        if (!method.equals(POSTS.contains(name) ? "POST" : "GET")) throw new Fail(405, "Method not allowed");
        int id = seg.length == 2 ? num(seg[1]) : 0;
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        List<String[]> files = new ArrayList<>();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, UTF_8)));
        if (ct.startsWith("multipart/form-data")) multipart(body, ct, q, files);
        JsonObject user = name.equals("login-admin") || name.startsWith("data-") ? null : auth(ex);
        String search = str(q, "search"), host = ex.getRequestHeaders().getFirst("Host");
        int page = Math.max(1, num(q.get("page")));
        List<JsonObject> rows = new ArrayList<>();
        JsonObject m;
        switch (name) {
            case "login-admin":
                for (JsonObject u : users) {
                    if (s(u, "UserName").equals(q.get("username")) && s(u, "Password").equals(q.get("password"))) {
                        JsonObject c = u.deepCopy();
                        c.remove("Password");
                        return res(false, "Login berhasil", "User", c);
                    }
                }
                return res(true, "Username atau password salah", null, null);
            case "data-versionapp":
                if (seed.get("Maintenance").getAsBoolean()) return res(true, "Aplikasi sedang maintenance", null, null);
                JsonObject v = new JsonObject();
                v.add("VersionCode", seed.get("VersionCode"));
                return res(false, "Versi aplikasi", "VersionApp", v);
            case "data-noresi":
                return track(search);
            case "warehouse":
                return res(false, "Data gudang", "WareHouse", array(filter(houses, search, "Name", "City")));
            case "drivers":
                return res(false, "Data driver", "Drivers", array(filter(drivers, search, "Name", "CellPhone")));
            case "box":
                return res(false, "Data box", "Box", page(filter(boxes, search, "BoxCode", "NoResi", "Batch", "City", "Province"), page, PAGE));
            case "box-entry":
                for (JsonObject e : newest(entries)) rows.add(entryRow(e));
                return res(false, "Data box entry", "BoxEntry", page(filter(rows, search, "WareHouse", "City", "Batch", "DateEntry", "UserName"), page, PAGE));
            case "box-out":
            case "driver-load":
                for (JsonObject o : newest(outs)) {
                    if (name.equals("box-out") || n(o, "IdEmployee") == id && (search.isEmpty() || s(o, "DateOut").equals(search))) rows.add(outRow(o));
                }
                if (name.equals("box-out")) rows = filter(rows, search, "EmpName", "Batch", "DateOut");
                return res(false, "Data pengiriman", name.equals("box-out") ? "BoxOut" : "DriversLoads", page(rows, page, PAGE));
            case "box-entry-meta":
            case "box-out-meta":
            case "driver-load-meta":
                boolean entry = name.equals("box-entry-meta");
                if (byId(entry ? entries : outs, id) == null) return res(true, "Data " + (entry ? "box entry" : "pengiriman") + " tidak ditemukan", null, null);
                for (JsonObject b : newest(entry ? entryBoxes : outBoxes)) if (n(b, entry ? "IdBoxEntry" : "IdBoxOut") == id) rows.add(metaRow(b));
                return res(false, "Data box", entry ? "BoxEntryMeta" : name.equals("box-out-meta") ? "BoxOutMeta" : "DriversLoadsMeta",
                        page(filter(rows, search, "BoxCode", "Batch", "City", "Consigne"), page, PAGE));
            case "box-entry-meta-search":
            case "box-entry-meta-check-search":
                return add(true, num(q.get("IdBoxEntry")), search, name.contains("check"), user);
            case "box-out-meta-search":
            case "box-out-meta-check-search":
                return add(false, num(q.get("IdBoxOut")), search, name.contains("check"), user);
            case "updatestatus-box-entry-meta":
                m = byId(entryBoxes, num(q.get("Id")));
                if (m == null || !STATUSES.contains(q.get("Name"))) return res(true, "Data box atau status tidak ditemukan", null, null);
                m.addProperty(q.get("Name"), "true".equalsIgnoreCase(str(q, "Status")) ? "Y" : "N");
                return res(false, "Status " + q.get("Name") + " box " + s(m, "BoxCode") + " menjadi " + s(m, q.get("Name")), null, null);
            case "destroy-box-entry-meta":
                m = byId(entryBoxes, num(q.get("IdBoxMeta")));
                if (m == null || n(m, "IdBoxEntry") != num(q.get("IdBoxEntry"))) return res(true, "Data box tidak ditemukan", null, null);
                entryBoxes.remove(m);
                return res(false, "Box " + s(m, "BoxCode") + " dihapus dari box entry", null, null);
            case "destroy-box-out-meta":
                m = byId(outBoxes, num(q.get("IdBem")));
                if (m == null) return res(true, "Data box tidak ditemukan", null, null);
                if (n(m, "StatusReceived") == 1 || n(m, "StatusReturn") == 1) return res(true, "Box " + s(m, "BoxCode") + " sudah diproses driver", null, null);
                outBoxes.remove(m);
                return res(false, "Box " + s(m, "BoxCode") + " dihapus dari pengiriman", null, null);
            case "store-warehouse":
            case "store-drivers":
                boolean house = name.equals("store-warehouse");
                JsonObject to = byId(house ? houses : drivers, num(q.get(house ? "IdWareHouse" : "IdEmployee")));
                String date = str(q, "DateEntry");
                if (to == null) return res(true, house ? "Gudang belum dipilih" : "Driver belum dipilih", null, null);
                if (date.isEmpty()) return res(true, "Tanggal belum diisi", null, null);
                if (parse(date) == null) return res(true, "Format tanggal harus dd-MM-yyyy", null, null);
                m = new JsonObject();
                m.addProperty("Id", nextId++);
                m.addProperty(house ? "IdWareHouse" : "IdEmployee", n(to, "Id"));
                m.addProperty(house ? "DateEntry" : "DateOut", date);
                m.addProperty("UserEntry", n(user, "Id"));
                m.addProperty("UserName", s(user, "UserName"));
                (house ? entries : outs).add(m);
                return res(false, (house ? "Box entry " : "Pengiriman ") + s(to, "Name") + " tanggal " + date + " disimpan", null, null);
            case "store-box-received":
            case "store-box-return":
                boolean rcv = name.equals("store-box-received");
                m = byId(outBoxes, num(q.get("IdBom")));
                String day = str(q, rcv ? "DateReceived" : "DateReturn");
                if (m == null) return res(true, "Data box tidak ditemukan", null, null);
                if (day.isEmpty()) return res(true, rcv ? "Tanggal terima belum diisi" : "Tanggal kembali belum diisi", null, null);
                if (parse(day) == null) return res(true, "Format tanggal harus dd-MM-yyyy", null, null);
                if (n(m, "StatusReceived") == 1 || n(m, "StatusReturn") == 1) return res(true, "Box " + s(m, "BoxCode") + " sudah diproses", null, null);
                m.addProperty(rcv ? "StatusReceived" : "StatusReturn", 1);
                m.addProperty(rcv ? "DateReceived" : "DateReturn", day);
                m.addProperty(rcv ? "Remarks" : "RemarksReturn", str(q, "Remarks"));
                m.addProperty("UserProcess", n(user, "Id"));
                if (!rcv) return res(false, "Box " + s(m, "BoxCode") + " dikembalikan", null, null);
                m.addProperty("ReceivedBy", str(q, "ReceivedBy"));
                m.addProperty("NoKTP", str(q, "NoKTP"));
                JsonArray images = new JsonArray();
                for (String[] f : files) {
                    String file = "bom" + n(m, "Id") + "-" + (images.size() + 1) + "-" + f[0].replaceAll("[^A-Za-z0-9._-]", "_");
                    photos.put(file, f[1].getBytes(ISO_8859_1));
                    JsonObject img = new JsonObject();
                    img.addProperty("Id", images.size() + 1);
                    img.addProperty("Image", "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/photos/" + file);
                    img.addProperty("Desc", f[0]);
                    images.add(img);
                }
                m.add("ImageReceived", images);
                return res(false, "Box " + s(m, "BoxCode") + " diterima oleh " + str(q, "ReceivedBy"), null, null);
            case "box-old-time":
                for (JsonObject b : boxes) {
                    LocalDate in = null;
                    for (JsonObject eb : entryBoxes) {
                        LocalDate d = parse(s(byId(entries, n(eb, "IdBoxEntry")), "DateEntry"));
                        if (same(eb, b) && d != null && (in == null || d.isAfter(in))) in = d;
                    }
                    boolean shipped = false;
                    for (JsonObject ob : outBoxes) shipped |= same(ob, b);
                    if (in == null || shipped || num(q.get("searchtime")) == 0 && ChronoUnit.DAYS.between(in, LocalDate.now()) <= 14) continue;
                    JsonObject r = b.deepCopy();
                    r.addProperty("BoxEntryDate", in.format(DF));
                    rows.add(r);
                }
                rows.sort((a, b) -> parse(s(a, "BoxEntryDate")).compareTo(parse(s(b, "BoxEntryDate"))));
                return res(false, "Data box lama", "BoxOldTime", page(filter(rows, search, "BoxCode", "Batch", "City"), page, PAGE));
            default:
                throw new Fail(404, "Not found");
        }
    }

    /** Check (contains, several candidates allowed) or add (exact code) a box to an entry or shipment. */
    static JsonObject add(boolean entry, int owner, String search, boolean check, JsonObject user) {
        List<JsonObject> metas = entry ? entryBoxes : outBoxes, found = new ArrayList<>(), free = new ArrayList<>();
        String where = entry ? "box entry" : "pengiriman", key = entry ? "IdBoxEntry" : "IdBoxOut";
        if (byId(entry ? entries : outs, owner) == null) return res(true, "Data " + where + " tidak ditemukan", null, null);
        if (search.isEmpty()) return res(true, "Kode box belum diisi", null, null);
        for (JsonObject b : boxes) {
            String c = s(b, "BoxCode");
            if (check ? c.toLowerCase().contains(search.toLowerCase()) : c.equalsIgnoreCase(search)) {
                found.add(b);
                boolean there = false;
                for (JsonObject mb : metas) there |= n(mb, key) == owner && same(mb, b);
                if (!there) free.add(b);
            }
        }
        if (found.isEmpty()) return res(true, "Box " + search + " tidak ditemukan", null, null);
        if (free.isEmpty()) return res(true, "Box " + search + " sudah ada di " + where + " ini", null, null);
        List<JsonObject> rows = new ArrayList<>();
        if (free.size() > 1) {
            for (JsonObject b : free) rows.add(metaRow(meta(entry, 0, owner, s(b, "BoxCode"), n(user, "Id"), false)));
            return res(false, free.size() + " box ditemukan, pilih salah satu", entry ? "BoxEntryMeta" : "BoxOutMeta", page(rows, 1, rows.size()));
        }
        JsonObject b = free.get(0), m = meta(entry, nextId++, owner, s(b, "BoxCode"), n(user, "Id"), true), r = new JsonObject();
        metas.add(m);
        String msg = "Box " + s(b, "BoxCode") + " ditambahkan ke " + where;
        if (check) return res(false, msg, entry ? "BoxEntryMeta" : "BoxOutMeta", page(Collections.singletonList(metaRow(m)), 1, PAGE));
        if (!entry) {
            r.addProperty("IdBEM", n(m, "Id"));
            r.addProperty("IdBoxOut", String.valueOf(owner));
            r.addProperty("StatusLoad", "Y");
            r.addProperty("Remarks", "");
            r.addProperty("UserEntry", String.valueOf(n(user, "Id")));
            return res(false, msg, "BoxOutMetaSearch", r);
        }
        r.addProperty("Id", n(m, "Id"));
        r.addProperty("ClassBox", s(b, "Class"));
        for (String k : new String[]{"Hold", "Rancu", "Urgent", "Batch", "BoxCode", "CustomerImg", "City"}) r.add(k, b.get(k));
        r.addProperty("CreateAt", LocalDate.now().format(DF));
        return res(false, msg, "SearchBoxEntry", r);
    }

    /** One SearchNoResi row per tracking event of the box with that receipt number (or box code). */
    static JsonObject track(String no) {
        JsonObject b = null;
        for (JsonObject x : boxes) if (!no.isEmpty() && (s(x, "NoResi").equalsIgnoreCase(no) || s(x, "BoxCode").equalsIgnoreCase(no))) b = x;
        if (b == null) return res(true, no.isEmpty() ? "No resi belum diisi" : "No resi " + no + " tidak ditemukan", null, null);
        List<JsonObject> rows = new ArrayList<>();
        JsonArray images = new JsonArray();
        for (JsonObject eb : entryBoxes) {
            JsonObject e = byId(entries, n(eb, "IdBoxEntry")), h = byId(houses, n(e, "IdWareHouse"));
            if (same(eb, b)) rows.add(event(b, s(e, "DateEntry"), "MASUK GUDANG", "Box masuk " + s(h, "Name") + " (" + s(h, "City") + ")", ""));
        }
        for (JsonObject ob : outBoxes) {
            if (!same(ob, b)) continue;
            JsonObject o = byId(outs, n(ob, "IdBoxOut")), d = byId(drivers, n(o, "IdEmployee"));
            rows.add(event(b, s(o, "DateOut"), "DIBAWA DRIVER", "Box dibawa driver " + s(d, "Name") + " (" + s(d, "CellPhone") + ")", ""));
            if (n(ob, "StatusReceived") == 1) {
                rows.add(event(b, s(ob, "DateReceived"), "DITERIMA", "Box diterima oleh " + s(ob, "ReceivedBy") + " (KTP " + s(ob, "NoKTP") + ")", s(ob, "Remarks")));
                images.addAll(ob.getAsJsonArray("ImageReceived"));
            }
            if (n(ob, "StatusReturn") == 1) rows.add(event(b, s(ob, "DateReturn"), "DIKEMBALIKAN", "Box dikembalikan driver " + s(d, "Name"), s(ob, "RemarksReturn")));
        }
        if (rows.isEmpty()) rows.add(event(b, "-", "TERDAFTAR", "Box terdaftar, belum masuk gudang", ""));
        for (JsonObject r : rows) r.add("ImageReceived", images);
        return res(false, "Data no resi " + s(b, "NoResi"), "SearchNoResi", array(rows));
    }

    static JsonObject event(JsonObject b, String date, String noteTrack, String note, String reason) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"BoxCode", "NoResi", "Batch", "City", "Address", "Shipper", "Consigne", "ConsignePhone", "Class"}) r.add(k, b.get(k));
        r.add("Logo", b.get("CustomerImg"));
        r.addProperty("DateTrack", date);
        r.addProperty("NoteTrack", noteTrack);
        r.addProperty("Note", note);
        r.addProperty("Reason", reason);
        return r;
    }

    /** A box of an entry (statuses "Y"/"N") or of a shipment (StatusLoad "Y"/"N", StatusReturn/StatusReceived 0/1). */
    static JsonObject meta(boolean entry, int id, int owner, String code, int user, boolean in) {
        JsonObject m = new JsonObject();
        m.addProperty("Id", id);
        m.addProperty(entry ? "IdBoxEntry" : "IdBoxOut", owner);
        m.addProperty("BoxCode", code);
        m.addProperty("UserEntry", user);
        if (entry) {
            for (String k : STATUSES) m.addProperty(k, "N");
            m.addProperty("StatusCheck", in ? "Y" : "N");
        } else {
            m.addProperty("StatusLoad", in ? "Y" : "N");
            m.addProperty("StatusReturn", 0);
            m.addProperty("StatusReceived", 0);
        }
        return m;
    }

    static JsonObject metaRow(JsonObject m) {
        JsonObject r = new JsonObject();
        for (JsonObject b : boxes) if (same(m, b)) r = b.deepCopy();
        for (Map.Entry<String, JsonElement> e : m.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    static JsonObject entryRow(JsonObject e) {
        JsonObject r = e.deepCopy(), h = byId(houses, n(e, "IdWareHouse"));
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject eb : entryBoxes) if (n(eb, "IdBoxEntry") == n(e, "Id")) in.add(eb);
        r.addProperty("WareHouse", s(h, "Name"));
        r.addProperty("City", s(h, "City"));
        r.addProperty("Batch", batches(in));
        r.addProperty("TotalBox", in.size());
        return r;
    }

    static JsonObject outRow(JsonObject o) {
        JsonObject r = o.deepCopy(), d = byId(drivers, n(o, "IdEmployee"));
        List<JsonObject> in = new ArrayList<>();
        int received = 0;
        for (JsonObject ob : outBoxes) {
            if (n(ob, "IdBoxOut") != n(o, "Id")) continue;
            in.add(ob);
            received += n(ob, "StatusReceived");
        }
        r.addProperty("EmpName", s(d, "Name"));
        r.addProperty("CellPhone", s(d, "CellPhone"));
        r.addProperty("Batch", batches(in));
        r.addProperty("TotalBox", in.size());
        r.addProperty("TotalRcv", received);
        return r;
    }

    static String batches(List<JsonObject> metas) {
        List<String> all = new ArrayList<>();
        for (JsonObject m : metas) {
            String batch = s(metaRow(m), "Batch");
            if (!all.contains(batch)) all.add(batch);
        }
        return String.join(", ", all);
    }

    static JsonObject res(boolean error, String message, String key, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("message", message);
        if (key != null) r.add(key, payload);
        return r;
    }

    /** Laravel-style page: current_page, last_page (at least 1), total and that page's data. */
    static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonObject p = new JsonObject();
        p.addProperty("current_page", page);
        p.addProperty("last_page", Math.max(1, (rows.size() + size - 1) / size));
        p.addProperty("total", rows.size());
        p.add("data", array(rows.subList((int) Math.min(rows.size(), (page - 1L) * size), (int) Math.min(rows.size(), (long) page * size))));
        return p;
    }

    static List<JsonObject> filter(List<JsonObject> rows, String search, String... keys) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : rows) {
            boolean hit = search.isEmpty();
            for (String k : keys) hit |= s(o, k).toLowerCase().contains(search.toLowerCase());
            if (hit) r.add(o);
        }
        return r;
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> r = new ArrayList<>(rows);
        r.sort((a, b) -> n(b, "Id") - n(a, "Id"));
        return r;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    static List<JsonObject> list(String key) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) r.add(e.getAsJsonObject().deepCopy());
        return r;
    }

    static JsonObject byId(List<JsonObject> rows, int id) {
        for (JsonObject o : rows) if (n(o, "Id") == id) return o;
        return null;
    }

    static boolean same(JsonObject a, JsonObject b) {
        return s(a, "BoxCode").equalsIgnoreCase(s(b, "BoxCode"));
    }

    static String s(JsonObject o, String k) {
        return o == null || o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static int n(JsonObject o, String k) {
        return num(s(o, k));
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(Map<String, String> q, String k) {
        return q.containsKey(k) ? q.get(k).trim() : "";
    }

    static LocalDate parse(String date) {
        try {
            return LocalDate.parse(date, DF);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject auth(HttpExchange ex) {
        String h = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        for (JsonObject u : users) if (!s(u, "api_token").isEmpty() && h.equals("Bearer " + s(u, "api_token"))) return u;
        throw new Fail(401, "Unauthenticated");
    }

    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** Text parts go to q; file parts to files as {file name, bytes as ISO-8859-1 text}. */
    static void multipart(byte[] body, String contentType, Map<String, String> q, List<String[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw new Fail(400, "Multipart tanpa boundary");
        String all = new String(body, ISO_8859_1), delim = "--" + bm.group(1);
        int at = all.indexOf(delim);
        while (at >= 0 && !all.startsWith("--", at + delim.length())) {
            int start = all.indexOf("\r\n", at) + 2, end = all.indexOf("\r\n" + delim, start), split = all.indexOf("\r\n\r\n", start);
            if (end < 0 || split < 0 || split > end) break;
            String head = all.substring(start, split), data = all.substring(split + 4, end);
            Matcher name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) files.add(new String[]{file.group(1), data});
            else if (name.find()) q.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
            at = end + 2;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }
}
