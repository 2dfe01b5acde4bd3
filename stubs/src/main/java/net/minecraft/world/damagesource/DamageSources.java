// Stand-in for the host (Minecraft): the damage kinds in use.
package net.minecraft.world.damagesource;

public final class DamageSources {
    private final DamageSource generic = new DamageSource("generic");
    private final DamageSource genericKill = new DamageSource("genericKill");

    public DamageSource generic() {
        return generic;
    }

    public DamageSource genericKill() {
        return genericKill;
    }
}
