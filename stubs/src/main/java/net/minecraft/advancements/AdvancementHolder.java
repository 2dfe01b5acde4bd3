// Stand-in for the host (Minecraft): an advancement, its title and its criteria.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Component title, List<String> criteria) {
}
