/*
 * Action whose only work is to call close on its confirm dialog. Its label is produced by the key
 * helper when the action is constructed.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAction extends AbstractAction {
   private final ConfirmDialog owner;

   public RunAction(ConfirmDialog owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.close();
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         // Five key values rotate by position, so position 4 takes the last value and position 5
         // wraps back to the first.
         chars[i] ^= (char) (i % 5 == 0 ? 0x31 :
                             i % 5 == 1 ? 0x6B :
                             i % 5 == 2 ? 0x5F :
                             i % 5 == 3 ? 0x44 : 0x67);
      }
      return new String(chars);
   }
}
