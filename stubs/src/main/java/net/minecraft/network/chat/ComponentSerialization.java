// Stand-in for the host (Minecraft): writes a component on the wire with its key, colour and arguments.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buffer) {
            boolean translatable = buffer.readBoolean();
            String value = buffer.readUtf(32767);
            int style = buffer.readVarInt();
            Object[] args = new Object[buffer.readVarInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = buffer.readBoolean() ? decode(buffer) : buffer.readUtf(32767);
            }
            Component component = translatable ? new Component(value, null, args) : new Component(null, value, args);
            return style == 0 ? component : component.withStyle(ChatFormatting.values()[style - 1]);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Component component) {
            // Uses its own layout: kind flag, key or text, colour ordinal plus one with 0 for
            // none, then flagged arguments. Minecraft encodes components as NBT.
            buffer.writeBoolean(component.key != null);
            buffer.writeUtf(component.key != null ? component.key : component.text, 32767);
            buffer.writeVarInt(component.style == null ? 0 : component.style.ordinal() + 1);
            buffer.writeVarInt(component.args.length);
            for (Object arg : component.args) {
                buffer.writeBoolean(arg instanceof Component);
                if (arg instanceof Component nested) {
                    encode(buffer, nested);
                } else {
                    // Plain arguments travel as text, so numbers decode as strings.
                    buffer.writeUtf(String.valueOf(arg), 32767);
                }
            }
        }
    };

    private ComponentSerialization() {
    }
}
