/*
 * Integer bit flags meant to be combined with bitwise OR. Every named value except FLAG_NONE and
 * FLAG_MASK is a distinct power of two.
 */
package app.ui.table;

public interface AccessFlags {
    int FLAG_NONE = 0;

    int FLAG_ONE = 1;
    int FLAG_TWO = 2;
    int FLAG_FOUR = 4;
    int FLAG_EIGHT = 8;
    int FLAG_SIXTEEN = 16;
    int FLAG_THIRTYTWO = 32;
    int FLAG_SIXTYFOUR = 64;

    int FLAG_NEXT_MATCH = 256;

    int FLAG_PREVIOUS_MATCH = 512;


    int FLAG_4096 = 4096;
    int FLAG_8192 = 8192;
    int FLAG_16384 = 16384;
    int FLAG_32768 = 32768;

    int FLAG_FIND = 65536;
    int FLAG_HAS_MATCHES = FLAG_FIND * 2;


    int FLAG_1048576 = FLAG_HAS_MATCHES * 8;


    /**
     * Equals 4096 + 8192 + 16384 + 32768, so ANDing with it keeps only those four flag bits.
     */
    int FLAG_MASK = 61440;
}
