/*
 * Two-row dialog bound to mainValue and altValue. If either row differs from its stored value,
 * thirdValue is cleared. Blank input becomes null, fallbackValue mirrors altValue, and the
 * matcher's third argument is null.
 */
package app.ui.table;

import javax.swing.JTextField;

import app.filter.MemberMatcher;

final class NameDialog extends CredentialsDialog {
    private JTextField secondField;

    NameDialog() {
        super(3);

        secondField = addLabeledField(2, decode6(""));
    }

    protected void refreshFields() {
        primaryField.setText(mainValue);
        secondField.setText(altValue);

        for (int i = 1; i < 3; i++)
            panels[i].validate();
    }

    protected MemberMatcher collectMatcher() {
        String className = primaryField.getText().trim();
        String memberName = secondField.getText().trim();

        // Compared before the statics are overwritten. For example, a stored mainValue of null
        // with an empty row counts as unchanged, so thirdValue survives.
        if (valuesDiffer(mainValue, className)
            || valuesDiffer(altValue, memberName)) {
            thirdValue = null;
        }

        mainValue = className;
        altValue = memberName;
        if (mainValue.equals("")) {
            mainValue = null;
        }
        if (altValue.equals("")) {
            altValue = null;
        }
        fallbackValue = altValue;

        return new MemberMatcher(mainValue, altValue, null);
    }

    private static String decode6(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{119, 39, 46, 16, 111}[i % 5];
        return new String(chars);
    }
}
