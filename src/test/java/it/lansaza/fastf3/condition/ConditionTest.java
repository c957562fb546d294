/*
 * Checks how conditions evaluate against a lookup from provider id to Value and how validate
 * bounds their tree. Groups combine their children, rules compare one provider's value with a text
 * value, and a missing value fails every rule but UNAVAILABLE.
 */
package it.lansaza.fastf3.condition;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.lansaza.fastf3.condition.Condition.Operator;
import it.lansaza.fastf3.data.Value;

import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ConditionTest {
    /**
     * Lookup used by every test: y is 64, biome is plains, and any other id is unavailable.
     */
    static final Function<String, Value> VALUES = id -> Map.of("y", Value.of(64), "biome", Value.of("plains")).getOrDefault(id, Value.UNAVAILABLE);

    static Condition rule(Operator operator, String provider, String value) {
        Condition condition = new Condition();
        condition.operator = operator;
        condition.provider = provider;
        condition.value = value;
        return condition;
    }

    /**
     * An empty AND is true and an empty OR false; with children y > 60 (true) and biome = desert
     * (false), AND gives false and OR true.
     */
    @Test void groupsCombineTheirChildrenAndEmptyGroupsAreTrueForAndFalseForOr() {
        Condition and = rule(Operator.AND, "", ""), or = rule(Operator.OR, "", "");
        assertTrue(and.test(VALUES));
        assertFalse(or.test(VALUES));
        for (Condition group : new Condition[]{and, or}) {
            group.children.add(rule(Operator.GREATER_THAN, "y", "60"));
            group.children.add(rule(Operator.EQUALS, "biome", "desert"));
        }
        assertFalse(and.test(VALUES));
        assertTrue(or.test(VALUES));
    }

    /**
     * tps is missing, so only UNAVAILABLE holds; even NOT_EQUALS fails.
     */
    @Test void unavailableValuesFailEveryComparison() {
        assertTrue(rule(Operator.UNAVAILABLE, "tps", "").test(VALUES));
        assertFalse(rule(Operator.AVAILABLE, "tps", "").test(VALUES));
        assertFalse(rule(Operator.NOT_EQUALS, "tps", "20").test(VALUES));
        assertFalse(rule(Operator.LESS_THAN, "tps", "20").test(VALUES));
    }

    /**
     * 64 < 64.5 holds, but a non-number, Infinity or NaN on the right fails, as does a number test
     * on the text biome; NOT_EQUALS also compares text.
     */
    @Test void comparisonsNeedFiniteNumbersOnBothSides() {
        assertTrue(rule(Operator.LESS_THAN, "y", "64.5").test(VALUES));
        assertFalse(rule(Operator.GREATER_THAN, "y", "abc").test(VALUES));
        assertFalse(rule(Operator.LESS_THAN, "y", "Infinity").test(VALUES));
        assertFalse(rule(Operator.GREATER_THAN, "y", "NaN").test(VALUES));
        assertFalse(rule(Operator.GREATER_THAN, "biome", "1").test(VALUES));
        assertTrue(rule(Operator.NOT_EQUALS, "biome", "desert").test(VALUES));
    }

    /**
     * A root with four nested AND levels passes; one more child level throws. A group of 17
     * children also throws.
     */
    @Test void validateBoundsDepthAndGroupSize() {
        Condition root = rule(Operator.AND, "", ""), leaf = root;
        for (int depth = 1; depth <= 4; depth++) leaf.children.add(leaf = rule(Operator.AND, "", ""));
        assertDoesNotThrow(() -> root.validate(0));
        leaf.children.add(new Condition());
        assertThrows(IllegalArgumentException.class, () -> root.validate(0));
        Condition wide = rule(Operator.OR, "", "");
        for (int i = 0; i < 17; i++) wide.children.add(new Condition());
        assertThrows(IllegalArgumentException.class, () -> wide.validate(0));
    }
}
