package app.graph;

import app.collections.ColumnAssigner;

/**
 * Class to sort by greatest value of RouteEntry.
 */
public final class RouteComparator extends ColumnAssigner
{
   public boolean compare(Object l1, Object l2) {
      if (((RouteEntry)l1).weight > (((RouteEntry)l2).weight)) {
         return true;
      }
      return false;
   }
}
