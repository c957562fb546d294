/*
 * Checks that ShareCodec.decode refuses codes with a wrong prefix, a wrong shape, a bad checksum
 * or an odd number field.
 */
package it.lansaza.fastf3.sharing;

import static org.junit.jupiter.api.Assertions.assertThrows;

import it.lansaza.fastf3.config.Configuration;

import org.junit.jupiter.api.Test;

class ShareCodecTest {
    /**
     * A different version in the prefix, a code with too few parts, a payload whose last two
     * characters are changed, and a leading zero added to the third field are each refused.
     */
    @Test void codesWithABadPrefixFormatOrChecksumAreRefused() {
        String code = ShareCodec.encode(new Configuration.Layout());
        assertThrows(IllegalArgumentException.class, () -> ShareCodec.decode("FF3:2:" + code.substring(6)));
        assertThrows(IllegalArgumentException.class, () -> ShareCodec.decode("FF3:1:abc"));
        String[] parts = code.split(":", 4);
        String tampered = parts[0] + ":" + parts[1] + ":" + parts[2] + ":" + parts[3].substring(0, parts[3].length() - 2) + "AA";
        assertThrows(IllegalArgumentException.class, () -> ShareCodec.decode(tampered));
        assertThrows(IllegalArgumentException.class, () -> ShareCodec.decode(parts[0] + ":" + parts[1] + ":0" + parts[2] + ":" + parts[3]));
    }
}
