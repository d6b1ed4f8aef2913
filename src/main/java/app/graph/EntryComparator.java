package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by greatest weight of WeightedEntry.
 */
public final class EntryComparator extends ColumnAssigner
{
   public boolean compare(Object l1, Object l2) {
      if (((WeightedEntry)l1).weight > (((WeightedEntry)l2).weight)) {
         return true;
      }
      return false;
   }
}
