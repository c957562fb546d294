/*
 * Checks how TextTemplate parses ids in braces against the known set, what it reports and how it
 * renders.
 */
package it.lansaza.fastf3.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.lansaza.fastf3.data.Value;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TextTemplateTest {
    /**
     * Unknown ids and an unclosed brace are listed as errors; only known ids become dependencies.
     * Unknown ids render as "[?id]" and an unclosed brace stays as text.
     */
    @Test void unknownIdsAndAnUnclosedBraceAreReportedAndKeptAsText() {
        TextTemplate template = new TextTemplate("{fps} FPS {nope} {x", Set.of("fps", "x"));
        assertEquals(List.of("nope", "{"), template.errors());
        assertEquals(Set.of("fps"), template.dependencies());
        assertEquals("60 FPS [?nope] {x", template.render(id -> Value.of(60)));
    }
}
