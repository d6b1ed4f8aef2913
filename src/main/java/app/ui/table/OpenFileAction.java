/*
 * Sets a status message, asks the owner to pick a file, and passes the chosen path to openFile
 * with null as its second argument.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenFileAction extends AbstractAction {
   private final ActionQueue owner;

   OpenFileAction(ActionQueue owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // The status is set before the picker runs, so the message is visible while the user
      // chooses.
      owner.setStatus(__(""));
      final String modelPath = owner.pickFile();
      
      owner.openFile(modelPath, null);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x08 :
                             i % 5 == 1 ? 0x32 :
                             i % 5 == 2 ? 0x2E :
                             i % 5 == 3 ? 0x21 : 0x6D);
      }
      return new String(chars);
   }
}
