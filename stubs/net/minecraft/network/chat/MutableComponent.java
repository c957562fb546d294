// Stand-in for Minecraft's MutableComponent: a component that more text can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    /** With null args the text is literal, otherwise it is a translation key. */
    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component component) {
        siblings.add(component);
        return this;
    }

    @Override public String getString() {
        StringBuilder result = new StringBuilder(args == null ? text : String.format(Locale.ROOT, TRANSLATIONS.getOrDefault(text, text), args));
        for (Component sibling : siblings) result.append(sibling.getString());
        return result.toString();
    }
}
