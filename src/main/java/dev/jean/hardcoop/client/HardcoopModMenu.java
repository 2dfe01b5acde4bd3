/*
 * Hands Mod Menu the config screen's constructor, which receives the parent screen.
 */
package dev.jean.hardcoop.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class HardcoopModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return HardcoopConfigScreen::new;
    }
}
