/*
 * Reads, migrates, validates and writes the JSON settings file config.json in a given directory.
 * load returns a fresh Configuration on any failure and keeps a timestamped copy of the bad file.
 * If that copy fails, or the file declares a newer schema, the instance becomes read-only and save
 * refuses to write. The static helpers share the same one-megabyte limit, and copy deep-copies an
 * object by a JSON round-trip.
 */
package it.lansaza.fastf3.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.LoggerFactory;

public final class ConfigStore {
    /**
     * Pretty-printed and without HTML escaping, so characters such as < and = are written
     * literally.
     */
    public static final Gson JSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * 1,048,576; read and write count bytes, while checkJson counts chars.
     */
    public static final int MAX_BYTES = 1024 * 1024;

    private final Path file;
    /**
     * Set only by load and never cleared; once true, every save throws.
     */
    private boolean readOnly;

    public ConfigStore(Path directory) {
        file = directory.resolve("config.json");
    }

    public Path directory() {
        return file.getParent();
    }

    public Configuration load() {
        if (!Files.exists(file)) {
            return new Configuration();
        }
        try {
            return decode(read(file));
        } catch (Exception exception) {
            LoggerFactory.getLogger("fastf3")
                    .warn("Cannot load Fast F3 configuration; retaining a recovery copy", exception);
            try {
                // The epoch-millis suffix keeps names apart across failures; without
                // REPLACE_EXISTING the copy fails if that name already exists.
                Files.copy(file, file.resolveSibling("config.recovery-" + System.currentTimeMillis() + ".json"));
            } catch (IOException backupFailure) {
                readOnly = true;
            }
            // A newer schema blocks saving even when the copy succeeded, since saving defaults
            // would replace fields this schema cannot read.
            if (exception instanceof FutureVersion) {
                readOnly = true;
            }
            return new Configuration();
        }
    }

    public static String read(Path path) throws IOException {
        try (InputStream input = Files.newInputStream(path)) {
            // Reading one byte past the limit tells a file of exactly MAX_BYTES from a larger one
            // without loading all of it.
            byte[] bytes = input.readNBytes(MAX_BYTES + 1);
            if (bytes.length > MAX_BYTES) throw new IOException("File exceeds size limit");
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public static Configuration decode(String json) {
        checkJson(json);
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // A missing schemaVersion counts as 1; a non-numeric one makes getAsInt throw, which load
        // handles like any other parse failure.
        int version = root.has("schemaVersion") ? root.get("schemaVersion").getAsInt() : 1;
        if (version > Configuration.VERSION) throw new FutureVersion();
        if (version < 1) throw new IllegalArgumentException("Invalid schema");
        if (version == 1) {
            // Renaming defaultMode to startupMode lets Gson fill the current field from a schema 1
            // file.
            if (root.has("defaultMode")) root.add("startupMode", root.remove("defaultMode"));
            root.addProperty("schemaVersion", Configuration.VERSION);
            LoggerFactory.getLogger("fastf3").info("Migrated configuration schema 1 to {}", Configuration.VERSION);
        }
        // Fields absent from the JSON keep Configuration's initializer values, because Gson builds
        // it through its no-argument constructor.
        Configuration config = JSON.fromJson(root, Configuration.class);
        config.validate();
        return config;
    }

    // Rejects oversized input and overly deep nesting before handing it to the parser.
    public static void checkJson(String json) {
        if (json == null || json.length() > MAX_BYTES) throw new IllegalArgumentException("JSON size limit");
        int depth = 0;
        boolean quoted = false;
        boolean escaped = false;
        // Brackets inside string literals are skipped, including after an escaped quote, so
        // {"a":"[["} counts only depth 1.
        for (char c : json.toCharArray()) {
            if (quoted) {
                if (escaped) escaped = false;
                else if (c == '\\') escaped = true;
                else if (c == '"') quoted = false;
            } else if (c == '"') quoted = true;
            else if (c == '{' || c == '[') {
                // More than 32 containers open at once fails; closers only lower the count, even
                // when unbalanced.
                if (++depth > 32) throw new IllegalArgumentException("JSON nesting limit");
            } else if (c == '}' || c == ']') depth--;
        }
    }

    public void save(Configuration config) throws IOException {
        if (readOnly) throw new IOException("Recovery or newer schema requires manual review before saving");
        config.validate();
        write(file, JSON.toJson(config));
    }

    public static void write(Path path, String data) throws IOException {
        if (data.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
            throw new IOException("Configuration exceeds file size limit");
        }
        Files.createDirectories(path.getParent());
        // Creating the temp file beside the target keeps the move on one file system, where an
        // atomic replace is possible.
        Path temp = Files.createTempFile(path.getParent(), "fastf3-", ".tmp");
        try {
            Files.writeString(temp, data, StandardCharsets.UTF_8);
            try {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException unsupported) {
                // Falls back to a plain replacing move where the file system cannot move
                // atomically.
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temp path is gone, so this removes only leftovers from a
            // failed write.
            Files.deleteIfExists(temp);
        }
    }

    public static <T> T copy(T object, Class<T> type) {
        // Only the fields Gson serialises survive the round-trip.
        return JSON.fromJson(JSON.toJson(object), type);
    }

    /**
     * Subclassing IllegalArgumentException lets load catch it like other decode errors, then
     * recognise it to enter read-only mode.
     */
    private static final class FutureVersion extends IllegalArgumentException {
    }
}
