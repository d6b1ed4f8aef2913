package app.graph;

/**
 * Empty entry table.
 */
final class EmptyEntryTable extends EntryTable
{
   public EmptyEntryTable() {
      super(0);
      // don't need any data
      setEntries(new WeightedEntry[0], 0);
   }
}
