/*
 * Splits a template into literal and variable parts once, at construction. Each known id is
 * recorded as a dependency, and each unknown id or unclosed brace as an error. render then joins
 * the parts, asking the supplied function for each variable's value.
 */
package it.lansaza.fastf3.template;

import it.lansaza.fastf3.data.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Compiled text with {@code {component}} variables.
 *
 * <p>Adjacent placeholders are kept as written, without separators. Unknown ids are rendered as
 * {@code [?id]} and reported as errors. Templates are limited to 2048 characters.</p>
 */
public final class TextTemplate {
    private record Part(String text, boolean variable) {}
    private final List<Part> parts = new ArrayList<>(); private final Set<String> dependencies = new HashSet<>(); private final List<String> errors = new ArrayList<>();
    public TextTemplate(String source, Set<String> known) {
        if (source == null || source.length() > 2048) throw new IllegalArgumentException("Template length");
        int cursor = 0;
        while (cursor < source.length()) {
            int start = source.indexOf('{', cursor); if (start < 0) { parts.add(new Part(source.substring(cursor), false)); break; }
            if (start > cursor) parts.add(new Part(source.substring(cursor, start), false));
            // An unclosed brace records the error "{" and keeps the rest of the source as literal
            // text.
            int end = source.indexOf('}', start); if (end < 0) { errors.add("{"); parts.add(new Part(source.substring(start), false)); break; }
            // The id runs to the first closing brace, so {a{b} gives the id a{b, and {} gives an
            // empty id.
            String id = source.substring(start + 1, end);
            // For "a{x}{y}" with only x known, the parts are a, variable x and literal [?y], and
            // errors holds y.
            if (known.contains(id)) { dependencies.add(id); parts.add(new Part(id, true)); }
            else { errors.add(id); parts.add(new Part("[?" + id + "]", false)); }
            cursor = end + 1;
        }
    }
    public String render(Function<String, Value> values) {
        StringBuilder b = new StringBuilder();
        for (Part p : parts) b.append(p.variable ? values.apply(p.text).text() : p.text);
        return b.toString();
    }
    public Set<String> dependencies() { return Collections.unmodifiableSet(dependencies); }
    public List<String> errors() { return Collections.unmodifiableList(errors); }
}
