/*
 * Works from the selected file of a file list panel. It takes that file's tree element and the
 * element that owns it. The package name, the full name (read with false) and the node label go to
 * CredentialsDialog and into a four-argument MemberMatcher. The host search result becomes the
 * status. Diagnostics first checks FLAG_32768 on the host and that the index is in range.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.filter.MemberMatcher;
import app.parse.Element;
import app.parse.TreeElement;

final class NavigateSectionAction extends AbstractAction {
   private final FileListPanel owner;

   public NavigateSectionAction(FileListPanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // This action checks FLAG_32768, while the entry and page navigators check FLAG_4096.
      Diagnostics.reportFailure(owner.host.hasFlag(AccessFlags.FLAG_32768), 
            __(""));
      
      // The index must lie within the files array, so -1 and the array length both fail.
      Diagnostics.reportFailure(FileListPanel.getSelectedIndex(owner) >= 0 && 
            FileListPanel.getSelectedIndex(owner) < FileListPanel.getFiles(owner).length, 
            __(""));
      
      final TreeElement node = FileListPanel.getFiles(owner)[
                                   FileListPanel.getSelectedIndex(owner)].node;
      // The package and full name come from the owning element, and the label comes from the node
      // itself.
      final Element element = node.getOwner();
      CredentialsDialog.setValuesWithFourth(element.getPackageName(), element.getFullName(false),
            node.getLabel());
      
      // The third matcher argument is null and the label fills the fourth, unlike the three-value
      // form built from class references.
      final MemberMatcher matcher = new MemberMatcher(element.getPackageName(), 
            element.getFullName(false), null, node.getLabel());
      
      final String selection = owner.host.findMatches(matcher, true);
      owner.host.setStatus(selection);
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x2A :
                             i % 5 == 1 ? 0x3A :
                             i % 5 == 2 ? 0x64 :
                             i % 5 == 3 ? 0x5E : 0x2F);
      }
      return new String(chars);
   }
}
