/*
 * Slots are handed out in insertion order: each put takes the next free slot, records colour and
 * name there, and points the key at it. The key array has indexSize entries, and -1 marks a key
 * with no slot. Keys run from 1 to indexSize.
 */
package app.ui.table;

import app.core.Diagnostics;

// table storing a colour and a name per slot, and an index linking 1-based keys with their slot
public final class SlotIndex {
    private Integer[] colors;
    private String[] names;
    private int[] slots;

    /**
     * Next free slot, which also equals the number of puts so far.
     */
    private int count;

    public SlotIndex(int size, int indexSize) {
        colors = new Integer[size];
        names = new String[size];
        slots = new int[indexSize];
        for (int i = 0; i < indexSize; i++)
            slots[i] = -1;

        count = 0;
    }

    public int size() {
        return colors.length;
    }

    public String nameAt(int slot) {
        return names[slot];
    }

    public Integer colorAt(int slot) {
        return colors[slot];
    }

    public void put(int idx, int color, String name) {
        // These checks cover the key range and require the key to be unmapped.
        Diagnostics.reportFailure(idx > 0 && idx <= slots.length, decode(""));      // assert
        Diagnostics.reportFailure(slots[idx - 1] == -1, decode(""));      // assert
        // The slot arrays are not range-checked here, so size must be at least the number of puts.
        colors[count] = new Integer(color);
        names[count] = name;
        // For example, put(5, ...) and then put(2, ...) give slots[4] = 0 and slots[1] = 1.
        slots[idx - 1] = count++;
    }

    public int slotOf(int idx) {
        Diagnostics.reportFailure(idx > 0 && idx <= slots.length, decode(""));      // assert
        return slots[idx - 1];
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{125, 64, 88, 114, 15}[i % 5];
        return new String(chars);
    }
}
