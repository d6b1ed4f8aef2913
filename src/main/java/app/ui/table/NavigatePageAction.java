/*
 * Works from the selected entry of an entry list panel. It reads the class reference held in that
 * entry's source field and stores its owner name, name and signature in CredentialsDialog. A
 * MemberMatcher built from those values is passed to the host's search, and the result becomes the
 * status. Diagnostics first checks FLAG_4096 on the host and that the index is in range.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.filter.MemberMatcher;
import app.parse.ClassRef;

final class NavigatePageAction extends AbstractAction {
   private final EntryListPanel owner;

   public NavigatePageAction(EntryListPanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      Diagnostics.reportFailure(owner.host.hasFlag(AccessFlags.FLAG_4096), 
            __(""));
      
      // The bounds here are the entry array's length. With four entries, valid indices run from 0
      // to 3.
      Diagnostics.reportFailure(EntryListPanel.getSelectedIndex(owner) >= 0 && 
            EntryListPanel.getSelectedIndex(owner) < EntryListPanel.getEntries(owner).length,
            __(""));
      
      // The class reference is taken from the entry's source field, not from the entry itself.
      final ClassRef ref = EntryListPanel.getEntries(owner)[
                   EntryListPanel.getSelectedIndex(owner)].source;
      CredentialsDialog.setThreeValues(ref.getOwnerName(true), ref.getName(), ref.getSignature(true));
      
      // The matcher receives exactly the three values just stored, with the owner name and
      // signature fetched using the argument true.
      final MemberMatcher matcher = new MemberMatcher(ref.getOwnerName(true),
            ref.getName(), ref.getSignature(true));
      final String selection = owner.host.findMatches(matcher, true);
      owner.host.setStatus(selection);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         // Position 7 gives 7 % 5 = 2, so it takes the third key value.
         chars[i] ^= (char) (i % 5 == 0 ? 0x13 :
                             i % 5 == 1 ? 0x09 :
                             i % 5 == 2 ? 0x14 :
                             i % 5 == 3 ? 0x0F : 0x3C);
      }
      return new String(chars);
   }
}
