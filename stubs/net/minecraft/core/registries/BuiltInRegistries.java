// Stand-in for Minecraft's BuiltInRegistries: the identifier of a block or an entity type.
package net.minecraft.core.registries;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Block::id);
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>(EntityType::id);

    private BuiltInRegistries() {}

    public record Registry<T>(Function<T, Identifier> keys) {
        public Identifier getKey(T value) { return keys.apply(value); }
    }

    public record Block(Identifier id) {}

    public record EntityType(Identifier id) {}
}
