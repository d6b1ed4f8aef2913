/*
 * Takes the class reference from the report panel's selected row. It stores the reference's owner
 * name, name and signature in CredentialsDialog, and builds a MemberMatcher from the same three
 * values. The host's findMatches runs with that matcher, and the string it returns becomes the
 * host status. Diagnostics first checks the host's FLAG_4096 and the selected index.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.filter.MemberMatcher;
import app.parse.ClassRef;

final class NavigateEntryAction extends AbstractAction {
   private final ReportPanel owner;

   public NavigateEntryAction(ReportPanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      Diagnostics.reportFailure(owner.host.hasFlag(AccessFlags.FLAG_4096), 
            __(""));
      
      // The index must satisfy 0 <= index < size. With three rows, both -1 and 3 fail this check.
      Diagnostics.reportFailure(ReportPanel.getSelectedIndex(owner) >= 0 && 
            ReportPanel.getSelectedIndex(owner)  < ReportPanel.getData(owner).size(),
            __(""));
      
      final ClassRef ref = ReportPanel.getData(owner)
            .getClassRef(ReportPanel.getSelectedIndex(owner));
      // CredentialsDialog and the matcher receive the same owner name, name and signature, so the
      // two describe the same member.
      CredentialsDialog.setThreeValues(ref.getOwnerName(true), ref.getName(), ref.getSignature(true));
      
      final MemberMatcher matcher = new MemberMatcher(ref.getOwnerName(true),
            ref.getName(), ref.getSignature(true));
      // findMatches is called with true, and its returned string is passed straight to setStatus.
      final String selection = owner.host.findMatches(matcher, true);
      owner.host.setStatus(selection);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x3F :
                             i % 5 == 1 ? 0x55 :
                             i % 5 == 2 ? 0x5C :
                             i % 5 == 3 ? 0x7D : 0x26);
      }
      return new String(chars);
   }
}
