/*
 * Lists class files whose branch content is present. accepts admits a non-null ClassInfo only when
 * ContentUtil reports its branch present. collect reports a failure through Diagnostics if that
 * check fails, then returns the Vector that ContentUtil gets or loads for the branch. The icon is
 * loaded once per class and stays null when the resource lookup fails, since ImageIcon(URL) throws
 * NullPointerException on a null URL.
 */
package app.ui.table;

import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.filter.ClassInfo;
import app.filter.ContentUtil;

/**
 * File source that lists the content of a class file.
 */
public final class HelpPage extends FileListFormat {

    private static ImageIcon icon;

    static {
        try {
            URL url = ResourceLoader.findResource(decodeText(""));
            icon = new ImageIcon(url);

        } catch (NullPointerException ex) {
            icon = null;
        }
    }

    public HelpPage() {
        super(decodeText(""));
    }

    protected String getKind() {
        return decodeText("");
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getTooltip() {
        return decodeText("");
    }

    public boolean accepts(ClassInfo file) {
        return file != null && ContentUtil.isPresent(file.getBranch());
    }

    protected Vector collect(ClassInfo file) {
        // The check is run again here because collect reads file.getBranch() directly.
        Diagnostics.reportFailure(accepts(file), decodeText(""));
        return ContentUtil.getOrLoad(file.getBranch());
    }

    /**
     * Reverses itself: each character is XORed with one of five keys chosen by its position modulo
     * 5.
     */
    private static String decodeText(String text) {
        char[] data = text.toCharArray();
        for (int idx = 0; idx < data.length; idx++) {
            switch (idx % 5) {
                case 0: data[idx] ^= 0x16; break;
                case 1: data[idx] ^= 0x21; break;
                case 2: data[idx] ^= 0x66; break;
                case 3: data[idx] ^= 0x19; break;
                default: data[idx] ^= 0x3a; break;
            }
        }
        return new String(data);
    }
}
