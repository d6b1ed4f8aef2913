/*
 * Checks that the report panel's selected index is within its data and loads the selected class
 * reference's owner name, name and signature into CredentialsDialog. It then shows the owner's
 * find prompt when a host exists. Unlike the navigate action, it checks no host flag and runs no
 * search itself.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.parse.ClassRef;

final class RemoveEntryAction extends AbstractAction {
   private final ReportPanel owner;

   public RemoveEntryAction(ReportPanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      Diagnostics.reportFailure(ReportPanel.getSelectedIndex(owner) >= 0 && 
            ReportPanel.getSelectedIndex(owner)  < ReportPanel.getData(owner).size(),
            __(""));
      
      final ClassRef ref = ReportPanel.getData(owner)
            .getClassRef(ReportPanel.getSelectedIndex(owner));
      // These values are stored even when there is no host and therefore no prompt.
      CredentialsDialog.setThreeValues(ref.getOwnerName(true), ref.getName(), ref.getSignature(true));
      
      // The null check guards the prompt only, and the values above are already set by this point.
      if (owner.host != null) {
         owner.promptFindInHost();
      }
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x54 :
                             i % 5 == 1 ? 0x40 :
                             i % 5 == 2 ? 0x79 :
                             i % 5 == 3 ? 0x44 : 0x43);
      }
      return new String(chars);
   }
}
