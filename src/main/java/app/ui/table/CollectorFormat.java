/*
 * Entry-list format that applies only when the ClassInfo is non-null and ChainUtil.hasAttribute
 * holds for its root, and that builds its list with ChainUtil.collectEntries on that root. Its
 * title, kind and tooltip come from decode5. Its icon is loaded once, when the class is
 * initialised.
 */
package app.ui.table;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.filter.ClassInfo;
import app.filter.ChainUtil;

import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

public final class CollectorFormat extends EntryListFormat {
    static ImageIcon icon;

    static {
        // If the lookup returns null, the ImageIcon(URL) constructor throws NullPointerException,
        // which is caught so the format simply has no icon.
        URL url = null;
        try {
            url = ResourceLoader.findResource(decode5(""));
            icon = new ImageIcon(url);
        } catch (NullPointerException e) {
            icon = null;
        }
    }

    public CollectorFormat() {
        super(decode5(""));
    }

    @Override // app.ui.table.AbstractFormat
    protected String getKind() {
        return decode5("");
    }

    @Override // app.ui.table.AbstractFormat
    public ImageIcon getIcon() {
        return icon;
    }

    @Override // app.ui.table.AbstractFormat
    public String getTooltip() {
        return decode5("");
    }

    @Override // app.ui.table.AbstractFormat
    public boolean accepts(ClassInfo classInfo) {
        // Checks for null before getRoot is called, so a missing ClassInfo yields false rather
        // than an exception.
        return (classInfo == null || !ChainUtil.hasAttribute(classInfo.getRoot())) ? false : true;
    }

    @Override // app.ui.table.AbstractFormat
    protected Vector collect(ClassInfo classInfo) {
        // Checks the accepts condition again through Diagnostics.reportFailure before getRoot is
        // used.
        Diagnostics.reportFailure(accepts(classInfo), decode5(""));
        return ChainUtil.collectEntries(classInfo.getRoot());
    }

    // Strings are stored XOR-masked with a five-value cycle.
    private static String decode5(String in) {
        char[] chars = in.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
