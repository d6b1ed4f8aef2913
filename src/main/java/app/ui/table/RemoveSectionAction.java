/*
 * Checks that the file list's selected index is in range. It then takes the selected file's tree
 * node and owning element and stores the package name, the full name (read with false) and the
 * node label in CredentialsDialog. When a host is set, it asks the owner to prompt a find in it.
 * Unlike the section navigator, it checks no host flag.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.core.Diagnostics;
import app.parse.Element;
import app.parse.TreeElement;

final class RemoveSectionAction extends AbstractAction {
   private final FileListPanel owner;

   public RemoveSectionAction(FileListPanel owner) {
      super(__(""));
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // The bounds are 0 up to the files array length, with the length itself excluded.
      Diagnostics.reportFailure(FileListPanel.getSelectedIndex(owner) >= 0 && 
            FileListPanel.getSelectedIndex(owner) < FileListPanel.getFiles(owner).length, 
            __(""));
      
      final TreeElement node = FileListPanel.getFiles(owner)[
                   FileListPanel.getSelectedIndex(owner)].node;
      final Element element = node.getOwner();
      // The three values match those the section navigator uses, so a later find sees the same
      // package, name and label.
      CredentialsDialog.setValuesWithFourth(element.getPackageName(), element.getFullName(false),
            node.getLabel());
      
      // The prompt is skipped when no host is set, but the values have already been stored.
      if (owner.host != null) {
         owner.promptFindInHost();
      }
   }

   // XORs each character with a repeating five-value key
   private static String __(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++) {
         chars[i] ^= (char) (i % 5 == 0 ? 0x07 :
                             i % 5 == 1 ? 0x62 :
                             i % 5 == 2 ? 0x42 :
                             i % 5 == 3 ? 0x52 : 0x10);
      }
      return new String(chars);
   }
}
