package it.lansaza.fastf3.screen;

import it.lansaza.fastf3.condition.Condition;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Recursive compact editor for nested boolean predicates. */
public final class ConditionScreen extends FormScreen {
	private final Supplier<Condition> get;
	private final Consumer<Condition> set;
	private final int depth;

	public ConditionScreen(Screen parent, Supplier<Condition> get, Consumer<Condition> set, int depth) {
		super(parent, "fastf3.conditions");
		this.get = get;
		this.set = set;
		this.depth = depth;
	}

	@Override
	protected void buildRows() {
		Condition rule = this.get.get();
		// The toggle reads the live value rather than the captured rule, so the label reflects the
		// state after each rebuild; turning it off hands null to the parent.
		toggle("fastf3.condition.enabled", () -> this.get.get() != null, value -> this.set.accept(value ? new Condition() : null));
		if (rule == null) return;
		this.action(Component.translatable("fastf3.condition.operator").append(": ").append(Component.translatable("fastf3.operator." + rule.operator.name().toLowerCase(Locale.ROOT))), () -> {
			// Cycles through every operator in declaration order and wraps from the last back to
			// the first.
			rule.operator = Condition.Operator.values()[(rule.operator.ordinal() + 1) % Condition.Operator.values().length];
			this.rebuildWidgets();
		}, "fastf3.condition.tip");
		if (rule.operator == Condition.Operator.AND || rule.operator == Condition.Operator.OR) {
			for (int i = 0; i < rule.children.size(); ++i) {
				final int index = i;
				final Condition[] child = {rule.children.get(i)};
				// The child editor keeps its own rule, not a read of its index; a null result removes
				// that child, shifting later ones down, turning it on again puts a new rule back at
				// that index, and the rebuild after returning renumbers the rows.
				this.action(Component.translatable("fastf3.condition.rule", i + 1), () -> this.minecraft.setScreenAndShow(new ConditionScreen(this, () -> child[0], value -> {
					if (value == null) rule.children.remove(index);
					else rule.children.add(index, value);
					child[0] = value;
				}, this.depth + 1)), null);
			}
			// Caps nesting at depth 4 and each group at 16 children; existing children beyond
			// these limits stay editable but no more can be added.
			if (this.depth < 4 && rule.children.size() < 16) this.action("fastf3.add", () -> {
				rule.children.add(new Condition());
				this.rebuildWidgets();
			});
		} else {
			this.action(Component.translatable("fastf3.condition.provider").append(": ").append(Component.translatable("fastf3.provider." + rule.provider)), () -> this.minecraft.setScreenAndShow(new ProviderScreen(this, id -> rule.provider = id)), null);
			// AVAILABLE and UNAVAILABLE compare nothing, so they get no value field.
			if (rule.operator != Condition.Operator.AVAILABLE && rule.operator != Condition.Operator.UNAVAILABLE) this.field("fastf3.condition.value", rule.value, 256, value -> rule.value = value);
		}
	}
}
