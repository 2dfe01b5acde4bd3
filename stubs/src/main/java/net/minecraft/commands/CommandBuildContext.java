// Stand-in for the host (Minecraft): what commands may look up while they are built; nothing here.
package net.minecraft.commands;

public interface CommandBuildContext {
}
