/*
 * Checks EditorHistory's undo and redo over snapshots taken between begin and commit, and its step
 * limit.
 */
package it.lansaza.fastf3.hud.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.lansaza.fastf3.hud.Widget;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EditorHistoryTest {
    final List<Widget> widgets = new ArrayList<>(List.of(new Widget("a", 0)));
    final EditorHistory history = new EditorHistory();

    /**
     * One recorded edit: begin snapshots the list, y changes, and commit records the step.
     */
    void move(double y) {
        history.begin(widgets);
        widgets.getFirst().y = y;
        history.commit(widgets);
    }

    /**
     * Undo to 0 then an edit that sets 0 again changes nothing, so redo still gives 10. After
     * another undo, a real edit to 20 clears redo, and redo leaves 20.
     */
    @Test void aNoOpEditKeepsRedoAndANewEditClearsIt() {
        move(10);
        history.undo(widgets);
        move(0);
        history.redo(widgets);
        assertEquals(10, widgets.getFirst().y);
        history.undo(widgets);
        move(20);
        history.redo(widgets);
        assertEquals(20, widgets.getFirst().y);
    }

    /**
     * 70 edits set y from 1 to 70, but only 64 steps are kept, so undoing 70 times stops at 70 -
     * 64 = 6.
     */
    @Test void onlyTheLast64StepsAreKept() {
        for (int y = 1; y <= 70; y++) move(y);
        for (int i = 0; i < 70; i++) history.undo(widgets);
        assertEquals(6, widgets.getFirst().y);
    }
}
