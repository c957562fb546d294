/*
 * Turns a layout into a share code made of the prefix, the CRC32 hex of the UTF-8 JSON, a colon
 * and the unpadded URL-safe Base64 of that JSON. Decoding repeats each check and also runs
 * ConfigStore.checkJson before parsing. exportConfig instead returns plain JSON for a whole
 * configuration, with no prefix or checksum.
 */
package it.lansaza.fastf3.sharing;

import it.lansaza.fastf3.config.ConfigStore;
import it.lansaza.fastf3.config.Configuration;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;

/**
 * Serialises shareable layouts and configuration documents in compact, checksummed text form.
 *
 * <p>Exports without private profiles clear the profile list and disable profiles. Imports check the
 * prefix, length, checksum, the JSON via {@link ConfigStore#checkJson}, and layout validity.</p>
 */
public final class ShareCodec {
    private static final String PREFIX = "FF3:1:";
    private static final int MAX_CODE = 262_144;
    private ShareCodec() {}

    public static String encode(Configuration.Layout layout) {
        layout.validate();
        byte[] payload = ConfigStore.JSON.toJson(layout).getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(payload);
        // Long.toHexString drops leading zeros, and decode compares using the same call, so the
        // two agree. The URL-safe alphabet has no colon, so the Base64 part survives the split in
        // decode.
        String code = PREFIX + Long.toHexString(crc.getValue()) + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(payload);
        if (code.length() > MAX_CODE) throw new IllegalArgumentException("Share size limit");
        return code;
    }

    public static Configuration.Layout decode(String code) {
        // Length is checked first, so oversized input is rejected before any decoding work.
        if (code == null || code.length() > MAX_CODE || !code.startsWith(PREFIX)) throw new IllegalArgumentException("Share version or size");
        // A limit of 4 yields the two prefix fields, then the checksum hex, then the Base64 text.
        String[] parts = code.split(":", 4);
        if (parts.length != 4) throw new IllegalArgumentException("Share format");
        // Malformed Base64 makes the decoder throw IllegalArgumentException, the same exception
        // type as the other checks.
        byte[] payload = Base64.getUrlDecoder().decode(parts[3]);
        CRC32 crc = new CRC32();
        crc.update(payload);
        if (!Long.toHexString(crc.getValue()).equals(parts[2])) throw new IllegalArgumentException("Share checksum");
        String json = new String(payload, StandardCharsets.UTF_8);
        ConfigStore.checkJson(json);
        Configuration.Layout layout = ConfigStore.JSON.fromJson(json, Configuration.Layout.class);
        if (layout == null) throw new IllegalArgumentException("Missing layout");
        layout.validate();
        return layout;
    }

    public static String exportConfig(Configuration source, boolean includePrivateProfiles) {
        Configuration safe = ConfigStore.copy(source, Configuration.class);
        // Profiles are cleared on the object returned by ConfigStore.copy, not on source.
        if (!includePrivateProfiles) { safe.profiles.clear(); safe.profilesEnabled = false; }
        safe.validate();
        return ConfigStore.JSON.toJson(safe);
    }
}
