/*
 * Swing action that detaches a shown confirm dialog's content into a frame. It disposes the dialog
 * window, clears the host, empties the dialog's content pane and drops the stored dialog. It then
 * asks the owner's owner to open a frame around the dialog's content panel, disables the detach
 * button and calls onDetached.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;

final class CancelDialogAction extends AbstractAction {
   private final ConfirmDialog owner;

   public CancelDialogAction(ConfirmDialog owner) {
      super(__(""));
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Runs only while the dialog is shown, so triggering it again after a detach does nothing.
      if (ConfirmDialog.isShown(owner)) {
         // The host is checked through Diagnostics before anything is disposed or cleared.
         Diagnostics.reportFailure(owner.host != null, 
               __(""));
         
         ConfirmDialog.getDialog(owner)
               .dispose();
         
         owner.host = null;
         
         // Emptying the content pane takes the content panel out of the old window before
         // openFrame receives it.
         ConfirmDialog.getDialog(owner)
               .getContentPane().removeAll();
         // The stored reference is cleared only after the disposed dialog has been read for the
         // last time.
         ConfirmDialog.setDialog(owner, null);

         owner.owner
               .openFrame(ConfirmDialog.getContentPanel(owner));
         ConfirmDialog.getDetachButton(owner).setEnabled(false);
         
         owner.onDetached();
      }
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      // toCharArray gives a fresh array, so the argument string itself is left unchanged.
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x5F :
                             i % 5 == 1 ? 0x77 :
                             i % 5 == 2 ? 0x79 :
                             i % 5 == 3 ? 0x2E : 0x78);
      }
      return new String(chars);
   }
}
