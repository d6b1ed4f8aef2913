package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by absolute greatest weight of WeightedMember.
 */
final class AbsoluteLengthComparator extends ColumnAssigner
{
   public boolean compare(Object l1, Object l2) {
      if (Math.abs(((WeightedMember)l1).weight) > Math.abs((((WeightedMember)l2).weight))) {
         return true;
      }
      return false;
   }
}
