/*
 * Lists every id in the provider registry as a button showing its translated name followed by the
 * literal {id} placeholder. Choosing one passes the id to the caller's consumer and then closes
 * the screen.
 */
package it.lansaza.fastf3.screen;

import it.lansaza.fastf3.FastF3;
import it.lansaza.fastf3.data.ProviderRegistry;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Variable selector. */
public final class ProviderScreen extends FormScreen {
    private final Consumer<String> select;

    public ProviderScreen(final Screen parent, final Consumer<String> select) { super(parent, "fastf3.variables"); this.select = select; }

    @Override protected void buildRows() {
        final ProviderRegistry registry = FastF3.INSTANCE.providers;
        for (final String id : registry.ids()) {
            final MutableComponent label = Component.translatable(registry.metadata(id).translationKey()).append(" {" + id + "}");
            // The consumer runs before onClose, so the caller receives the id while this screen is
            // still current.
            action(label, () -> { select.accept(id); onClose(); }, "fastf3.provider." + id + ".tip");
        }
    }
}
