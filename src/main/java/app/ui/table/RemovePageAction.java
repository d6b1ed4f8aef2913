/*
 * Checks that the entry list's selected index is within its entries and stores the owner name,
 * name and signature of that entry's source class reference in CredentialsDialog. When a host is
 * set, it asks the owner to prompt a find in it. No host flag check or search happens here.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.parse.ClassRef;

final class RemovePageAction extends AbstractAction {
   private final EntryListPanel owner;

   public RemovePageAction(EntryListPanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // Valid indices run from 0 to length-1, so a selection of -1 fails.
      Diagnostics.reportFailure(EntryListPanel.getSelectedIndex(owner) >= 0 && 
            EntryListPanel.getSelectedIndex(owner) < EntryListPanel.getEntries(owner).length, 
            __(""));
      
      // The values come from the entry's source reference, using the argument true for the owner
      // name and signature.
      final ClassRef ref = EntryListPanel.getEntries(owner)[
                   EntryListPanel.getSelectedIndex(owner)].source;
      CredentialsDialog.setThreeValues(ref.getOwnerName(true), ref.getName(), ref.getSignature(true));
      
      // Without a host, CredentialsDialog still keeps the values that were just stored.
      if (owner.host != null) {
         owner.promptFindInHost();
      }
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x39 :
                             i % 5 == 1 ? 0x6F :
                             i % 5 == 2 ? 0x64 :
                             i % 5 == 3 ? 0x6D : 0x29);
      }
      return new String(chars);
   }
}
