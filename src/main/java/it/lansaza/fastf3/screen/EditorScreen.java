/*
 * Lets the player edit either the HUD or the F3 widget list in place, with mouse, buttons and
 * keyboard. Selection is a set of widget ids, and every change that moves, adds or removes widgets
 * is wrapped in history.begin and history.commit so it can be undone as one step. Dragging runs
 * across three calls: a press records start positions, each drag sets positions from those starts
 * plus the snapped total offset, and the release commits. Preview mode hides every control until
 * Escape. Closing saves first, and the screen leaves only if the save succeeds.
 */
package it.lansaza.fastf3.screen;

import it.lansaza.fastf3.FastF3;
import it.lansaza.fastf3.client.PortDrawing;
import it.lansaza.fastf3.config.ConfigStore;
import it.lansaza.fastf3.config.Configuration;
import it.lansaza.fastf3.hud.Widget;
import it.lansaza.fastf3.hud.WidgetRenderer;
import it.lansaza.fastf3.hud.editor.EditorHistory;
import it.lansaza.fastf3.preset.Presets;
import it.lansaza.fastf3.sharing.ShareCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Drag-and-drop editor and preview for F3 and HUD widget layouts. */
public final class EditorScreen extends Screen {
	/**
	 * The screen shown again once a save on close succeeds.
	 */
	private final Screen parent;
	private final FastF3 mod = FastF3.INSTANCE;
	private final List<Widget> widgets;
	/**
	 * Widgets are matched to the selection by id, not by their place in the list, so deletes and
	 * pastes don't shift what is selected.
	 */
	private final Set<String> selected = new HashSet<>();
	private final EditorHistory history = new EditorHistory();
	/**
	 * preview hides the grid, outlines and buttons, and controlsHidden, toggled by Tab, hides only
	 * the buttons and the help line.
	 */
	private boolean grid = true, snap = true, preview, dragging, selecting, controlsHidden;
	/**
	 * startX and startY hold the press point, and boxX and boxY hold the moving corner of the
	 * selection box.
	 */
	private double startX, startY, boxX, boxY;
	/**
	 * Holds each selected widget's position at the moment of the press, so every drag event sets
	 * an absolute position instead of adding up small deltas that rounding would skew.
	 */
	private final Map<String, double[]> origins = new HashMap<>();
	/**
	 * A value of -1 means no alignment guide is drawn on that axis.
	 */
	private int guideX = -1, guideY = -1;
	private final boolean hud;

	public EditorScreen(Screen parent, boolean hud) {
		super(Component.translatable("fastf3.editor"));
		this.parent = parent;
		this.hud = hud;
		this.widgets = hud ? mod.layout().hud : mod.layout().f3;
	}

	@Override
	protected void init() {
		if (this.preview || this.controlsHidden) return;
		// Four buttons fit in each row with 2 px gaps, for example a width of 300 gives min(76,
		// 284 / 4) = 71.
		int buttonWidth = Math.min(76, (this.width - 16) / 4), x = 4;
		button("fastf3.add", x, this.height - 99, buttonWidth, () -> {
			// The history step is opened and committed even when the 128-widget cap blocks the
			// add.
			this.history.begin(this.widgets);
			if (this.widgets.size() < 128) {
				Widget added = new Widget("{fps} FPS", 48);
				this.widgets.add(added);
				this.selected.clear();
				this.selected.add(added.id);
			}
			this.history.commit(this.widgets);
		});
		button("fastf3.edit", x + buttonWidth + 2, this.height - 99, buttonWidth, this::edit);
		button("fastf3.duplicate", x + (buttonWidth + 2) * 2, this.height - 99, buttonWidth, this::duplicate);
		button("fastf3.delete", x + (buttonWidth + 2) * 3, this.height - 99, buttonWidth, this::delete);
		button("fastf3.grid", x, this.height - 76, buttonWidth, () -> this.grid = !this.grid);
		button("fastf3.snap", x + buttonWidth + 2, this.height - 76, buttonWidth, () -> this.snap = !this.snap);
		button("fastf3.undo", x + (buttonWidth + 2) * 2, this.height - 76, buttonWidth, () -> {
			this.history.undo(this.widgets);
			this.selected.clear();
			this.mod.renderer.clear();
		});
		button("fastf3.redo", x + (buttonWidth + 2) * 3, this.height - 76, buttonWidth, () -> {
			this.history.redo(this.widgets);
			this.selected.clear();
			this.mod.renderer.clear();
		});
		button("fastf3.preview", 4, this.height - 25, 110, () -> {
			this.preview = true;
			this.rebuildWidgets();
		});
		// Either answer of the confirm dialog brings this editor back. On confirm the list is
		// cleared and refilled in place, so the editor keeps the same list object.
		button("fastf3.reset_page", 118, this.height - 25, Math.max(40, this.width - 206), () -> this.minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
			if (confirmed) {
				this.history.begin(this.widgets);
				this.widgets.clear();
				this.widgets.addAll(Presets.create(Presets.Name.MINIMAL));
				this.history.commit(this.widgets);
				this.selected.clear();
				this.mod.renderer.clear();
			}
			this.minecraft.setScreenAndShow(this);
		}, Component.translatable("fastf3.confirm"), Component.translatable("fastf3.confirm.detail"))));
		button("gui.done", this.width - 84, this.height - 25, 80, this::onClose);
	}

	private void button(String key, int x, int y, int width, Runnable action) {
		this.addRenderableWidget(Button.builder(Component.translatable(key), b -> action.run()).bounds(x, y, width, 20).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		// Live preview is intentionally unobstructed; editing keeps a dim alignment background.
		if (!this.preview) {
			graphics.fill(0, 0, this.width, this.height, 0x40202020);
			// The grid spacing of 8 px matches the snap step used in mouseDragged.
			if (this.grid) for (int x = 0; x < this.width; x += 8) graphics.fill(x, 0, x + 1, this.height, 0x183FFFFF);
			if (this.grid) for (int y = 0; y < this.height; y += 8) graphics.fill(0, y, this.width, y + 1, 0x183FFFFF);
		}
		this.mod.renderer.render(graphics, this.widgets, this.width, this.height, !this.preview);
		if (this.preview) {
			graphics.centeredText(this.font, Component.translatable("fastf3.preview.exit"), this.width / 2, this.height - 15, -1);
			return;
		}
		// The selection outline sits 1 px outside the widget bounds so it doesn't cover the text.
		for (Widget widget : this.widgets) if (this.selected.contains(widget.id)) {
			WidgetRenderer.Bounds bounds = this.mod.renderer.bounds(widget, this.width, this.height);
			PortDrawing.border(graphics, bounds.x() - 1, bounds.y() - 1, bounds.width() + 2, bounds.height() + 2, 0xFF55DDFF);
		}
		if (this.guideX >= 0) graphics.fill(this.guideX, 0, this.guideX + 1, this.height, 0xFFDD77FF);
		if (this.guideY >= 0) graphics.fill(0, this.guideY, this.width, this.guideY + 1, 0xFFDD77FF);
		// Min and abs keep the box correct whichever way the mouse is dragged from the start
		// point.
		if (this.selecting) PortDrawing.border(graphics, (int) Math.min(this.startX, this.boxX), (int) Math.min(this.startY, this.boxY), (int) Math.abs(this.startX - this.boxX), (int) Math.abs(this.startY - this.boxY), 0xFF55DDFF);
		// The buttons are drawn here, after the layout, because this method does not call the
		// superclass renderer.
		for (GuiEventListener widget : this.children()) if (widget instanceof Renderable drawable) drawable.extractRenderState(graphics, mouseX, mouseY, delta);
		if (!this.controlsHidden) graphics.centeredText(this.font, Component.translatable("fastf3.editor.help"), this.width / 2, this.height - 39, -1);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
		double x = event.x(), y = event.y();
		int button = event.button();
		if (this.preview) return true;
		// The buttons get the click first. Only clicks they don't take reach the layout.
		if (super.mouseClicked(event, doubled)) return true;
		if (button != 0) return false;
		this.boxX = this.startX = x;
		this.boxY = this.startY = y;
		// Scanning backwards means that when widgets overlap, the one latest in the list takes the
		// click.
		for (int i = this.widgets.size() - 1; i >= 0; --i) {
			Widget widget = this.widgets.get(i);
			if (!this.mod.renderer.bounds(widget, this.width, this.height).contains(x, y)) continue;
			// Shift toggles the widget: add returns false when the id is already present, and then
			// it is removed.
			if (event.hasShiftDown()) {
				if (!this.selected.add(widget.id)) this.selected.remove(widget.id);
			} else if (!this.selected.contains(widget.id)) {
				this.selected.clear();
				this.selected.add(widget.id);
			}
			// The history step opened here is committed in mouseReleased.
			this.history.begin(this.widgets);
			// A shift-click can deselect the last widget, and in that case no drag starts.
			this.dragging = !this.selected.isEmpty();
			this.origins.clear();
			for (Widget selectedWidget : this.widgets) if (this.selected.contains(selectedWidget.id)) this.origins.put(selectedWidget.id, new double[]{selectedWidget.x, selectedWidget.y});
			return true;
		}
		// A click on empty space starts a selection box, which keeps the current selection only
		// when Shift is held.
		if (!event.hasShiftDown()) this.selected.clear();
		this.selecting = true;
		return true;
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
		double x = event.x(), y = event.y();
		if (this.preview) return true;
		if (this.dragging) {
			// The offset is the total distance from the press point. Snapping rounds that total to
			// steps of 8, so 13 becomes 16 and 11 becomes 8.
			double moveX = x - this.startX, moveY = y - this.startY;
			this.guideX = this.guideY = -1;
			if (this.snap) {
				moveX = Math.round(moveX / 8) * 8;
				moveY = Math.round(moveY / 8) * 8;
			}
			for (Widget widget : this.widgets) if (this.selected.contains(widget.id)) {
				double[] origin = this.origins.get(widget.id);
				widget.x = origin[0] + moveX;
				widget.y = origin[1] + moveY;
			}
			// Alignment runs after grid snapping and can move the group by up to 3 px more.
			if (this.snap) this.align();
			return true;
		}
		if (this.selecting) {
			this.boxX = x;
			this.boxY = y;
			return true;
		}
		return super.mouseDragged(event, deltaX, deltaY);
	}

	/**
	 * Takes the first selected widget in list order. It compares that widget's left, centre and
	 * right edges, and its top, middle and bottom edges, with the same edges of every unselected
	 * widget, and picks the closest pair under 4 px on each axis. For example, an own left edge at
	 * 100 and another widget's centre at 102 give a shift of +2 and a guide at 102. When nothing
	 * is that close, the shift stays 0 and the guide stays at the -1 that mouseDragged set.
	 */
	private void align() {
		Widget primary = this.widgets.stream().filter(widget -> this.selected.contains(widget.id)).findFirst().orElse(null);
		if (primary == null) return;
		WidgetRenderer.Bounds mine = this.mod.renderer.bounds(primary, this.width, this.height);
		double bestX = 4, bestY = 4, shiftX = 0, shiftY = 0;
		for (Widget widget : this.widgets) if (!this.selected.contains(widget.id)) {
			WidgetRenderer.Bounds other = this.mod.renderer.bounds(widget, this.width, this.height);
			int[] ownX = {mine.x(), mine.x() + mine.width() / 2, mine.x() + mine.width()}, otherX = {other.x(), other.x() + other.width() / 2, other.x() + other.width()};
			int[] ownY = {mine.y(), mine.y() + mine.height() / 2, mine.y() + mine.height()}, otherY = {other.y(), other.y() + other.height() / 2, other.y() + other.height()};
			for (int own : ownX) for (int target : otherX) if (Math.abs(target - own) < bestX) {
				bestX = Math.abs(target - own);
				shiftX = target - own;
				this.guideX = target;
			}
			for (int own : ownY) for (int target : otherY) if (Math.abs(target - own) < bestY) {
				bestY = Math.abs(target - own);
				shiftY = target - own;
				this.guideY = target;
			}
		}
		// The same shift is applied to the whole selection, so the widgets keep their spacing.
		for (Widget widget : this.widgets) if (this.selected.contains(widget.id)) {
			widget.x += shiftX;
			widget.y += shiftY;
		}
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		double x = event.x(), y = event.y();
		if (this.dragging) {
			this.history.commit(this.widgets);
			this.dragging = false;
			this.guideX = this.guideY = -1;
			return true;
		}
		if (this.selecting) {
			// The box is closed at the release point. Widgets it touches are added, and none are
			// removed, so a selection kept by Shift survives.
			for (Widget widget : this.widgets) if (this.mod.renderer.bounds(widget, this.width, this.height).intersects(Math.min(this.startX, x), Math.min(this.startY, y), Math.max(this.startX, x), Math.max(this.startY, y))) this.selected.add(widget.id);
			this.selecting = false;
			return true;
		}
		return super.mouseReleased(event);
	}

	/**
	 * Only the first selected widget in list order is edited. The history step opened here is
	 * committed by the callback given to WidgetScreen.
	 */
	private void edit() {
		this.widgets.stream().filter(widget -> this.selected.contains(widget.id)).findFirst().ifPresent(widget -> {
			this.history.begin(this.widgets);
			this.minecraft.setScreenAndShow(new WidgetScreen(this, widget, () -> {
				this.history.commit(this.widgets);
				this.mod.renderer.clear();
			}));
		});
	}

	private void delete() {
		this.history.begin(this.widgets);
		this.widgets.removeIf(widget -> this.selected.contains(widget.id));
		this.selected.clear();
		this.history.commit(this.widgets);
		this.mod.renderer.clear();
	}

	private void duplicate() {
		this.history.begin(this.widgets);
		List<Widget> duplicates = new ArrayList<>();
		// The cap counts pending copies too. With 127 widgets and three selected, only one copy is
		// made.
		for (Widget widget : this.widgets) if (this.selected.contains(widget.id) && this.widgets.size() + duplicates.size() < 128) {
			Widget copy = ConfigStore.copy(widget, Widget.class);
			// Each copy gets a new random id so it can be selected apart from its original. The 8
			// px offset is one grid step.
			copy.id = UUID.randomUUID().toString();
			copy.x += 8;
			copy.y += 8;
			duplicates.add(copy);
		}
		this.selected.clear();
		duplicates.forEach(widget -> this.selected.add(widget.id));
		// Copies are added after the loop, because adding to the list while the for-each runs over
		// it would break that loop.
		this.widgets.addAll(duplicates);
		this.history.commit(this.widgets);
	}

	private void copy() {
		Configuration.Layout layout = new Configuration.Layout();
		layout.f3 = new ArrayList<>();
		// Both pages are carried in the hud slot, with f3 left empty, and paste reads only that
		// slot.
		layout.hud = this.widgets.stream().filter(widget -> this.selected.contains(widget.id)).toList();
		this.minecraft.keyboardHandler.setClipboard(ShareCodec.encode(layout));
	}

	private void paste() {
		try {
			// Decoding comes before history.begin, so clipboard text that fails to decode leaves
			// no open history step.
			Configuration.Layout layout = ShareCodec.decode(this.minecraft.keyboardHandler.getClipboard().trim());
			this.history.begin(this.widgets);
			this.selected.clear();
			for (Widget widget : layout.hud) {
				// Pasting stops at the 128-widget cap, and any remaining widgets are dropped.
				if (this.widgets.size() >= 128) break;
				// Fresh ids keep pasted widgets from clashing with existing ones, even when the
				// same clipboard is pasted twice.
				widget.id = UUID.randomUUID().toString();
				widget.x += 8;
				widget.y += 8;
				this.widgets.add(widget);
				this.selected.add(widget.id);
			}
			this.history.commit(this.widgets);
		} catch (RuntimeException ex) {
			this.mod.notify(Component.translatable("fastf3.error.import"));
		}
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Key codes are GLFW key codes: 256 Escape, 258 Tab, 65 A, 67 C, 68 D, 86 V, 89 Y, 90 Z,
		// 261 Delete, 257 Enter, 262/263/264/265 Right/Left/Down/Up.
		int key = event.key();
		// In preview only Escape does anything. Every other key is swallowed.
		if (this.preview) {
			if (key == 256) {
				this.preview = false;
				this.rebuildWidgets();
			}
			return true;
		}
		if (key == 258) {
			this.controlsHidden = !this.controlsHidden;
			this.rebuildWidgets();
			return true;
		}
		// Ctrl+Z undoes and Ctrl+Shift+Z redoes. Ctrl+A adds every widget to the selection.
		if (event.hasControlDownWithQuirk()) switch (key) {
			case 65 -> {
				this.widgets.forEach(widget -> this.selected.add(widget.id));
				return true;
			}
			case 67 -> {
				this.copy();
				return true;
			}
			case 68 -> {
				this.duplicate();
				return true;
			}
			case 86 -> {
				this.paste();
				return true;
			}
			case 90 -> {
				if (event.hasShiftDown()) this.history.redo(this.widgets);
				else this.history.undo(this.widgets);
				this.selected.clear();
				this.mod.renderer.clear();
				return true;
			}
			case 89 -> {
				this.history.redo(this.widgets);
				this.selected.clear();
				this.mod.renderer.clear();
				return true;
			}
			// Other Ctrl combinations fall through, so Ctrl with an arrow key still nudges.
			default -> {
			}
		}
		if (key == 261) {
			this.delete();
			return true;
		}
		if (key == 257) {
			this.edit();
			return true;
		}
		// Escape with a selection only clears it. With nothing selected it goes to the superclass.
		if (key == 256 && !this.selected.isEmpty()) {
			this.selected.clear();
			return true;
		}
		// Arrow keys nudge the selection by 1 px, or by 8 px with Shift, and each key press is its
		// own history step.
		int deltaX = key == 263 ? -1 : key == 262 ? 1 : 0;
		int deltaY = key == 265 ? -1 : key == 264 ? 1 : 0;
		if (deltaX == 0 && deltaY == 0) return super.keyPressed(event);
		this.history.begin(this.widgets);
		for (Widget widget : this.widgets) if (this.selected.contains(widget.id)) {
			widget.x += deltaX * (event.hasShiftDown() ? 8 : 1);
			widget.y += deltaY * (event.hasShiftDown() ? 8 : 1);
		}
		this.history.commit(this.widgets);
		return true;
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while the editor is open.
		return false;
	}

	@Override
	public void onClose() {
		// When save returns false, the editor stays open.
		if (this.mod.save()) this.minecraft.setScreenAndShow(this.parent);
	}
}
