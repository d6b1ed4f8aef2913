/*
 * Menu action that clears the window's status line and then calls clear on the shown panel;
 * ActionQueue wires it as its fifth flag item.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearMarksAction extends AbstractAction {
   private final ActionQueue owner;

   ClearMarksAction(ActionQueue owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.clearStatus();
      // The panel is fetched when the action runs, so the action works on whatever panel is shown
      // then and needs one to be set.
      ActionQueue.getPanel(owner).clear();
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         // Applying this twice returns the input, because XOR with the same key value cancels out.
         chars[i] ^= (char) (i % 5 == 0 ? 0x3E :
                             i % 5 == 1 ? 0x22 :
                             i % 5 == 2 ? 0x5A :
                             i % 5 == 3 ? 0x64 : 0x40);
      }
      return new String(chars);
   }
}
