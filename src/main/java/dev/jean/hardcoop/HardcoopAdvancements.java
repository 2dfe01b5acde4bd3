/*
 * Defines identifiers for three advancements in the mod's namespace and grants one of them to the
 * online party. A grant looks up the advancement through the server's advancement manager and
 * awards it by completing the criterion named "earned", so the advancement definition needs a
 * criterion with that name. Players marked as excluded in the config are skipped.
 */
package dev.jean.hardcoop;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class HardcoopAdvancements {
    static final Identifier WE_GO_AGAIN = id("we_go_again");
    static final Identifier ONE_HEART_ONE_PARTY = id("one_heart_one_party");
    static final Identifier FOR_THOSE_WHO_COME_AFTER = id("for_those_who_come_after");

    private static final String EARNED_CRITERION = "earned";

    private HardcoopAdvancements() {
    }

    // Grants the advancement to every online player who is not excluded.
    static void awardParty(MinecraftServer server, Identifier id) {
        // An unknown identifier is logged as an error and nobody receives anything.
        AdvancementHolder advancement = server.getAdvancements().get(id);
        if (advancement == null) {
            Hardcoop.LOGGER.error("Could not find Hardcoop advancement {}", id);
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Exclusion is read from the config for each player at grant time.
            if (Hardcoop.config().isExcluded(player.getUUID())) {
                continue;
            }
            player.getAdvancements().award(advancement, EARNED_CRITERION);
        }
    }

    /**
     * For example id("we_go_again") gives hardcoop:we_go_again.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(Hardcoop.MOD_ID, path);
    }
}
