// Stand-in for the long-connection SDK (not served): an unsigned 16-bit value of a packet header (a command word).
package com.inke.conn.core.uint;

public final class UInt16 {
    private final int value;

    private UInt16(int value) {
        this.value = value & 0xFFFF;
    }

    public static UInt16 of(int value) {
        return new UInt16(value);
    }

    public int value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt16 && ((UInt16) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
