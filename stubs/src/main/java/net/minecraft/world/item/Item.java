// Stand-in for the host (Minecraft): an item kind.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public record Item(Identifier id) {
}
