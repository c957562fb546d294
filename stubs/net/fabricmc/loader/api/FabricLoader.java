// Stand-in for Fabric Loader's FabricLoader: the config folder and the mods that the host loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path configDir;
    private final List<ModContainer> mods;

    public FabricLoader(Path configDir, List<ModContainer> mods) {
        this.configDir = configDir;
        this.mods = List.copyOf(mods);
        instance = this;
    }

    public static FabricLoader getInstance() { return instance; }

    public Path getConfigDir() { return configDir; }

    public Collection<ModContainer> getAllMods() { return mods; }

    /**
     * A mod here carries only an id and a name, unlike Fabric Loader's, which also has a version
     * and more.
     */
    public record ModContainer(ModMetadata metadata) {
        public ModMetadata getMetadata() { return metadata; }
    }

    public record ModMetadata(String id, String name) {
        public String getId() { return id; }

        public String getName() { return name; }
    }
}
