/*
 * Puts the CacheTreePanel's visible set back to its root entries and clears the marks. It then
 * rebuilds the tree, disables the refresh item, recounts, updates the status and rebuilds the flat
 * list, all through the panel's static accessors.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetFilterAction extends AbstractAction {
   private final CacheTreePanel owner;

   ResetFilterAction(CacheTreePanel owner) {
      // The action's name is the result of __ on the given string, not the string itself.
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      CacheTreePanel.setVisibleOf(owner, CacheTreePanel.rootEntriesOf(owner));
      CacheTreePanel.clearMarksOf(owner);
      CacheTreePanel.buildTreeOf(owner);
      CacheTreePanel.refreshItemOf(owner).setEnabled(false);
      CacheTreePanel.recountOf(owner);
      CacheTreePanel.updateStatusOf(owner);
      CacheTreePanel.buildFlatListOf(owner);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      // Each character is XORed with the key value for its position modulo 5, and the length is
      // unchanged. Because XOR undoes itself, applying __ twice gives back the input.
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x08 :
                             i % 5 == 1 ? 0x22 :
                             i % 5 == 2 ? 0x09 :
                             i % 5 == 3 ? 0x6F : 0x76);
      }
      return new String(chars);
   }
}
