/*
 * Keeps undo and redo stacks of whole widget lists serialized as JSON. Callers call begin before
 * an edit and commit after it; begin keeps the first snapshot until commit, so repeated begins
 * form one step, and an unchanged list records nothing.
 */
package it.lansaza.fastf3.hud.editor;

import it.lansaza.fastf3.config.ConfigStore;
import it.lansaza.fastf3.hud.Widget;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public final class EditorHistory {
    private record Change(String before, String after) {
    }

    private final Deque<Change> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    private String before;

    public void begin(List<Widget> widgets) {
        if (before == null) before = ConfigStore.JSON.toJson(widgets);
    }

    public void commit(List<Widget> widgets) {
        if (before == null) return;
        String after = ConfigStore.JSON.toJson(widgets);
        if (!before.equals(after)) {
            undo.addLast(new Change(before, after));
            // At most 64 undo steps are kept, the oldest dropped first, and any new change empties
            // the redo stack.
            if (undo.size() > 64) undo.removeFirst();
            redo.clear();
        }
        before = null;
    }

    public void undo(List<Widget> widgets) {
        if (undo.isEmpty()) return;
        Change c = undo.removeLast();
        restore(widgets, c.before);
        redo.addLast(c);
    }

    public void redo(List<Widget> widgets) {
        if (redo.isEmpty()) return;
        Change c = redo.removeLast();
        restore(widgets, c.after);
        undo.addLast(c);
    }

    private void restore(List<Widget> widgets, String json) {
        // The same list is refilled in place, but with newly parsed Widget objects.
        widgets.clear();
        widgets.addAll(Arrays.asList(ConfigStore.JSON.fromJson(json, Widget[].class)));
    }
}
