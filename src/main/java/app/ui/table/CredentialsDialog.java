/*
 * Keeps one shared instance of each of four dialog subclasses and a set of static text values they
 * all read and write, so input typed in one dialog pre-fills the others. Each entry point first
 * calls refreshFields to copy the statics into the fields. It then either shows a modal option
 * dialog or skips it, and calls collectMatcher to store the trimmed fields back and build a
 * MemberMatcher. That matcher goes to BaseActionPanel.findMatches with a boolean flag. The set
 * methods prime the statics before a prompt.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.filter.MemberMatcher;

// Strategy for showing the credential prompt (dialog type, fields, labels).
public abstract class CredentialsDialog {
    /**
     * Created once in the static block and reused by every prompt and read call, so their fields
     * persist between calls.
     */
    private static CredentialsDialog fullDialog;
    private static CredentialsDialog nameDialog;
    private static CredentialsDialog simpleDialog;
    private static CredentialsDialog extendedDialog;

    /**
     * Shared by all four dialogs. A null value shows as an empty field, and subclasses store
     * trimmed input back with blank input turned into null.
     */
    protected static String mainValue = null;
    protected static String fallbackValue = null;
    protected static String altValue = null;
    protected static String thirdValue = null;
    protected static String fourthValue = null;

    protected static String confirmOption = decode("");
    protected static String declineOption = decode("");
    protected static String cancelOption = decode("");

    /**
     * Row 0 holds the title and row 1 the primary field; subclasses fill rows from 2 up. Every row
     * after the first uses BorderLayout.
     */
    protected JPanel[] panels;
    protected JTextField primaryField;

    private static final String[] defaultOptions;

    // The dialogs are built only after the option labels exist, as subclasses read them.
    static {
        fullDialog = new FullDialog();
        nameDialog = new NameDialog();
        simpleDialog = new SimpleDialog();
        extendedDialog = new ExtendedDialog();
        defaultOptions = new String[]{confirmOption, cancelOption};
    }

    /**
     * count is the row count and must be at least 2, since rows 0 and 1 are filled here.
     */
    protected CredentialsDialog(int count) {
        panels = new JPanel[count];
        for (int i = 0; i < count; i++) {
            panels[i] = new JPanel();
            if (i > 0)
                panels[i].setLayout(new BorderLayout());
        }

        JLabel dialogTitle = new JLabel(decode(""), JLabel.CENTER);
        panels[0].add(dialogTitle);

        primaryField = addLabeledField(1, decode(""));
    }

    // Builds one labeled row: label, text field and a button acting on the field.
    protected JTextField addLabeledField(int row, String label) {
        JLabel rowLabel = new JLabel(label + decode(""), JLabel.RIGHT);
        JTextField field = new JTextField();

        panels[row].add(rowLabel, decode(""));
        panels[row].add(field, decode(""));
        JButton clearButton = new JButton(decode(""));
        clearButton.setToolTipText(decode("") + label);
        clearButton.addActionListener(new ClearTextAction(field));
        panels[row].add(clearButton, decode(""));

        return field;
    }

    /**
     * The prompt methods show the dialog and can return null on close or cancel. The read methods
     * below skip the dialog and pass isLenient() as the flag.
     */
    public static String promptFull(BaseActionPanel actionPanel) {
        return fullDialog.promptAndResolve(actionPanel);
    }

    public static String promptSimple(BaseActionPanel actionPanel) {
        return simpleDialog.promptAndResolve(actionPanel);
    }

    public static String promptName(BaseActionPanel actionPanel) {
        return nameDialog.promptAndResolve(actionPanel);
    }

    public static String promptExtended(BaseActionPanel actionPanel) {
        return extendedDialog.promptAndResolve(actionPanel);
    }

    public static String readFull(BaseActionPanel actionPanel) {
        return fullDialog.resolveDirect(actionPanel);
    }

    public static String readSimple(BaseActionPanel actionPanel) {
        return simpleDialog.resolveDirect(actionPanel);
    }

    public static String readName(BaseActionPanel actionPanel) {
        return nameDialog.resolveDirect(actionPanel);
    }

    public static String readExtended(BaseActionPanel actionPanel) {
        return extendedDialog.resolveDirect(actionPanel);
    }

    /**
     * Goes through the full dialog without showing it, so the matcher comes from mainValue,
     * altValue and thirdValue.
     */
    public static MemberMatcher getMatcher() {
        return fullDialog.syncAndCollect();
    }

    /**
     * value2 goes into both fallbackValue and altValue, so dialogs reading either one show it.
     */
    public static void setThreeValues(String value1, String value2, String value3) {
        mainValue = value1;
        fallbackValue = altValue = value2;
        thirdValue = value3;
        fourthValue = null;
    }

    public static void setTwoValues(String value1, String value2) {
        mainValue = value1;
        fallbackValue = altValue = value2;
        thirdValue = null;
        fourthValue = null;
    }

    /**
     * This and setValuesWithFourth clear altValue, so the full and name dialogs then show an empty
     * second row.
     */
    public static void setLastValues(String value1, String value2) {
        mainValue = value1;
        fallbackValue = value2;
        altValue = null;
        thirdValue = null;
        fourthValue = null;
    }

    public static void setValuesWithFourth(String value1, String value2, String value3) {
        mainValue = value1;
        fallbackValue = value2;
        altValue = null;
        thirdValue = null;
        fourthValue = value3;
    }

    // True only if newValue is a real change (null stored as the empty string).
    protected static boolean valuesDiffer(String oldValue, String newValue) {
        // newValue must be non-null. A stored null counts as equal to an empty new value: old null
        // with new "" gives false, while old "a" with new "" gives true.
        if (newValue.equals(oldValue)) {
            return false;
        }

        if (newValue.equals("") && oldValue == null) {
            return false;
        }

        return true;
    }

    // Pushes the stored values into the displayed fields.
    protected abstract void refreshFields();

    // Reads the fields back into the static values and builds the matcher.
    protected abstract MemberMatcher collectMatcher();

    /**
     * Overrides can offer another button set; the first entry starts selected.
     */
    protected String[] options() {
        return defaultOptions;
    }

    // Flag passed to the panel when resolving without a prompt.
    protected boolean isLenient() {
        return true;
    }

    // Shows the modal dialog and returns the index of the chosen option.
    private int showOptions(Frame frame, String[] options) {
        // Set before every show so the primary field asks for 18 columns at layout time.
        primaryField.setColumns(18);

        // Passing the panels array as the message stacks the rows vertically. The result is the
        // chosen index, or -1 if the window is closed.
        return JOptionPane.showOptionDialog(frame, panels, decode(""), JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
    }

    private String promptAndResolve(BaseActionPanel actionPanel) {
        String[] options = options();
        String result = null;
        int opt;

        refreshFields();
        opt = showOptions(actionPanel.getFrame(), options);

        // A closed window returns null without reading the fields, so the statics keep their
        // earlier values.
        if (opt < 0) {
            return null;
        }

        // References are compared, not contents. Confirm passes true, decline passes false, and
        // any other choice, such as cancel, leaves result null without collecting the fields.
        if (options[opt] == confirmOption) {
            result = actionPanel.findMatches(collectMatcher(), true);
        } else if (options[opt] == declineOption) {
            result = actionPanel.findMatches(collectMatcher(), false);
        }

        return result;
    }

    // Non-interactive path: sync fields, collect, and delegate to the panel.
    private String resolveDirect(BaseActionPanel actionPanel) {
        // Refreshing first means collect reads back the stored values. For example, after
        // setTwoValues(" a ", ...), readSimple leaves mainValue as "a".
        refreshFields();

        return actionPanel.findMatches(collectMatcher(), isLenient());
    }

    // Sync fields and collect values without showing a dialog.
    private MemberMatcher syncAndCollect() {
        refreshFields();

        return collectMatcher();
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{51, 50, 8, 103, 34}[i % 5];
        return new String(chars);
    }
}
