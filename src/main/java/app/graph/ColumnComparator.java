package app.graph;

import app.collections.ColumnAssigner;

/**
 * Compares the NodeStat based upon specified column.
 */
public final class ColumnComparator extends ColumnAssigner
{
   /**
    * The index of the column to compare.
    */
   private int column;

   /**
    * Constructor.
    */
   public ColumnComparator(int column) {
      super();
      this.column = column;
   }

   // overrides base implementation

   public boolean compare(Object l1, Object l2) {
      return ((NodeStat)l1).node.getCostByKind(column) > ((NodeStat)l2).node.getCostByKind(column);
   }
}
