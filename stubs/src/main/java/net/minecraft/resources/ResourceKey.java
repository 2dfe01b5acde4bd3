// Stand-in for the host (Minecraft): a typed registry key.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
