// Stand-in for the host (Minecraft): a living entity, the type that dies.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public abstract class LivingEntity {
    public abstract Component getDisplayName();
}
