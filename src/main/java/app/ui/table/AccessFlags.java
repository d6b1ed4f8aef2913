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

    int FLAG_256 = 256;

    int FLAG_512 = 512;


    int FLAG_4096 = 4096;
    int FLAG_8192 = 8192;
    int FLAG_16384 = 16384;
    int FLAG_32768 = 32768;

    int FLAG_65536 = 65536;
    int FLAG_131072 = FLAG_65536 * 2;


    int FLAG_1048576 = FLAG_131072 * 8;


    int FLAG_MASK = 61440;
}
