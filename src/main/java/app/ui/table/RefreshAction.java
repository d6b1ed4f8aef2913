/*
 * Clears the status on its owner queue and then calls refresh on a second queue. The two may be
 * different objects.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
   /**
    * This field is package-visible and not final, so code in this package can point it at another
    * queue after construction.
    */
   ActionQueue other;
   private final ActionQueue owner;

   RefreshAction(ActionQueue owner, ActionQueue other) {
      super(__(""));
      this.owner = owner;
      this.other = other;
   }

   public void actionPerformed(ActionEvent event) {
      // The status is cleared before the refresh so that the refresh can set a new one.
      owner.clearStatus();
      other.refresh();
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x77 :
                             i % 5 == 1 ? 0x23 :
                             i % 5 == 2 ? 0x04 :
                             i % 5 == 3 ? 0x1D : 0x4B);
      }
      return new String(chars);
   }
}
