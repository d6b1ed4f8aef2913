/*
 * Names single-bit int masks for flag tests. Each constant equals 2 raised to its suffix, so the
 * constants combine with | and are tested with &. Bits 5 to 7 have no constant. BIT_31 is negative
 * because it is the sign bit of an int.
 */
package app.parse;

// Bit flag constants.

public interface StyleFlags {

    public static final int NONE = 0;
    public static final int BIT_0 = 1;
    public static final int BIT_1 = 2;
    public static final int BIT_2 = 4;
    public static final int BIT_3 = 8;
    public static final int BIT_4 = 16;
    public static final int BIT_8 = 256; //(0x100)
    public static final int BIT_9 = 512; //0x200
    public static final int BIT_10 = 1024; //0x400
    public static final int BIT_11 = 2048; //0x800
    /**
     * HistogramSampler tests this value, 4096, by passing the literal to hasFlag rather than this
     * name.
     */
    public static final int BIT_12 = 4096; //0x1000
    public static final int BIT_13 = 8192;
    public static final int BIT_14 = 16384;
    public static final int BIT_15 = 32768;
    public static final int BIT_16 = 65536;
    public static final int BIT_17 = 131072;
    public static final int BIT_18 = 262144;
    public static final int BIT_19 = 524288;
    public static final int BIT_20 = 1048576;
    public static final int BIT_21 = 2097152;
    public static final int BIT_22 = 4194304;
    public static final int BIT_23 = 8388608;
    public static final int BIT_24 = 16777216;
    public static final int BIT_25 = 33554432;
    public static final int BIT_26 = 67108864;
    public static final int BIT_27 = 134217728;
    public static final int BIT_28 = 268435456;
    public static final int BIT_29 = 536870912;
    public static final int BIT_30 = 1073741824;
    /**
     * Equals Integer.MIN_VALUE. Test it with (x & BIT_31) != 0, because a check such as > 0 fails
     * for this bit.
     */
    public static final int BIT_31 = -2147483648;
}
