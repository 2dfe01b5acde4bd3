// Stand-in for the host (Minecraft): one player's advancement progress.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.criteria()));
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress current = getOrStartProgress(advancement);
        boolean wasDone = current.isDone();
        if (!current.grant(criterion)) {
            return false;
        }
        if (!wasDone && current.isDone()) {
            // Completion is only printed, with no rewards, toast or chat announcement as in
            // Minecraft.
            System.out.println("[advancement " + player.getGameProfile().name() + "] " + advancement.title().getString());
        }
        return true;
    }

    public boolean revoke(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).revoke(criterion);
    }

    public List<String> done() {
        return progress.entrySet().stream().filter(entry -> entry.getValue().isDone())
                .map(entry -> entry.getKey().id().toString()).toList();
    }
}
