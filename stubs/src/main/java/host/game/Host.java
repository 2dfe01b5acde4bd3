/*
 * Stand-in for the game itself: starts Fabric's entrypoints, the integrated server and the local
 * client, then runs console lines until "stop" or the end of input. Loaded by the game class loader.
 */
package host.game;

import com.terraformersmc.modmenu.api.ModMenuApi;

import host.HostMod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.WorldData;
import xaero.common.HudMod;

public final class Host {
    private final MinecraftServer server;
    private final Minecraft client;
    private final ModMenuApi modMenu;
    private String localName;
    private double mouseX;
    private double mouseY;

    private Host(MinecraftServer server, Minecraft client, ModMenuApi modMenu) {
        this.server = server;
        this.client = client;
        this.modMenu = modMenu;
    }

    public static void run(Path modRoot, Path hostRoot, Path gameDir, String world, boolean hardcore, boolean water,
            BufferedReader console) throws Exception {
        HostMod mod = HostMod.read(modRoot);
        FabricLoader.start(gameDir);
        Files.createDirectories(FabricLoader.getInstance().getConfigDir());
        Language.load(hostRoot);
        Language.load(modRoot);
        Minecraft client = new Minecraft();
        // As in Fabric Loader, every main entrypoint runs before any client entrypoint.
        for (String name : mod.entrypoints().getOrDefault("main", List.of())) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (String name : mod.entrypoints().getOrDefault("client", List.of())) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        ModMenuApi modMenu = null;
        for (String name : mod.entrypoints().getOrDefault("modmenu", List.of())) {
            modMenu = (ModMenuApi) create(name);
        }
        MinecraftServer server = new MinecraftServer(new WorldData(world, hardcore), water,
                new ServerAdvancementManager(List.of(hostRoot, modRoot)));
        System.out.println("[host] server started: world " + world + (hardcore ? ", hardcore" : "")
                + (water ? ", water ground" : "") + "; game folder " + gameDir);
        Host host = new Host(server, client, modMenu);
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("stop")) {
                break;
            }
            try {
                host.handle(line, line.split(" +"));
            } catch (RuntimeException | IOException exception) {
                System.out.println("[host] " + exception);
            }
        }
        server.stop();
        System.out.println("[host] stopped");
    }

    /**
     * Fabric Loader also accepts static field and method references as entrypoints; this stub only
     * builds a class through its no-argument constructor.
     */
    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Host.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    private void handle(String line, String[] words) throws IOException {
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "leave" -> server.getPlayerList().leave(player(words[1]));
            case "op", "deop" -> {
                player(words[1]).op = words[0].equals("op");
                System.out.println(words[1] + (player(words[1]).op ? " is" : " is not") + " an operator");
            }
            case "hurt" -> {
                ServerPlayer player = player(words[1]);
                player.hurtServer(player.level(), player.damageSources().generic(), Float.parseFloat(words[2]));
                System.out.println(player.describe());
            }
            case "heal" -> {
                ServerPlayer player = player(words[1]);
                player.setHealth(player.getHealth() + Float.parseFloat(words[2]));
                System.out.println(player.describe());
            }
            case "effect" -> effect(player(words[1]), words[2]);
            case "give" -> {
                ServerPlayer player = player(words[1]);
                (words.length > 3 && words[3].equals("ender") ? player.getEnderChestInventory() : player.getInventory())
                        .add(new ItemStack(new Item(Identifier.parse(words[2]))));
                System.out.println(player.describe());
            }
            case "xp" -> {
                player(words[1]).setExperienceLevels(Integer.parseInt(words[2]));
                System.out.println(player(words[1]).describe());
            }
            case "grant" -> grant(player(words[1]), Identifier.parse(words[2]));
            case "waypoint" -> waypoint(line.substring("waypoint ".length()));
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.tick();
                    client.tick();
                }
                System.out.println("[host] ticked " + ticks);
            }
            case "respawn" -> respawn(words.length > 1 ? player(words[1]) : null);
            case "player" -> System.out.println(player(words[1]).describe());
            case "world" -> System.out.println(server.describe());
            case "hud" -> HudElementRegistry.render(new GuiGraphicsExtractor(client.guiWidth(), client.guiHeight()),
                    new DeltaTracker() { });
            case "modmenu" -> client.setScreenAndShow(modMenu.getModConfigScreenFactory().create(new Screen(Component.literal("Mods")) { }));
            case "screen" -> printScreen();
            case "click", "drag", "release" -> mouse(words[0], Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "esc" -> screen().onClose();
            case "size" -> client.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            default -> command(line, words);
        }
    }

    // The local client joins with the first player, and with that player again after it left.
    private void join(String name) {
        boolean local = client.getConnection() == null && (localName == null || localName.equals(name));
        if (local) {
            localName = name;
        }
        server.getPlayerList().join(name, local ? client : null);
    }

    private void command(String line, String[] words) {
        if (line.startsWith("/")) {
            server.runCommand(line.substring(1), new CommandSourceStack(null));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            server.runCommand(line.substring(line.indexOf('/') + 1), new CommandSourceStack(player(words[0])));
        } else {
            System.out.println("[host] unknown line: " + line);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static void effect(ServerPlayer player, String effect) {
        switch (effect) {
            case "poison" -> player.addEffect(MobEffects.POISON);
            case "wither" -> player.addEffect(MobEffects.WITHER);
            case "freeze" -> player.setTicksFrozen(140);
            case "absorption" -> player.setAbsorptionAmount(player.getAbsorptionAmount() + 4f);
            case "clear" -> player.removeAllEffects();
            default -> throw new IllegalArgumentException("effect: poison, wither, freeze, absorption or clear");
        }
        System.out.println(player.describe());
    }

    private void grant(ServerPlayer player, Identifier id) {
        AdvancementHolder advancement = server.getAdvancements().get(id);
        if (advancement == null) {
            throw new IllegalArgumentException("no advancement " + id);
        }
        advancement.criteria().forEach(criterion -> player.getAdvancements().award(advancement, criterion));
        System.out.println(player.describe());
    }

    private static void waypoint(String label) {
        try {
            HudMod.Module module = HudMod.INSTANCE.getHud().getModuleManager().getModules().iterator().next();
            module.getCurrentSession().getWorldManager().getCurrentRootContainer().getAllWorldsIterable().iterator()
                    .next().waypointSets.get(0).add(label);
            System.out.println("[minimap] waypoint " + label);
        } catch (NoClassDefFoundError missing) {
            System.out.println("[host] the minimap is not installed");
        }
    }

    // With a name, that player's client asks to respawn; without, the local death screen's button is pressed.
    private void respawn(ServerPlayer player) {
        if (player != null) {
            player.connection.handleClientCommand(new ServerboundClientCommandPacket(
                    ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
            System.out.println(player.describe());
            return;
        }
        if (!(client.screen instanceof DeathScreen deathScreen)) {
            throw new IllegalStateException("no death screen is open");
        }
        Button button = deathScreen.respawnButton();
        if (!button.active) {
            System.out.println("[host] the respawn button is disabled: " + button.getMessage().getString());
            return;
        }
        button.onClick(0, 0);
        System.out.println(player(localName).describe());
    }

    private Screen screen() {
        if (client.screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.screen;
    }

    // Drawn first, as a frame would be, since drawing may lay the widgets out; printed after them.
    private void printScreen() {
        Screen screen = screen();
        PrintStream console = System.out;
        ByteArrayOutputStream draws = new ByteArrayOutputStream();
        System.setOut(new PrintStream(draws, true, StandardCharsets.UTF_8));
        try {
            screen.extractRenderState(new GuiGraphicsExtractor(screen.width, screen.height), (int) mouseX, (int) mouseY, 0f);
        } finally {
            System.setOut(console);
        }
        System.out.println("screen \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height);
        for (AbstractWidget widget : screen.widgets()) {
            System.out.println("  widget " + widget.describe());
        }
        System.out.print("draws:\n" + draws.toString(StandardCharsets.UTF_8));
    }

    private void mouse(String action, double x, double y) {
        Screen screen = screen();
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        boolean handled = switch (action) {
            case "click" -> screen.mouseClicked(event, false);
            case "drag" -> screen.mouseDragged(event, x - mouseX, y - mouseY);
            default -> screen.mouseReleased(event);
        };
        mouseX = x;
        mouseY = y;
        System.out.println("[host] " + action + " " + (handled ? "handled" : "not handled"));
    }
}
