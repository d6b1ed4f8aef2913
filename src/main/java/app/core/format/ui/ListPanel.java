package app.core.format.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;

import app.ui.table.BaseActionPanel;
import app.ui.table.ConfirmDialog;

/**
 * Panel view shown either by a dialog controller
 * or in its own frame.
 */
public final class ListPanel extends Usage {

  /**
    * Controller responsible for display.
    */
  private ConfirmDialog dialog;
  /**
    * Owner that hosts the panel.
    */
  private BaseActionPanel context;

  /**
    * Reference to the cached title, if any.
    */
  private String title;

  /**
   * Creates the panel.
   *
   * @param owner BaseActionPanel parent
   * @param dialog Dialog that shows the panel display.
   */
  public ListPanel(BaseActionPanel owner, ConfirmDialog dialog) {
    super(owner.getContext());

    this.dialog = dialog;
    context = owner;
  }

  /**
    * Starts display using the controller.
    */
  public void show() {
    frame = context.getFrame();
    dialog.show(this, context);
  }

  /**
    * Returns the title used in dialog view.
    *
    * @return title of dialog
    */
  public String getTitle() {
    if(title != null) return(title);
    title = context.getLabel();
    return(title);
  }

  /**
    * Displays the standalone version of the panel
    * in a Frame container.
    */
  public void openFrame(Component component) {
    this.frame = new JFrame();
    this.frame.getContentPane().setLayout(new BorderLayout());
    this.frame.getContentPane().add(component, xorDecode2(""));
    this.frame.pack();
    this.frame.setTitle(getTitle());
    this.frame.setVisible(true);

    // Standalone object has no owner.
    this.context = null;
    // Create specific settings object.
    this.settings = settings.copy();
  }

  /**
    * Clean up resources
    */
  public void close() {
    if(context == null) {
        frame.dispose();
        frame = null;
    } else {
        // Cannot clean up an inner Dialog.
        context = null;
    }
  }

  /*
   * Logger interface methods delegated to their host UI objects.
   */
  public void logMessage(String msg) {
    if(context != null) {
        context.getHost().logMessage(msg);
    } else {
        java.lang.System.out.println(xorDecode2("") + msg);
    }
  }

  public void logMessageAt(int level, String msg) {
    if(context != null) {
        context.getHost().logMessageAt(level, msg);
    } else {
        java.lang.System.out.println(xorDecode2("") + msg);
    }
  }

  /**
   * Asks the host to confirm; without a host prints the question.
   *
   * @return <i>true</i> if confirmed.
   */
  public boolean confirm(String key) {
    if(context != null) {
        return(context.getHost().confirm(key));
    } else {
        java.lang.System.out.println(xorDecode2("") + key);
        return(true);
    }
  }

  /**
    * Reports an error message through the host,
    * or prints it when there is none.
    * @param msg The message to display.
    */
  public void reportError(String msg) {
    if(context != null) {
        context.getHost().reportError(msg);
    } else {
        java.lang.System.out.println(xorDecode2("") + msg);
    }
  }

    /*
     * Decodes an obfuscated string.
     */
    private static String xorDecode2(String input) {
	    char[] buf = input.toCharArray();
	    char[] key = { 'V', '*', ':', 'D', '2' };
	    int len = buf.length;
	    int klen = key.length;

	    for(int i = 0; i < len; i++)
		buf[i] ^= key[i % klen];

	    return new String(buf);
    } // end xorDecode2

} // end class
