// Stand-in for the host (Minecraft): a permission, by the level it needs.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
