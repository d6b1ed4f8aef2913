/*
 * Writes a confirm dialog's contents through a writer that the dialog's owner opens. The heading
 * passed along joins the owner's title, a label and the dialog title. When openWriter returns
 * null, no export takes place.
 */
package app.ui.table;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.AbstractAction;

final class ExportAction extends AbstractAction {
   private final ConfirmDialog owner;

   public ExportAction(ConfirmDialog owner) {
      super(__(""));
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      final PrintWriter writer = owner.owner.openWriter();
      if (writer != null) {
         // The heading is built by plain concatenation in the order owner title, label, dialog
         // title.
         owner.exportTo(writer, owner.owner.getTitle() + 
               __("") + ConfirmDialog.getTitle(owner));
         
         // The writer is flushed and closed here after exportTo returns, because this action
         // opened it.
         writer.flush();
         writer.close();
      }
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x20 :
                             i % 5 == 1 ? 0x7E :
                             i % 5 == 2 ? 0x4F :
                             i % 5 == 3 ? 0x78 : 0x14);
      }
      return new String(chars);
   }
}
