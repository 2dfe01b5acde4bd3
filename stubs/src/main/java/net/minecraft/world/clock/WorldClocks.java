// Stand-in for the host (Minecraft): the clocks' registry keys.
package net.minecraft.world.clock;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));

    private WorldClocks() {
    }
}
