package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by absolute greatest weight of WeightedEntry.
 */
public final class AbsoluteEntryComparator extends ColumnAssigner
{
   protected AbsoluteEntryComparator() {
   }

   public boolean compare(Object l1, Object l2) {
      if (Math.abs(((WeightedEntry)l1).weight) > Math.abs((((WeightedEntry)l2).weight))) {
         return true;
      }
      return false;
   }
}
