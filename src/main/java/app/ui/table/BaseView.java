/*
 * Base for the views placed inside action panels. It keeps a title and a disabled flag, shares
 * plain and bold 12-point fonts and a set of colour constants, and gives do-nothing or
 * text-returning defaults for find, match navigation, reset and export, which concrete views may
 * override. Each view must supply only getComponent, getModel and refresh. onAttach and onDetach
 * are empty hooks.
 */
package app.ui.table;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.PrintWriter;

import javax.swing.JComponent;

import app.core.Diagnostics;
import app.filter.MemberMatcher;
import app.format.FormatUtil;
import app.graph.FormattedTable;

public abstract class BaseView extends FormatUtil implements AccessFlags {
    protected static final Integer whiteColor = new Integer(16777215);
    protected static final Integer lightCyanColor = new Integer(13434879);
    protected static final Integer lightYellowColor = new Integer(16777164);
    protected static final Integer grayColor = new Integer(14540253);
    protected static final Integer blackColor = new Integer(0);
    protected static final Integer blueColor = new Integer(3368635);
    protected static final int rowHeight = 13;
    protected static final int gap = 3;
    protected static int mode = 0;
    protected static int enabled = 0;
    protected static int debugFlag = 0;
    protected static Font plainFont;
    protected static Font boldFont;
    protected String title;
    protected FontMetrics plainMetrics;
    protected FontMetrics boldMetrics;
    protected boolean disabled;

    static {
        try {
            plainFont = new Font(decodeString(""), Font.PLAIN, 12);
            boldFont = new Font(decodeString(""), Font.BOLD, 12);
        }
        catch (Exception ex) {
            System.err.println(decodeString(""));
            plainFont = null;
            boldFont = null;
        }
    }

    protected BaseView(String title) {
        this.title = title;
    }

    public String getTitle() {
        Diagnostics.reportFailure(!disabled, decodeString(""));
        return title;
    }

    public void onAttach(BaseActionPanel bindee) {
    }

    public void onDetach(BaseActionPanel bindee) {
    }

    public void setDisabled(boolean value) {
        disabled = value;
    }

    public abstract JComponent getComponent();
    public abstract FormattedTable getModel();

    public int getFlags() {
        // Zero means none of the AccessFlags bits are set.
        return 0;
    }

    public String useSelectionForFind() {
        return decodeString("");
    }

    public String promptFind() {
        return decodeString("");
    }

    public String findAgain() {
        return decodeString("");
    }

    public String findMatches(MemberMatcher matcher, boolean selectAll) {
        return decodeString("");
    }

    public void showNextMatch() {
    }

    public void showPreviousMatch() {
    }

    public void onReset() {
    }

    public abstract void refresh();

    public String export(PrintWriter writer) {
        return decodeString("");
    }

    /**
     * Each character is XORed with one of five key values picked by its index modulo 5, so the key
     * repeats every five characters and applying the method twice gives back the input.
     */
    private static String decodeString(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
            chars[index] = (char)(chars[index] ^ switch (index % 5) {
                case 0 -> 21;
                case 1 -> 56;
                case 2 -> 20;
                case 3 -> 65;
                default -> 58;
            });
        return new String(chars);
    }
}
