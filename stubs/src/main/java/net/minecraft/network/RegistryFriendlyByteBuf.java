// Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer written, then read, in order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {

    private final ByteBuffer bytes = ByteBuffer.allocate(256);
    private int writeIndex;
    private int readIndex;

    public void writeBoolean(boolean value) {
        bytes.put(writeIndex++, (byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return bytes.get(readIndex++) != 0;
    }

    public void writeFloat(float value) {
        bytes.putFloat(writeIndex, value);
        writeIndex += 4;
    }

    public float readFloat() {
        float value = bytes.getFloat(readIndex);
        readIndex += 4;
        return value;
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            bytes.put(writeIndex++, (byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        bytes.put(writeIndex++, (byte) value);
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = bytes.get(readIndex++);
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** The bytes written so far: what goes over the wire. */
    public byte[] written() {
        return Arrays.copyOf(bytes.array(), writeIndex);
    }
}
