// Stand-in for the host (Minecraft): a list of item stacks, the inventory and the ender chest.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class SimpleContainer {
    private final List<ItemStack> items = new ArrayList<>();

    public void add(ItemStack stack) {
        items.add(stack);
    }

    public void clearContent() {
        items.clear();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
