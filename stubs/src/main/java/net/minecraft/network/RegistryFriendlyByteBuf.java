// Stand-in for the host (Minecraft): the packet buffer, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class RegistryFriendlyByteBuf {
    private final ByteBuf buffer = Unpooled.buffer();

    public int readableBytes() {
        return buffer.readableBytes();
    }

    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    /**
     * Accepts up to ten bytes through readVarLong and fails only past 32 bits, where Minecraft's
     * FriendlyByteBuf fails after five bytes.
     */
    public int readVarInt() {
        long value = readVarLong();
        if (value >>> 32 != 0) {
            throw new IllegalStateException("VarInt too big");
        }
        return (int) value;
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte next = buffer.readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }

    public void writeUUID(UUID id) {
        buffer.writeLong(id.getMostSignificantBits());
        buffer.writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(buffer.readLong(), buffer.readLong());
    }

    public void writeUtf(String value, int maxLength) {
        // Checks only the character count, where Minecraft throws an EncoderException and also
        // limits the encoded byte length.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Too-long strings throw IllegalStateException here, where Minecraft throws a netty
        // DecoderException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("String too long: " + length + " bytes, max " + maxLength);
        }
        String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too long: " + value.length() + " characters, max " + maxLength);
        }
        return value;
    }

    public void writeFloat(float value) {
        buffer.writeFloat(value);
    }

    public float readFloat() {
        return buffer.readFloat();
    }

    public void writeBoolean(boolean value) {
        buffer.writeBoolean(value);
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }
}
