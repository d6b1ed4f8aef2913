/*
 * Builds the parts of a modal confirmation dialog: a title row, an optional extra panel and a row
 * of buttons, all placed in one BorderLayout content panel by the constructor, while the JDialog
 * itself is created only when show is called. The constructor adds three buttons whose listeners
 * are RunAction, CancelDialogAction and ExportAction, each built with this dialog. Subclasses may
 * add more buttons and an extra panel, and they supply onDetached and exportTo. show records the
 * owner and host and displays the dialog over the host frame. close disposes it and clears the
 * host, and package-level static accessors expose the private state.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.Diagnostics;
import app.core.format.ui.ListPanel;
import app.format.FormatOptions;
import app.format.FormatUtil;

public abstract class ConfirmDialog extends FormatUtil {
   protected static final int DEFAULT_WIDTH = 120;
   protected static final int LARGE_WIDTH = 200;
   protected static final int NARROW_WIDTH = 80;
   /**
    * Characters kept from each end of a shortened title. A 100-character title keeps characters
    * 0–27 and 72–99, joined by the decoded separator.
    */
   protected static final int TITLE_KEEP_CHARS = 28;
   protected static Class dialogClass;
   protected static final int MEDIUM_WIDTH = 100;
   protected static final int WIDE_WIDTH = 160;
   protected static final int PADDING = 6;
   protected static final int EXTRA_WIDTH = 180;
   protected JPanel labelPanel;
   protected JPanel extraPanel;
   private JPanel contentPanel;
   protected FormatOptions options;
   private String title;
   protected static final int MIN_WIDTH = 100;
   private boolean shown;
   private JPanel buttonPanel;
   private JDialog dialog;
   protected static Class frameClass;
   protected BaseActionPanel host;
   protected ListPanel owner;
   private JButton detachButton;

   protected ConfirmDialog(String title, int buttonCount) {
      this.title = title;
      this.contentPanel = new JPanel();
      this.contentPanel.setLayout(new BorderLayout());

      JComponent titleLabel;
      chooseLabel: {
         // The full title is kept only when it has at most 64 characters and BaseView.enabled is
         // 0. Every other case falls through to the shortened label with a tooltip.
         if (this.title.length() <= 64) {
            titleLabel = new JLabel(this.title, JLabel.CENTER);
            if (BaseView.enabled == 0) {
               break chooseLabel;
            }
         }

         // long titles are shortened to their start and end, the full text goes to the tooltip
         titleLabel = new JLabel(this.title.substring(0, TITLE_KEEP_CHARS) + decode("") + this.title.substring(this.title.length() - TITLE_KEEP_CHARS), JLabel.CENTER);
         titleLabel.setToolTipText(this.title);
      }

      this.labelPanel = new JPanel();
      this.labelPanel.setLayout(new BorderLayout());
      this.labelPanel.add(titleLabel, decode(""));
      this.labelPanel.setBorder(BorderFactory.createEmptyBorder(12, 8, 8, 8));
      this.contentPanel.add(this.labelPanel, decode(""));
      this.buttonPanel = new JPanel();
      // Because the row count is 1 and nonzero, GridLayout places every added button in that
      // single row, whatever the column count.
      GridLayout layout = new GridLayout(1, buttonCount + 1);
      layout.setHgap(8);
      layout.setVgap(16);
      this.buttonPanel.setLayout(layout);
      this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 12, 8));
      JButton button = new JButton(decode(""));
      button.addActionListener(new RunAction(this));
      button.setToolTipText(decode(""));
      this.addButton(button);
      button = new JButton(decode(""));
      // Kept so that getDetachButton can return the button wired to CancelDialogAction.
      this.detachButton = button;
      button.addActionListener(new CancelDialogAction(this));
      button.setToolTipText(decode(""));
      this.addButton(button);
      button = new JButton(decode(""));
      button.addActionListener(new ExportAction(this));
      button.setToolTipText(decode(""));
      this.addButton(button);
      this.contentPanel.add(this.buttonPanel, decode(""));
   }

   /**
    * Adds the panel to the content panel under a decoded layout constraint. Calling it before show
    * lets the pack in show size the dialog to include it.
    */
   protected void setExtraPanel(JPanel panel) {
      this.extraPanel = panel;
      this.extraPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
      this.contentPanel.add(this.extraPanel, decode(""));
   }

   /**
    * Buttons appear in the order they are added, so subclass buttons follow the three that the
    * constructor adds.
    */
   protected void addButton(JButton button) {
      this.buttonPanel.add(button);
   }

   protected abstract void onDetached();

   protected abstract void exportTo(PrintWriter writer, String text);

   /**
    * Requires a non-null host, because its context and frame are read at once. The content panel
    * built by the constructor is reused as the dialog's content.
    */
   public void show(ListPanel owner, BaseActionPanel host) {
      this.owner = owner;
      this.host = host;
      this.options = this.host.getContext().copy();
      JFrame frame = this.host.getFrame();
      // The dialog is modal, so the setVisible(true) below does not return until the dialog is
      // hidden or disposed.
      this.dialog = new JDialog(frame, true);
      this.dialog.getContentPane().setLayout(new BorderLayout());
      this.dialog.getContentPane().add(this.contentPanel, decode(""));
      this.dialog.pack();
      this.dialog.setLocationRelativeTo(frame);
      // Set before the blocking setVisible call, so that a close triggered from a button while the
      // dialog is open sees shown as true.
      this.shown = true;
      this.dialog.setVisible(true);
   }

   protected void promptFindInHost() {
      // Passes the host's promptFind result straight back to the host as its status. This needs a
      // non-null host, so it works only between show and close.
      this.host.setStatus(this.host.promptFind());
   }

   protected void close() {
      // The shown guard makes a second close do nothing. It also keeps close from touching owner,
      // which is null until show has run.
      if (this.shown) {
         if (this.dialog != null) {
            // Reports a failure through Diagnostics if the host is already null at the moment of
            // disposal.
            Diagnostics.reportFailure(this.host != null, decode(""));
            this.dialog.dispose();
         }

         this.owner.close();
         // Only the host is cleared. The owner and dialog references stay set, but shown being
         // false keeps close from acting on them again.
         this.host = null;
         this.shown = false;
      }

   }

   // XOR-decodes an encoded string literal
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for (int index = 0; index < length; ++index) {
         int key;
         // The key cycles through five values by index modulo 5. Since XOR with a fixed key undoes
         // itself, applying the same cycle twice returns the input.
         switch (index % 5) {
         case 0:
            key = 69;
            break;
         case 1:
            key = 14;
            break;
         case 2:
            key = 70;
            break;
         case 3:
            key = 89;
            break;
         default:
            key = 54;
         }

         chars[index] = (char) (chars[index] ^ key);
      }

      return new String(chars);
   }

   static {
      // Each class is looked up by a decoded name. If it is not found, the ClassNotFoundException
      // is ignored and the field stays null.
      try {
         dialogClass = Class.forName(decode(""));
      } catch (ClassNotFoundException ignored) {
      }

      try {
         frameClass = Class.forName(decode(""));
      } catch (ClassNotFoundException ignored) {
      }

   }

   /**
    * These static methods give other classes in the package access to private fields. setDialog
    * returns the dialog it has just assigned.
    */
   static String getTitle(ConfirmDialog confirmDialog) {
      return confirmDialog.title;
   }

   static boolean isShown(ConfirmDialog confirmDialog) {
      return confirmDialog.shown;
   }

   static JDialog getDialog(ConfirmDialog confirmDialog) {
      return confirmDialog.dialog;
   }

   static JDialog setDialog(ConfirmDialog confirmDialog, JDialog dialog) {
      return confirmDialog.dialog = dialog;
   }

   static JPanel getContentPanel(ConfirmDialog confirmDialog) {
      return confirmDialog.contentPanel;
   }

   static JButton getDetachButton(ConfirmDialog confirmDialog) {
      return confirmDialog.detachButton;
   }
}
