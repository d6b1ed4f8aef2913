/*
 * Three-row dialog bound to mainValue, altValue and thirdValue, used by the full prompt and read
 * paths and by getMatcher. It keeps the default options and the lenient flag.
 */
package app.ui.table;

import javax.swing.JTextField;

import app.filter.MemberMatcher;

final class FullDialog extends CredentialsDialog {
    private JTextField secondField, thirdField;

    FullDialog() {
        super(4);

        secondField = addLabeledField(2, decode8(""));
        thirdField = addLabeledField(3, decode8(""));
    }

    protected void refreshFields() {
        primaryField.setText(mainValue);
        secondField.setText(altValue);
        thirdField.setText(thirdValue);

        for (int i = 1; i < 4; i++)
            panels[i].validate();
    }

    protected MemberMatcher collectMatcher() {
        mainValue = primaryField.getText().trim();
        altValue = secondField.getText().trim();
        thirdValue = thirdField.getText().trim();

        if (mainValue.equals("")) {
            mainValue = null;
        }
        if (altValue.equals("")) {
            altValue = null;
        }
        if (thirdValue.equals("")) {
            thirdValue = null;
        }
        // Copied after the null conversion, so the second row also pre-fills the simple and
        // extended dialogs, and a blank second row clears fallbackValue too.
        fallbackValue = altValue;

        return new MemberMatcher(mainValue, altValue, thirdValue);
    }

    private static String decode8(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{81, 122, 80, 97, 85}[i % 5];
        return new String(chars);
    }
}
