// Stand-in for Minecraft's EntityHitResult: an entity under the crosshair.
package net.minecraft.world.phys;

import net.minecraft.core.registries.BuiltInRegistries;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) { this.entity = entity; }

    @Override public Type getType() { return Type.ENTITY; }

    public Entity getEntity() { return entity; }

    public record Entity(BuiltInRegistries.EntityType getType) {}
}
