package app.graph;

import app.sort.ColumnAssigner;

/**
 * Class to sort by greatest weight of WeightedMember.
 */
public final class LengthComparator extends ColumnAssigner
{
   protected LengthComparator() {
   }

   public boolean greater(Object l1, Object l2) {
      if (((WeightedMember)l1).weight > (((WeightedMember)l2).weight)) {
         return true;
      }
      return false;
   }
}
