package app.graph;

import app.sort.ColumnAssigner;

/**
 * Class to sort by greatest count of PathCounter.
 */
public final class SegmentLengthComparator extends ColumnAssigner
{
   protected SegmentLengthComparator() {
   }

   public boolean greater(Object l1, Object l2) {
      if (((PathCounter)l1).count > ((PathCounter)l2).count) {
         return true;
      }
      return false;
   }
}
