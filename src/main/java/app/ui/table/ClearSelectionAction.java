/*
 * Resets the expanded count to zero on every entry in both the full and the root entry arrays of a
 * tree panel. It then reloads the tree model and has the panel recount.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearSelectionAction extends AbstractAction {
   private final CacheTreePanel owner;

   ClearSelectionAction(CacheTreePanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // The array is fetched again on each pass, so the loop works on whatever array the panel
      // holds at that moment.
      for (int i = 0; i < CacheTreePanel.entriesOf(owner).length; i++) {
         CacheTreePanel.entriesOf(owner)[i].expandedCount = 0;
      }
      
      for (int i = 0; i < CacheTreePanel.rootEntriesOf(owner).length; i++) {
         CacheTreePanel.rootEntriesOf(owner)[i].expandedCount = 0;
      }
      
      // The reload comes after both loops so the model is rebuilt from the reset counts, and the
      // recount runs after the reload.
      CacheTreePanel.modelOf(owner).reload();
      CacheTreePanel.recountOf(owner);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         // Each position takes the key value chosen by i % 5, so positions 0, 5 and 10 share the
         // first value.
         chars[i] ^= (char) (i % 5 == 0 ? 0x26 :
                             i % 5 == 1 ? 0x5C :
                             i % 5 == 2 ? 0x6A :
                             i % 5 == 3 ? 0x50 : 0x0E);
      }
      return new String(chars);
   }
}
