/*
 * Replaces the tree panel's visible nodes with only the entries whose matched flag is set, keeping
 * their order. One pass counts the matches so the new array has exactly that size, and a second
 * pass fills it. Afterwards the marks are cleared, the tree is rebuilt, the refresh item is
 * enabled, and counts, status and the flat list are brought up to date in that order.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.graph.GraphNode;

final class FilterSelectionAction extends AbstractAction {
   private final CacheTreePanel owner;

   FilterSelectionAction(CacheTreePanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // Counting first lets the visible array be allocated at its exact final length.
      int count = 0;
      
      for (int i = 0; i < CacheTreePanel.entriesOf(owner).length; i++) {
         if (CacheTreePanel.entriesOf(owner)[i].matched) {
            count++;
         }
      }
      
      // Diagnostics reports on whether at least one entry matched. A count of zero would size the
      // array below at zero.
      Diagnostics.reportFailure(count > 0, 
            __(""));
      
      CacheTreePanel.setVisibleOf(owner, new GraphNode[count]);
      
      // index moves forward only on a match, so matches fill slots 0 to count-1 in order. For
      // example, with five entries matched at positions 1 and 4, those entries land in slots 0 and
      // 1.
      for (int i = 0, index = 0; i < CacheTreePanel.entriesOf(owner).length; i++) {
         if (CacheTreePanel.entriesOf(owner)[i].matched) {
            CacheTreePanel.visibleOf(owner)
                     [index++] = CacheTreePanel.entriesOf(owner)[i];
         }
      }
      
      // The marks are cleared before the tree is rebuilt from the new visible set.
      CacheTreePanel.clearMarksOf(owner);
      CacheTreePanel.buildTreeOf(owner);
      CacheTreePanel.refreshItemOf(owner).setEnabled(true);
      CacheTreePanel.recountOf(owner);
      CacheTreePanel.updateStatusOf(owner);
      CacheTreePanel.buildFlatListOf(owner);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x68 :
                             i % 5 == 1 ? 0x6C :
                             i % 5 == 2 ? 0x6A :
                             i % 5 == 3 ? 0x09 : 0x0F);
      }
      return new String(chars);
   }
}
