/*
 * Holds one float per slot of a SlotIndex, reached either by 1-based key through slotOf or
 * directly by slot index. Names and colours are read from the same index.
 */
package app.ui.table;

// updatable memory of values for a SlotIndex
public final class FloatTable {
    public float[] values;
    public int[] indices;

    private SlotIndex index;

    public FloatTable(SlotIndex index) {
        this.index = index;
        // The index's slot capacity is fixed at construction, so this array never needs resizing.
        values = new float[this.index.size()];
    }

    public int size() {
        return values.length;
    }

    public void setValue(int key, float value) {
        int idx = index.slotOf(key);
        values[idx] = value;
    }

    public float getValue(int key) {
        int idx = index.slotOf(key);
        // A key with no slot yet maps to -1 and reads as 0.
        return idx < 0 ? 0 : values[idx];
    }

    public Integer getColor(int slot) {
        return index.colorAt(slot);
    }

    public String getName(int slot) {
        return index.nameAt(slot);
    }

    public float getRaw(int idx) {
        return values[idx];
    }

}
