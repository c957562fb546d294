/*
 * Builds a list of project rows from a JSON catalogue bundled on the classpath. Each project is
 * marked installed or absent by comparing its listed names with the display name and id of every
 * mod Fabric has loaded. Each project also gets buttons that open a link-confirmation screen, one
 * for each link present. A read or parse failure stops building and sets an error status rather
 * than propagating.
 */
package it.lansaza.fastf3.screen;

import com.google.gson.reflect.TypeToken;

import it.lansaza.fastf3.config.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Project links without network checks. */
public final class ModsScreen extends FormScreen {
    /**
     * Gson fills these components from each JSON object; a link missing from the catalogue stays
     * null, and that button is then skipped.
     */
    private record Project(String name, List<String> names, String curseforge, String modrinth) {}

    public ModsScreen(final Screen parent) { super(parent, "fastf3.mods"); }

    @Override protected void buildRows() {
        try (InputStream stream = ModsScreen.class.getResourceAsStream("/assets/fastf3/projects.json")) {
            // A missing resource leaves the page empty and sets no status message.
            if (stream == null) return;
            final List<Project> projects = ConfigStore.JSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), new TypeToken<List<Project>>() {}.getType());
            for (final Project project : projects) {
                // The match is case-insensitive against either the mod's name or its id, so a
                // names entry "Foo" matches a loaded mod whose id is "foo".
                final boolean installed = FabricLoader.getInstance().getAllMods().stream().anyMatch(mod ->
                        project.names.stream().anyMatch(name -> name.equalsIgnoreCase(mod.getMetadata().getName()) || name.equalsIgnoreCase(mod.getMetadata().getId())));
                // The no-op action and null tip make this a display-only status row.
                action(Component.literal(project.name + " — ").append(Component.translatable(installed ? "fastf3.mod.installed" : "fastf3.mod.absent")), () -> {}, null);
                if (project.modrinth != null) action("fastf3.mod.modrinth", () -> ConfirmLinkScreen.confirmLinkNow(this, URI.create(project.modrinth)));
                if (project.curseforge != null) action("fastf3.mod.curseforge", () -> ConfirmLinkScreen.confirmLinkNow(this, URI.create(project.curseforge)));
            }
            // This row is added after every project, and no network request is made to check for
            // updates.
            action(Component.translatable("fastf3.mod.updates_unavailable"), () -> {}, "fastf3.mod.updates.tip");
        } catch (final IOException | RuntimeException exception) { status = Component.translatable("fastf3.error.catalog").getString(); }
    }
}
