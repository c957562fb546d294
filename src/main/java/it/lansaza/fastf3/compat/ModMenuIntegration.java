/*
 * Hands the Mod Menu API the SettingsScreen constructor, so Mod Menu can open the settings screen
 * as this mod's configuration screen.
 */
package it.lansaza.fastf3.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import it.lansaza.fastf3.screen.SettingsScreen;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SettingsScreen::new;
    }
}
