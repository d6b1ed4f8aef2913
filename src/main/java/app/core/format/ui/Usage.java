package app.core.format.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import app.core.Diagnostics;
import app.format.FormatOptions;
import app.format.Logger;

/**
 *
 * Base class with the file, confirmation and error dialogs
 * shared by the UI views.
 */
public abstract class Usage implements Logger {

    /**
     * Shared settings.
     */
    public FormatOptions settings;

    /**
     * Parent container.
     */
    public JFrame frame;

    /*
     * Uses default settings when none are given.
     *
     * @param options shared settings.
     */
    protected Usage(FormatOptions options) {
        this.settings = (options == null) ? new FormatOptions() : options;
    }

    /**
     * Lets the user choose a file and opens a PrintWriter on it.
     * @return PrintWriter, or null if cancelled or the file could not be opened
     */
     public PrintWriter openWriter() {
        PrintWriter out = null;

        String[] overwrites = {
            xorDecode(""),
            xorDecode(""),
            xorDecode("")
        };
        JFileChooser chooser = new JFileChooser(new File(settings.directory));
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = chooser.showDialog(this.frame, null);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // Get selected file
            File file = chooser.getSelectedFile();

            if(file.getParent() != null) {
                this.settings.directory = file.getParent();
            }
            String path = file.getPath();

            // File already exists?
            if(file.exists()) {
                String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
                returnVal = JOptionPane.showOptionDialog(this.frame,
                xorDecode("") + name + xorDecode(""), xorDecode(""),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, overwrites, overwrites[0]);
                if((returnVal < 0) || (returnVal == 2)) return null;
            }
            try {
               FileWriter writer = new FileWriter(path, (returnVal == 1));
               out = new PrintWriter(writer );
               // Appending?
               if(returnVal == 1) out.println();
            } catch(IOException ex) {
               if(Diagnostics.isEnabled()) {
                  java.lang.System.out.println(xorDecode("") + path + xorDecode(""));
                  java.lang.System.out.println(ex);
               }
               reportError(xorDecode("") + path + xorDecode(""));
            }
        }
        return out;
     }

  /**
    * Asks the user to confirm.
    *
    * @return <i>true</i> if the user chose yes.
    */
    public boolean confirm(String key) {
        // Have user confirm action
        Object[] content = new Object[] {key, xorDecode("")};
        int n = JOptionPane.showConfirmDialog(this.frame, content, xorDecode(""),
                                              JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        return(n == JOptionPane.YES_OPTION);
    }

    /**
     * Shows an error message in a dialog.
     * @param msg The message to display.
     */
    public void reportError(String msg) {
        if((msg != null) && (msg.length() > 0)) {
            JOptionPane.showMessageDialog(this.frame, msg, xorDecode(""), JOptionPane.ERROR_MESSAGE); 
        }
    }

    /*
     * User Classes must supply appropriate Logger methods.
     */
    public abstract void logMessageAt(int level, String msg);
    public abstract void logMessage(String msg);

    /*
     * Decodes an obfuscated string.
     */
    private static String xorDecode(String input) {
	    char[] buf = input.toCharArray();
	    char[] key = { 2, 'T', 16, '%', 7 };
	    int len = buf.length;
	    int klen = key.length;

	    for(int i = 0; i < len; i++)
		buf[i] ^= key[i % klen];

	    return new String(buf);
    } // end xorDecode
}
