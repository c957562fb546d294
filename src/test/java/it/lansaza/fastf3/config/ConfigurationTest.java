/*
 * Checks how Configuration picks a layout for a profile key and how validation handles widgets
 * sharing an id.
 */
package it.lansaza.fastf3.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import it.lansaza.fastf3.hud.Widget;
import it.lansaza.fastf3.profile.ProfileKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigurationTest {
    /**
     * A key from a path over 500 characters still passes validate, since ProfileKey hashes it.
     * resolve returns the global layout until profilesEnabled is true, and also for a null key.
     * The same value under another kind gives a different key.
     */
    @Test void profilesApplyOnlyWhenEnabledAndKeyed() {
        Configuration config = new Configuration();
        String key = ProfileKey.of("world", "/saves/" + "deep/".repeat(100) + "World");
        Configuration.Layout profile = new Configuration.Layout();
        config.profiles.put(key, profile);
        assertDoesNotThrow(config::validate);
        assertSame(config.global, config.resolve(key));
        config.profilesEnabled = true;
        assertSame(profile, config.resolve(key));
        assertSame(config.global, config.resolve(null));
        assertNotEquals(key, ProfileKey.of("server", "/saves/" + "deep/".repeat(100) + "World"));
    }

    /**
     * Two widgets with the same id keep their places, and the second is given a new id.
     */
    @Test void aRepeatedWidgetIdIsReplaced() {
        Widget first = new Widget(), second = new Widget();
        second.id = first.id;
        List<Widget> widgets = new ArrayList<>(List.of(first, second));
        Configuration.validateWidgets(widgets);
        assertNotEquals(first.id, second.id);
        assertEquals(2, widgets.size());
    }
}
