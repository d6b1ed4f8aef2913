package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by greatest count of PathCounter.
 */
public final class SegmentLengthComparator extends ColumnAssigner
{
   protected SegmentLengthComparator() {
   }

   public boolean compare(Object l1, Object l2) {
      if (((PathCounter)l1).count > ((PathCounter)l2).count) {
         return true;
      }
      return false;
   }
}
