// Stand-in for the host (Minecraft): chat text, literal or translated, with an optional colour.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    final String key;
    final String text;
    final Object[] args;
    ChatFormatting style;

    Component(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(null, text, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, null, args);
    }

    /**
     * Holds one colour only, where Minecraft's withStyle merges the formatting into a full Style.
     */
    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] resolved = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
        String format = Language.get(key);
        try {
            // Uses String.format, so any Java specifier works, while Minecraft's translations take
            // only %s and %n$s placeholders.
            return String.format(format, resolved);
        } catch (IllegalFormatException exception) {
            return format;
        }
    }

    // Chat lines print the colour first, as in "<red> text".
    @Override
    public String toString() {
        return (style == null ? "" : "<" + style.name().toLowerCase() + "> ") + getString();
    }
}
