package app.graph;

import app.parse.TreeElement;

/**
 * A table backed by an array of path records.
 */
public abstract class RecordTable extends FormattedTable {
    private PathCounter[] records;
    private int count;

    /**
     * Builds a record table with display options.
     */
    public RecordTable(int flags) {
        super(flags);
    }

    /**
     * Sets the records used for drawing.
     */
    protected final void setRecords(PathCounter[] records, int count) {
        this.records = records;
        this.count = count;
        computeWidths();
    }

    /**
     * Returns the number of records shown.
     */
    public final int size() {
        return count;
    }

    /**
     * Returns the record name at one position.
     */
    public final String getLabel(int i) {
        return records[i].path.describe(true);
    }

    /**
     * Returns the record value at one position.
     */
    public final long getValue(int i) {
        return records[i].count;
    }

    /**
     * Returns the tree node for one record.
     */
    public final TreeElement nodeAt(int i) {
        return records[i].path;
    }
}
