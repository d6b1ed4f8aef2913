/*
 * Common fields of result entries: a percentage, a length and a mark.
 */
package app.filter;

public abstract class ItemEntry {

    public float percent;
    public long length;
    public boolean marked;

}
