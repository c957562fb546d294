/*
 * Holds the user settings that ConfigStore serialises: the startup mode, two toggles, a global
 * widget layout and optional named per-profile layouts. resolve chooses which layout applies for a
 * key. validate checks bounds across every layout and gives duplicate widget ids fresh values
 * instead of rejecting them.
 */
package it.lansaza.fastf3.config;

import it.lansaza.fastf3.hud.Widget;
import it.lansaza.fastf3.preset.Presets;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Configuration {
    /**
     * decode migrates schema 1 to this value and rejects anything higher.
     */
    public static final int VERSION = 2;

    public enum Mode { VANILLA, FAST_F3 }

    public int schemaVersion = VERSION;
    public Mode startupMode = Mode.FAST_F3;
    public boolean toggleEnabled = true;
    public boolean profilesEnabled = false;
    public Layout global = new Layout();
    public Map<String, Layout> profiles = new LinkedHashMap<>();

    public static final class Layout {
        public boolean hudEnabled = false;
        public List<Widget> f3 = Presets.create(Presets.Name.MINIMAL);
        public List<Widget> hud = Presets.create(Presets.Name.MINIMAL);

        public void validate() {
            validateWidgets(f3);
            validateWidgets(hud);
        }
    }

    public Layout resolve(String key) {
        // Returns global unless profiles are enabled and the non-null key names a profile; with
        // profilesEnabled false, even a known key gets global.
        return profilesEnabled && key != null ? profiles.getOrDefault(key, global) : global;
    }

    public void validate() {
        // schemaVersion must equal VERSION exactly, so older files must be migrated before this
        // check.
        if (schemaVersion != VERSION || startupMode == null || global == null || profiles == null
                || profiles.size() > 128) {
            throw new IllegalArgumentException("Invalid configuration");
        }
        global.validate();
        profiles.forEach((key, value) -> {
            if (key == null || key.length() > 128 || value == null) {
                throw new IllegalArgumentException("Invalid profile");
            }
            value.validate();
        });
    }

    public static void validateWidgets(List<Widget> widgets) {
        if (widgets == null || widgets.size() > 128) {
            throw new IllegalArgumentException("Widget limit");
        }
        Set<String> ids = new HashSet<>();
        for (Widget widget : widgets) {
            if (widget == null) throw new IllegalArgumentException("Null widget");
            widget.validate();
            // The first widget with an id keeps it; each later duplicate, including a second null,
            // gets a random UUID, so validation changes the list.
            if (!ids.add(widget.id)) widget.id = UUID.randomUUID().toString();
        }
    }
}
