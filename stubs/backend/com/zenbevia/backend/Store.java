package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The stand-in server's in-memory store: tables of JSON rows keyed by id (seeded from seed.json,
 * written by the endpoints), the reference data of seed.json, issued tokens, SMS codes and
 * uploaded files. Callers hold the store's lock.
 */
final class Store {

    static final class StoredFile {
        final byte[] bytes;
        final String contentType;
        final String filename;

        StoredFile(byte[] bytes, String contentType, String filename) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.filename = filename;
        }
    }

    private static final class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    static final long CODE_VALID_MS = 10 * 60 * 1000L;
    static final long CODE_RESEND_MS = 60 * 1000L;

    private final Map<String, LinkedHashMap<Long, JsonObject>> tables = new HashMap<>();
    private final JsonObject reference;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Random random = new Random();

    private Store(JsonObject seed) {
        reference = seed.getAsJsonObject("reference");
        JsonObject t = seed.getAsJsonObject("tables");
        for (String name : t.keySet()) {
            for (JsonElement e : t.getAsJsonArray(name)) insert(name, e.getAsJsonObject());
        }
        for (JsonObject u : list("user")) {
            if (u.has("password")) {
                setPassword(u, str(u, "password"));
                u.remove("password");
            }
        }
        if (seed.has("files")) {
            for (JsonElement e : seed.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject();
                files.put(str(f, "fileId"), new StoredFile(png(f), "image/png", str(f, "fileId") + ".png"));
            }
        }
    }

    /**
     * Reads seed.json from the class path (beside this class) or from the file named by the
     * system property gk.backend.seed (default: its place in the source tree).
     */
    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            String text;
            if (in != null) {
                text = new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
            } else {
                File f = new File(System.getProperty("gk.backend.seed", "stubs/backend/com/zenbevia/backend/seed.json"));
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in seed data can't be read", e);
        }
    }

    // ---------------------------------------------------------------- tables

    private LinkedHashMap<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores the row, giving it the next id and a createTime when it has none. */
    JsonObject insert(String name, JsonObject row) {
        LinkedHashMap<Long, JsonObject> t = table(name);
        long id = num(row, "id");
        if (id <= 0) {
            for (long k : t.keySet()) id = Math.max(id, k);
            id = Math.max(id + 1, 1);
            row.addProperty("id", id);
        }
        if (!row.has("createTime")) row.addProperty("createTime", now());
        t.put(id, row);
        return row;
    }

    JsonObject get(String name, long id) {
        return table(name).get(id);
    }

    JsonObject get(String name, String id) {
        try {
            return get(name, Long.parseLong(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    List<JsonObject> list(String name) {
        return new ArrayList<>(table(name).values());
    }

    List<JsonObject> find(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(name).values()) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject first(String name, Predicate<JsonObject> p) {
        for (JsonObject o : table(name).values()) if (p.test(o)) return o;
        return null;
    }

    boolean remove(String name, long id) {
        return table(name).remove(id) != null;
    }

    /** The row with this id in the given table, with the table name under "_table". */
    JsonObject anyById(String id, String table) {
        JsonObject o = tables.containsKey(table) ? get(table, id) : null;
        return o == null ? null : tagged(table, o);
    }

    /** A row with this id in any table (for the H5 pages), with the table name under "_table". */
    JsonObject anyById(String id) {
        for (String t : new ArrayList<>(tables.keySet())) {
            JsonObject o = get(t, id);
            if (o != null) return tagged(t, o);
        }
        return null;
    }

    private static JsonObject tagged(String table, JsonObject o) {
        JsonObject c = o.deepCopy();
        c.addProperty("_table", table);
        return c;
    }

    /** Reference data from seed.json (dicts, regions, hospitalLevels, toolCategories, ...). */
    JsonElement ref(String key) {
        return reference.get(key);
    }

    // ---------------------------------------------------------------- accounts

    JsonObject userByMobile(String mobile) {
        return first("user", u -> mobile != null && mobile.equals(str(u, "mobile")));
    }

    void setPassword(JsonObject user, String password) {
        String salt = Secrets.newSalt();
        user.addProperty("pwdSalt", salt);
        user.addProperty("pwdHash", Secrets.hash(salt, password));
    }

    boolean checkPassword(JsonObject user, String password) {
        return password != null && str(user, "pwdHash").equals(Secrets.hash(str(user, "pwdSalt"), password));
    }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(user, "id"));
        return token;
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Long id = tokens.get(token);
        return id == null ? null : get("user", id);
    }

    /** A new 6-digit code for the phone; null when the last one was sent less than a minute ago. */
    String issueCode(String mobile) {
        Code last = codes.get(mobile);
        if (last != null && System.currentTimeMillis() - last.time < CODE_RESEND_MS) return null;
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, System.currentTimeMillis()));
        return code;
    }

    String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    /** Checks and uses up the phone's code. */
    boolean useCode(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || code == null || !c.code.equals(code.trim())
                || System.currentTimeMillis() - c.time > CODE_VALID_MS) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- files

    String saveFile(byte[] bytes, String contentType, String filename) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new StoredFile(bytes, contentType, filename));
        return id;
    }

    StoredFile file(String id) {
        return files.get(id);
    }

    /** A solid placeholder picture for a seeded file: {fileId, color, width, height}. */
    private static byte[] png(JsonObject f) {
        try {
            int w = (int) Math.max(1, num(f, "width")), h = (int) Math.max(1, num(f, "height"));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = Color.decode(str(f, "color"));
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.brighter());
            g.fillRect(0, h * 2 / 3, w, h / 3);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The field as text; "" when absent or null. */
    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a number; 0 when absent or not numeric. */
    static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(str(o, key).trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }
}
