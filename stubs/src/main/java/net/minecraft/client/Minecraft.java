// Stand-in for the host (Minecraft): the local client: its player, connection, open screen, GUI size and tasks.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public LocalPlayer player;
    public Screen screen;
    private ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /**
     * The GUI starts at a fixed 480 by 270 here and changes only through resize; Minecraft takes
     * the scaled size from its window.
     */
    private int guiWidth = 480;
    private int guiHeight = 270;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    // Work queued here runs on the next client tick.
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Minecraft's setScreen opens the death screen when asked to close while the player is dead;
     * this one opens or closes exactly what it is given.
     */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
        System.out.println("[screen] " + (screen == null ? "closed" : screen.getTitle().getString()));
    }

    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void tick() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        if (screen != null) {
            screen.tick();
        }
    }

    public void connect(ServerGamePacketListenerImpl server, GameProfile profile) {
        connection = new ClientPacketListener(server);
        player = new LocalPlayer(profile);
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection = null;
        player = null;
        tasks.clear();
        setScreenAndShow(null);
    }

    // The death screen's title-screen button: leave the server.
    public void leaveServer() {
        ServerGamePacketListenerImpl server = connection.server;
        server.player.server.getPlayerList().leave(server.player);
    }

    public void showDeathScreen(Component cause, boolean hardcore, int score) {
        setScreenAndShow(new DeathScreen(cause, hardcore, score));
    }

    public void onRespawn() {
        if (screen instanceof DeathScreen) {
            setScreenAndShow(null);
        }
    }
}
