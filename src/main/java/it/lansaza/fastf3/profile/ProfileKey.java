package it.lansaza.fastf3.profile;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Key under which Configuration.profiles holds a world's or a server's layout: the kind, then the
 * SHA-256 of the identity, so the same identity always gives the same key and any path fits the
 * 128-character limit.
 */
public final class ProfileKey {
    private ProfileKey() {}

    public static String of(String kind, String value) {
        try {
            // The UTF-8 bytes hash to 64 lowercase hex digits, so every key is the kind, a colon
            // and 64 characters, however long the identity.
            return kind + ":" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
