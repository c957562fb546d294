/*
 * Immutable display value: text for rendering, an optional numeric form for comparisons, and an
 * availability flag. Both factories map null, NaN and infinite input to the shared UNAVAILABLE
 * value.
 */
package it.lansaza.fastf3.data;

import java.util.Locale;

public record Value(String text, Double number, boolean available) {
    public static final Value UNAVAILABLE = new Value("N/A", null, false);

    public static Value of(Object value) {
        if (value == null) return UNAVAILABLE;
        if (value instanceof Number n && !Double.isFinite(n.doubleValue())) return UNAVAILABLE;
        return new Value(value.toString(), value instanceof Number n ? n.doubleValue() : null, true);
    }

    public static Value decimal(double value, int places) {
        if (!Double.isFinite(value)) return UNAVAILABLE;
        // Locale.ROOT always uses a dot separator; decimal(59.876, 1) gives "59.9".
        return new Value(String.format(Locale.ROOT, "%." + places + "f", value), value, true);
    }
}
