// Stand-in for Mod Menu's ModMenuApi: the `modmenu` entrypoint that hands Mod Menu a config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * Abstract here, so every entrypoint must supply it; Mod Menu's default gives no screen.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
