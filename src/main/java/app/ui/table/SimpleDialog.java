/*
 * Two-row dialog bound to mainValue and fallbackValue, the latter shared with the extended dialog.
 * A change in either row clears altValue and thirdValue, so the full and name dialogs then show
 * those rows blank. Blank input becomes null.
 */
package app.ui.table;

import javax.swing.JTextField;

import app.filter.MemberMatcher;

final class SimpleDialog extends CredentialsDialog {
    private JTextField secondField;

    SimpleDialog() {
        super(3);

        secondField = addLabeledField(2, decode9(""));
    }

    protected void refreshFields() {
        primaryField.setText(mainValue);
        secondField.setText(fallbackValue);

        for (int i = 1; i < 3; i++)
            panels[i].validate();
    }

    protected MemberMatcher collectMatcher() {
        String className = primaryField.getText().trim();
        String memberName = secondField.getText().trim();

        // The input is trimmed first, so a stored "a" against a typed " a " counts as unchanged
        // and nothing is cleared.
        if (valuesDiffer(mainValue, className)
            || valuesDiffer(fallbackValue, memberName)) {
            altValue = null;
            thirdValue = null;
        }

        mainValue = className;
        fallbackValue = memberName;
        if (mainValue.equals("")) {
            mainValue = null;
        }
        if (fallbackValue.equals("")) {
            fallbackValue = null;
        }

        return new MemberMatcher(mainValue, fallbackValue, null);
    }

    private static String decode9(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{70, 98, 112, 75, 36}[i % 5];
        return new String(chars);
    }
}
