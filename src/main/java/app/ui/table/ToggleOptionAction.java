/*
 * Clears the status, copies the option item's state into the owner's alwaysSign setting, and
 * refreshes the queue's panel. The setting therefore always follows the item.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleOptionAction extends AbstractAction {
   private final ActionQueue owner;

   ToggleOptionAction(ActionQueue owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.clearStatus();
      
      // The state is read from the item at the moment of the event, so the setting matches what
      // the item shows.
      owner.settings.alwaysSign = ActionQueue.getOptionItem(owner)
            .getState();
      
      // The refresh comes after the setting changes so the panel redraws using the new value.
      ActionQueue.getPanel(owner).refresh();
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x7D :
                             i % 5 == 1 ? 0x14 :
                             i % 5 == 2 ? 0x42 :
                             i % 5 == 3 ? 0x1F : 0x71);
      }
      return new String(chars);
   }
}
