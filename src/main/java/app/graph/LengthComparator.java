package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by greatest weight of WeightedMember.
 */
public final class LengthComparator extends ColumnAssigner
{
   protected LengthComparator() {
   }

   public boolean compare(Object l1, Object l2) {
      if (((WeightedMember)l1).weight > (((WeightedMember)l2).weight)) {
         return true;
      }
      return false;
   }
}
