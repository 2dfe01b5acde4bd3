// Stand-in for the host (Minecraft): the status effects in use.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect POISON = new MobEffect("poison");
    public static final MobEffect WITHER = new MobEffect("wither");

    private MobEffects() {
    }
}
