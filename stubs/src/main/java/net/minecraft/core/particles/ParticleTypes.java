// Stand-in for the host (Minecraft): particle types, by id.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final Identifier CHERRY_LEAVES = Identifier.withDefaultNamespace("cherry_leaves");

    private ParticleTypes() {
    }
}
