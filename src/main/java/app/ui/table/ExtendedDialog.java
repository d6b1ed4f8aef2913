/*
 * Three-row dialog bound to mainValue, fallbackValue and fourthValue; it neither reads nor writes
 * altValue or thirdValue. It lists decline first, so that button starts selected, and its read
 * path passes false to findMatches. Blank rows become null, and the matcher gets null in its third
 * position.
 */
package app.ui.table;

import javax.swing.JTextField;

import app.filter.MemberMatcher;

// variant of SimpleDialog with an extra field
final class ExtendedDialog extends CredentialsDialog {
    /**
     * Static, so it is built when the class first loads inside CredentialsDialog's static block,
     * after the option labels are set.
     */
    private static String[] optionList = new String[]{declineOption, confirmOption, cancelOption};

    private JTextField secondField, thirdField;

    ExtendedDialog() {
        super(4);

        secondField = addLabeledField(2, decode7(""));
        thirdField = addLabeledField(3, decode7(""));
    }

    protected String[] options() {
        return optionList;
    }

    protected boolean isLenient() {
        return false;
    }

    protected void refreshFields() {
        primaryField.setText(mainValue);
        secondField.setText(fallbackValue);
        thirdField.setText(fourthValue);

        for (int i = 1; i < 4; i++)
            panels[i].validate();
    }

    protected MemberMatcher collectMatcher() {
        mainValue = primaryField.getText().trim();
        fallbackValue = secondField.getText().trim();
        fourthValue = thirdField.getText().trim();

        if (mainValue.equals("")) {
            mainValue = null;
        }
        if (fallbackValue.equals("")) {
            fallbackValue = null;
        }
        if (fourthValue.equals("")) {
            fourthValue = null;
        }

        return new MemberMatcher(mainValue, fallbackValue, null, fourthValue);
    }

    private static String decode7(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{63, 123, 47, 20, 100}[i % 5];
        return new String(chars);
    }
}
