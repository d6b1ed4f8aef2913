package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by absolute greatest value of RouteEntry.
 */
final class AbsoluteRouteComparator extends ColumnAssigner
{
   public boolean compare(Object l1, Object l2) {
      if (Math.abs(((RouteEntry)l1).weight) > Math.abs((((RouteEntry)l2).weight))) {
         return true;
      }
      return false;
   }
}
