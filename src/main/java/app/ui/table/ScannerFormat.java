/*
 * Entry-list format that applies only when the ClassInfo is non-null and RatioUtil.hasLinks holds
 * for its root, and that builds its list with RatioUtil.collectRatios on that root. Its title,
 * kind and tooltip come from decode3. Its icon is loaded once, when the class is initialised.
 */
package app.ui.table;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.filter.ClassInfo;
import app.filter.RatioUtil;

import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

public final class ScannerFormat extends EntryListFormat {
    static ImageIcon icon;

    static {
        // If the lookup returns null, the ImageIcon(URL) constructor throws NullPointerException,
        // which is caught so the format simply has no icon.
        URL url = null;
        try {
            url = ResourceLoader.findResource(decode3(""));
            icon = new ImageIcon(url);
        } catch (NullPointerException e) {
            icon = null;
        }
    }

    public ScannerFormat() {
        super(decode3(""));
    }

    @Override // app.ui.table.AbstractFormat
    protected String getKind() {
        return decode3("");
    }

    @Override // app.ui.table.AbstractFormat
    public ImageIcon getIcon() {
        return icon;
    }

    @Override // app.ui.table.AbstractFormat
    public String getTooltip() {
        return decode3("");
    }

    @Override // app.ui.table.AbstractFormat
    public boolean accepts(ClassInfo classInfo) {
        // Checks for null before getRoot is called, so a missing ClassInfo yields false rather
        // than an exception.
        return (classInfo == null || !RatioUtil.hasLinks(classInfo.getRoot())) ? false : true;
    }

    @Override // app.ui.table.AbstractFormat
    protected Vector collect(ClassInfo classInfo) {
        // Checks the accepts condition again through Diagnostics.reportFailure before getRoot is
        // used.
        Diagnostics.reportFailure(accepts(classInfo), decode3(""));
        return RatioUtil.collectRatios(classInfo.getRoot());
    }

    // Strings are stored XOR-masked with a five-value cycle.
    private static String decode3(String in) {
        char[] chars = in.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
