/*
 * Evaluates a tree of conditions against named values that a lookup function supplies. AND and OR
 * nodes combine their children's results. Every other operator reads the value of its provider id
 * and checks it against the string operand. validate bounds the tree's depth, fan-out and string
 * lengths. collect gathers every provider id in the tree, including those on AND and OR nodes,
 * whose own provider test never reads.
 */
package it.lansaza.fastf3.condition;

import it.lansaza.fastf3.data.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class Condition {
    public enum Operator { AVAILABLE, UNAVAILABLE, EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, AND, OR }

    public String provider = "fps";
    public Operator operator = Operator.AVAILABLE;
    /**
     * Operand kept as text; only LESS_THAN and GREATER_THAN parse it as a number.
     */
    public String value = "";
    public List<Condition> children = new ArrayList<>();

    public boolean test(Function<String, Value> values) {
        if (operator == Operator.AND) {
            // With no children, AND yields true.
            for (Condition child : children) if (!child.test(values)) return false;
            return true;
        }
        if (operator == Operator.OR) {
            // With no children, OR yields false.
            for (Condition child : children) if (child.test(values)) return true;
            return false;
        }
        Value actual = values.apply(provider);
        if (operator == Operator.AVAILABLE) return actual.available();
        if (operator == Operator.UNAVAILABLE) return !actual.available();
        // Every comparison fails on an unavailable value, so NOT_EQUALS is false here too, not
        // true.
        if (!actual.available()) return false;
        return switch (operator) {
            case EQUALS -> actual.text().equals(value);
            case NOT_EQUALS -> !actual.text().equals(value);
            case LESS_THAN, GREATER_THAN -> compare(actual);
            default -> false;
        };
    }

    private boolean compare(Value actual) {
        try {
            // A non-numeric operand such as "abc" lands in the catch and yields false. A NaN or
            // infinite operand, or a value with no numeric form, also yields false.
            double expected = Double.parseDouble(value);
            return actual.number() != null && Double.isFinite(expected) && (operator == Operator.LESS_THAN
                    ? actual.number() < expected : actual.number() > expected);
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    public void validate(int depth) {
        // With depth 0 at the root, five levels (depths 0 to 4) pass and a sixth throws.
        if (depth > 4 || operator == null || provider == null || provider.length() > 64
                || value == null || value.length() > 256 || children == null || children.size() > 16) {
            throw new IllegalArgumentException("Condition bounds");
        }
        for (Condition child : children) {
            if (child == null) throw new IllegalArgumentException("Null condition");
            child.validate(depth + 1);
        }
    }

    public void collect(Set<String> ids) {
        ids.add(provider);
        children.forEach(child -> child.collect(ids));
    }
}
