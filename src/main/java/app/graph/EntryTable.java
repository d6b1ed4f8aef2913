package app.graph;

import app.parse.Element;

/**
 * A table with explicit entries.
 */
public abstract class EntryTable extends FormattedTable
{
   /**
    * Contents.
    */
   private WeightedEntry[] entries;

   /**
    * The number of entries.
    */
   private int entryCount;

   /**
    * Constructor.
    */
   public EntryTable(int edgesStyle) {
      super(edgesStyle);
   }

   /**
    * Sets the entries. Child classes should finalise the entries before passing to this.
    * @param entries the entries.
    * @param entryCount the number of entries.
    */
   protected final void setEntries(WeightedEntry[] entries, int entryCount) {
      this.entries = entries;
      this.entryCount = entryCount;

      computeWidths();
   }

   /**
    * Returns the entries.
    */
   protected final WeightedEntry[] getEntries() {
      return entries;
   }

   // begin overriding the base implementation

   public int size() {
      return entryCount;
   }

   public String getLabel(int row) {
      return entries[row].key.getFullName(true);
   }

   public Element getEntryKey(int row) {
      return entries[row].key;
   }

   public String getAnnotation(int row) {
      return entries[row].label;
   }

   public long getValue(int row) {
      return entries[row].weight;
   }

   /**
    * Returns the index of the first entry with the label, or -1.
    */
   public int indexOfEntry(String label) {
      for (int row = 0; row < entryCount; ++row) {
         if (label.equals(entries[row].key.getFullName(true))) {
            return row;
         }
      }

      return -1;
   }
}
