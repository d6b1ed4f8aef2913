package app.graph;

import app.parse.ClassRef;

/**
 * Stores weighted class entries.
 */
public abstract class EntryGraph extends FormattedTable {
    private RouteEntry[] entries;
    private int count;
    protected static final String EMPTY = "";
    public static int flag = 0;

    /**
     * Creates a graph with flags.
     */
    protected EntryGraph(int flags) {
        super(flags);
    }

    /**
     * Creates a graph with flags and a number style.
     */
    protected EntryGraph(int flags, int mode) {
        super(flags, mode);
    }

    /**
     * Sets loaded entries for the graph.
     */
    protected void setEntries(RouteEntry[] entries, int count) {
        this.entries = entries;
        this.count = count;
        computeWidths(); //此处计算宽度
    }

    /**
     * Returns loaded entries.
     */
    protected final RouteEntry[] getEntries() {
        return entries;
    }

    /**
     * Returns the number of entries.
     */
    public int size() {
        return count;
    }

    /**
     * Returns the class name for one entry.
     */
    public String getLabel(int i) {
        return entries[i].classRef.getName();
    }

    /**
     * Returns the value for one entry.
     */
    public long getValue(int i) {
        return entries[i].weight;
    }

    /**
     * Returns the class reference for one entry.
     */
    public ClassRef getClassRef(int i) {
        return entries[i].classRef;
    }

    /**
     * Returns the extra note for one entry.
     */
    public String getAnnotation(int i) {
        return entries[i].label;
    }

    /**
     * Finds the index for a class name.
     */
    public int indexOfName(String name) {
        for (int i = 0; i < count; i++) {
            if (name.equals(entries[i].classRef.getName())) {
                return i;
            }
        }
        return -1;
    }
}
