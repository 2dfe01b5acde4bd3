// Stand-in for the host (Minecraft's renderer): prints each draw call at its place after the current pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        draw("text", x, y, "\"" + text + "\" " + colour(color) + (shadow ? " shadow" : ""));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draw("fill", x1, y1, size(x2 - x1, y2 - y1) + " " + colour(color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        draw("outline", x, y, size(width, height) + " " + colour(color));
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
        draw("line", x1, y, size(x2 - x1, 1) + " " + colour(color));
    }

    public void verticalLine(int x, int y1, int y2, int color) {
        draw("line", x, y1, size(1, y2 - y1) + " " + colour(color));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        draw("sprite", x, y, sprite + " " + size(width, height));
    }

    public void item(ItemStack stack, int x, int y) {
        draw("item", x, y, stack + " " + size(16, 16));
    }

    public void face(PlayerSkin skin, int x, int y, int size) {
        draw("face", x, y, skin.name() + " " + size(size, size));
    }

    /**
     * Nothing is drawn here: each call prints its kind, its corner after the pose and the rest,
     * where Minecraft's renderer would draw the element.
     */
    private void draw(String kind, float x, float y, String rest) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        System.out.println("  " + kind + " " + number(at.x) + "," + number(at.y) + " " + rest);
    }

    /**
     * Only the pose's scale terms are applied, so a rotated pose prints the unrotated size.
     */
    private String size(float width, float height) {
        return number(width * pose.m00()) + "x" + number(height * pose.m11());
    }

    private static String number(float value) {
        return value == Math.rint(value) ? Integer.toString((int) value) : String.format("%.2f", value);
    }

    private static String colour(int color) {
        return String.format("#%08x", color);
    }
}
