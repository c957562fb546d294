/*
 * Gives secondary screens a paged list of rows. A subclass's buildRows registers each row as a
 * deferred Runnable instead of creating widgets at once. Each init clears the rows and labels,
 * rebuilds them, works out how many rows fit, and runs only the rows of the current page, placing
 * each one 26 px below the last from y 35. Any change that alters the rows calls rebuildWidgets,
 * which runs this whole pass again.
 */
package it.lansaza.fastf3.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Small paged form framework for secondary screens. */
public abstract class FormScreen extends Screen {
	/**
	 * An EditBox draws no label of its own, so field labels are kept here and drawn in
	 * extractRenderState.
	 */
	private record Label(Component text, int x, int y) {
	}

	protected final Screen parent;
	private final List<Label> labels = new ArrayList<>();
	/**
	 * Each Runnable adds its widgets at the current rowY, so a row must be run only while init is
	 * placing it.
	 */
	protected final List<Runnable> rows = new ArrayList<>();
	/**
	 * The page survives rebuilds and is clamped in init.
	 */
	protected int page;
	protected int rowY;
	/**
	 * Empty means no message is drawn.
	 */
	protected String status = "";

	protected FormScreen(Screen parent, String titleKey) {
		super(Component.translatable(titleKey));
		this.parent = parent;
	}

	protected abstract void buildRows();

	@Override
	protected void init() {
		this.labels.clear();
		this.rows.clear();
		this.buildRows();
		// For example, a height of 360 gives 260 / 26 = 10 rows per page, so 23 rows need (23 + 9)
		// / 10 = 3 pages. Very small heights still allow 1 row.
		int capacity = Math.max(1, (this.height - 100) / 26);
		int pages = Math.max(1, (this.rows.size() + capacity - 1) / capacity);
		// Clamping keeps the page valid when rows are removed, such as after the last row on the
		// final page is deleted.
		this.page = Math.clamp(this.page, 0, pages - 1);
		this.rowY = 35;
		for (int i = this.page * capacity, stop = Math.min(this.rows.size(), (this.page + 1) * capacity); i < stop; ++i) {
			this.rows.get(i).run();
			this.rowY += 26;
		}
		Button previous = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
			--this.page;
			this.rebuildWidgets();
		}).bounds(this.width / 2 - 150, this.height - 28, 40, 20).build());
		// Each arrow button is disabled at its end, so the page never goes out of range through
		// them.
		previous.active = this.page > 0;
		this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.onClose()).bounds(this.width / 2 - 100, this.height - 28, 200, 20).build());
		Button next = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
			++this.page;
			this.rebuildWidgets();
		}).bounds(this.width / 2 + 110, this.height - 28, 40, 20).build());
		next.active = this.page + 1 < pages;
	}

	protected void action(String key, Runnable action) {
		this.action(Component.translatable(key), action, null);
	}

	/**
	 * The label is fixed when the row is registered, so a changing label only updates after a
	 * rebuild.
	 */
	protected void action(Component label, Runnable action, String tip) {
		this.rows.add(() -> {
			Button button = Button.builder(label, ignored -> action.run()).bounds(this.width / 2 - 150, this.rowY, 300, 20).build();
			if (tip != null) button.setTooltip(Tooltip.create(Component.translatable(tip)));
			this.addRenderableWidget(button);
		});
	}

	protected void toggle(String key, BooleanSupplier get, Consumer<Boolean> set) {
		// The label reads the value during buildRows, and the click reads it again before flipping
		// it, then rebuilds so the label shows the new value.
		this.action(Component.translatable(key).append(": ").append(Component.translatable(get.getAsBoolean() ? "options.on" : "options.off")), () -> {
			set.accept(!get.getAsBoolean());
			this.rebuildWidgets();
		}, null);
	}

	/**
	 * The starting value is captured when the row is registered. The setter runs on every edit,
	 * and any RuntimeException it throws marks the input as invalid.
	 */
	protected void field(String key, String value, int max, Consumer<String> setter) {
		this.rows.add(() -> {
			EditBox box = new EditBox(this.font, this.width / 2 - 5, this.rowY, 155, 20, Component.translatable(key));
			box.setMaxLength(max);
			box.setValue(value);
			box.setResponder(input -> {
				try {
					setter.accept(input);
					box.setTextColor(0xFFFFFFFF);
					// The status line is shared by all fields, so a valid edit in any field clears
					// another field's error message.
					this.status = "";
				} catch (RuntimeException ignored) {
					box.setTextColor(0xFFFF6666);
					this.status = Component.translatable("fastf3.error.value").getString();
				}
			});
			this.addRenderableWidget(box);
			// Label text is cut to 140 px when drawn, so it stays left of the box at width / 2 -
			// 5.
			this.labels.add(new Label(Component.translatable(key), this.width / 2 - 150, this.rowY + 6));
		});
	}

	@Override
	protected void rebuildWidgets() {
		this.labels.clear();
		super.rebuildWidgets();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
		for (Label label : this.labels)
			graphics.text(this.font, this.font.plainSubstrByWidth(label.text.getString(), 140), label.x, label.y, 0xFFE0E0E0);
		if (!this.status.isEmpty())
			graphics.centeredText(this.font, this.font.plainSubstrByWidth(this.status, this.width - 12), this.width / 2, this.height - 45, 0xFFFFBB66);
	}

	@Override
	public void onClose() {
		// Only returns to the parent. Values have already been written by each field's setter as
		// they were typed.
		this.minecraft.setScreenAndShow(this.parent);
	}
}
