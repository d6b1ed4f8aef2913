/*
 * Backs a formatted table with an array of weighted members, exposing each entry's full name,
 * member, label and weight by position. Subclasses hand the array over through setColumns or
 * compactColumns, and widths are computed as soon as it is stored.
 */
package app.graph;

import app.parse.Label;
import app.collections.ColumnAssigner;

public abstract class ColumnarTable extends FormattedTable {
   private WeightedMember[] columns;
   private int columnCount;
   protected static final String EMPTY = "";

   public ColumnarTable(int flags) {
      super(flags);
   }

   /**
    * Both fields are assigned before computeWidths because it reads size() and getValue through
    * them.
    */
   protected final void setColumns(WeightedMember[] columns, int columnCount) {
      this.columns = columns;
      this.columnCount = columnCount;
      this.computeWidths();
   }

   /**
    * Two passes: count the non-null entries, then copy them in their original order into an
    * exact-size array, e.g. [a, null, b] becomes [a, b] with count 2.
    */
   protected final void compactColumns(WeightedMember[] source) {
      ColumnAssigner assigner = new LengthComparator();
      int length = source.length;
      int count = 0;

      for(int index = 0; index < length; ++index) {
         if (source[index] != null) {
            ++count;
         }
      }

      WeightedMember[] compacted = new WeightedMember[count];
      int next = 0;

      for(int index = 0; index < length; ++index) {
         if (source[index] != null) {
            compacted[next++] = source[index];
         }
      }

      assigner.sortFirst(compacted, next);
      this.setColumns(compacted, next);
   }

   public final int size() {
      return this.columnCount;
   }

   /**
    * Accessors index the array directly, so valid positions run from 0 to size() - 1.
    */
   public final String getLabel(int index) {
      return this.columns[index].member.getFullName(true);
   }

   public final Label getColumn(int index) {
      return this.columns[index].member;
   }

   public String getAnnotation(int index) {
      return this.columns[index].label;
   }

   public final long getValue(int index) {
      return this.columns[index].weight;
   }

   /**
    * Linear search by full name that returns the first match, or -1; a null text throws.
    */
   public final int indexOfColumn(String text) {
      for(int index = 0; index < this.columnCount; ++index) {
         if (text.equals(this.columns[index].member.getFullName(true))) {
            return index;
         }
      }

      return -1;
   }
}
