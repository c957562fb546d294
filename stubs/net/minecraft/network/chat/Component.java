// Stand-in for Minecraft's Component: text, literal or translated through the loaded en_us
// translations (a missing key shows as itself).
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    Map<String, String> TRANSLATIONS = new HashMap<>();

    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    static MutableComponent empty() { return literal(""); }
}
