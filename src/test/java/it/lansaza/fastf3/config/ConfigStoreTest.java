/*
 * Checks ConfigStore's input limits before and while decoding: JSON nesting depth, schema version
 * and file size.
 */
package it.lansaza.fastf3.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreTest {
    /**
     * 33 open brackets exceed the nesting limit and 32 do not; brackets inside a string, even
     * after an escaped quote, are not counted. Schema version 0 is refused, and a file one byte
     * over MAX_BYTES fails to read with an IOException.
     */
    @Test void sizeNestingAndSchemaLimitsRejectInput(@TempDir Path dir) throws IOException {
        assertThrows(IllegalArgumentException.class, () -> ConfigStore.checkJson("[".repeat(33)));
        assertDoesNotThrow(() -> ConfigStore.checkJson("[".repeat(32)));
        assertDoesNotThrow(() -> ConfigStore.checkJson("{\"a\": \"\\\"" + "[".repeat(40) + "\"}"));
        assertThrows(IllegalArgumentException.class, () -> ConfigStore.decode("{\"schemaVersion\": 0}"));
        Path large = Files.writeString(dir.resolve("large.json"), " ".repeat(ConfigStore.MAX_BYTES + 1));
        assertThrows(IOException.class, () -> ConfigStore.read(large));
    }
}
