// Stand-in for the host (Minecraft): a kind of damage and the death message it gives.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public record DamageSource(String msgId) {
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        return Component.translatable("death.attack." + msgId, killed.getDisplayName());
    }
}
