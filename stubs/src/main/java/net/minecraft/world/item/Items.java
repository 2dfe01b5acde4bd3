// Stand-in for the host (Minecraft): the items in use.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item SKELETON_SKULL = new Item(Identifier.withDefaultNamespace("skeleton_skull"));
    public static final Item PLAYER_HEAD = new Item(Identifier.withDefaultNamespace("player_head"));

    private Items() {
    }
}
