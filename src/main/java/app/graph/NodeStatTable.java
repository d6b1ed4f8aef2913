/*
 * Base table over an array of NodeStat records, of which only the first entryCount slots count.
 * Subclasses install rows through setEntries, which recomputes column widths. The accessors expose
 * each row's node, label, start time as value, and end time. sortByKind refreshes node costs for
 * some kinds and then sorts the rows in place.
 */
package app.graph;

import app.codegen.rules.LinkOrFileRule;
import app.filter.MemberMatcher;
import app.parse.ProfileNode;
import app.collections.ColumnAssigner;
import app.ui.table.CredentialsDialog;

public abstract class NodeStatTable extends FormattedTable {
   private NodeStat[] entries;
   private int entryCount = 0;

   public NodeStatTable(int flags) {
      super(flags);
   }

   protected final void setEntries(NodeStat[] entries, int entryCount) {
      this.entries = entries;
      this.entryCount = entryCount;
      // Widths are recomputed here so that they always match the rows just installed.
      this.computeWidths();
   }

   public final int size() {
      return this.entryCount;
   }

   public final String getLabel(int index) {
      return this.entries[index].node.getLabel(true);
   }

   public final long getValue(int index) {
      return this.entries[index].startTime;
   }

   public final long getEndTime(int index) {
      return this.entries[index].endTime;
   }

   public final ProfileNode getEntry(int index) {
      return this.entries[index].node;
   }

   public boolean hasMatch(int kind) {
      // Linear scan; returns false for an empty table.
      for(int index = 0; index < this.entryCount; ++index) {
         if (this.getEntry(index).supportsKind(kind)) {
            return true;
         }
      }

      return false;
   }

   public final void sortByKind(int kind) {
      ColumnAssigner assigner = new ColumnComparator(kind);
      // Kind 2 refreshes every node's cost from the matcher that CredentialsDialog supplies, then
      // sorts and returns early.
      if (kind == 2) {
         MemberMatcher matcher = CredentialsDialog.getMatcher();

         for(int index = 0; index < this.entryCount; ++index) {
            this.getEntry(index).updateCost(matcher);
         }

         assigner.sortFirst(this.entries, this.entryCount);
         return;
      }

      // Kind 5 refreshes costs from a new LinkOrFileRule; any other kind sorts using the existing
      // costs.
      if (kind == 5) {
         LinkOrFileRule rule = new LinkOrFileRule();

         for(int index = 0; index < this.entryCount; ++index) {
            this.getEntry(index).updateCostFrom(rule);
         }
      }

      assigner.sortFirst(this.entries, this.entryCount);
   }

   public boolean isAnyDefined() {
      for(int index = 0; index < this.entryCount; ++index) {
         if (this.getEntry(index).isLevelSet()) {
            return true;
         }
      }

      return false;
   }
}
