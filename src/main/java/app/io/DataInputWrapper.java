/*
 * Wraps another DataInput and forwards every DataInput read to it unchanged. It adds helpers for
 * fixed binary layouts: skipping an int, reading a run of ints into an array, and checking that
 * the next int has a known value. The helpers read through the same delegate, so each call
 * advances the one shared stream position in call order.
 */
package app.io;

import java.io.DataInput;
import java.io.IOException;

public class DataInputWrapper implements DataInput {
    public final DataInput input;

    public DataInputWrapper(DataInput input) {
        this.input = input;
    }

    /**
     * Skips the four bytes an int occupies without decoding them.
     */
    public void skipInt() throws IOException {
        input.skipBytes(4);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return input.readByte();
    }

    @Override
    public char readChar() throws IOException {
        return input.readChar();
    }

    @Override
    public double readDouble() throws IOException {
        return input.readDouble();
    }

    @Override
    public float readFloat() throws IOException {
        return input.readFloat();
    }

    @Override
    public void readFully(byte[] buffer) throws IOException {
        input.readFully(buffer);
    }

    @Override
    public int readInt() throws IOException {
        return input.readInt();
    }

    @Override
    public String readLine() throws IOException {
        return input.readLine();
    }

    @Override
    public long readLong() throws IOException {
        return input.readLong();
    }

    @Override
    public short readShort() throws IOException {
        return input.readShort();
    }

    @Override
    public String readUTF() throws IOException {
        return input.readUTF();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return input.readUnsignedByte();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return input.readUnsignedShort();
    }

    @Override
    public int skipBytes(int n) throws IOException {
        return input.skipBytes(n);
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        input.readFully(buffer, offset, length);
    }

    /**
     * Reads length ints one after another through readInt. A length of 0 returns an empty array,
     * and a negative length fails at array creation with NegativeArraySizeException.
     */
    public int[] readIntArray(int length) throws IOException {
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = readInt();
        }
        return array;
    }

    /**
     * The int is consumed even when it does not match. On a mismatch both values appear as 8-digit
     * hex, so expected 16 and read 32 give "Expected: 0x00000010, got: 0x00000020".
     */
    public void expectInt(int expected) throws IOException {
        int actual = readInt();
        if (actual != expected) {
            throw new IOException(String.format(
                "Expected: 0x%08x, got: 0x%08x", expected, actual));
        }
    }
}
