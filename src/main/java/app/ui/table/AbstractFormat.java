/*
 * Base for report formats. A subclass decides which ClassInfo it accepts, collects ItemEntry
 * objects from it and builds a dialog for them. run turns the collected entries into a sorted
 * array and shows that dialog inside a ListPanel. A stack overflow or out-of-memory error raised
 * while collecting or showing is reported to the panel's host instead of escaping.
 */
package app.ui.table;

import app.core.format.ui.ListPanel;
import app.filter.ClassInfo;
import app.filter.ItemEntry;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class AbstractFormat {
    private String title;

    protected abstract ConfirmDialog createDialog(ItemEntry[] entries);

    public abstract boolean accepts(ClassInfo classInfo);

    protected abstract String getKind();

    protected abstract Vector collect(ClassInfo classInfo);

    protected AbstractFormat(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String getTooltip() {
        return null;
    }

    public void run(BaseActionPanel source, ClassInfo info) {
        try {
            execute(source, info);
        } catch (StackOverflowError e) {
            source.getHost().reportError(decode(""));
        } catch (OutOfMemoryError e2) {
            source.getHost().reportError(decode(""));
        }
    }

    private void execute(BaseActionPanel source, ClassInfo info) {
        Vector collected = collect(info);
        ItemEntry[] entries;
        // A null or empty collection becomes a null array, so createDialog must accept null.
        if (collected == null || collected.size() == 0) {
            entries = null;
        } else {
            int size = collected.size();
            entries = new ItemEntry[size];
            Enumeration elements = collected.elements();
            // Copies in Vector order; an element that is not an ItemEntry throws
            // ClassCastException here.
            for (int i = 0; i < size; i++) {
                entries[i] = (ItemEntry) elements.nextElement();
            }
            // The array is sorted before the dialog sees it, so every subclass's list comes out in
            // EntrySorter order.
            new EntrySorter(null).sortFirst(entries, size);
        }
        new ListPanel(source, createDialog(entries)).show();
    }

    // Strings are stored XOR-masked with a five-value cycle.
    private static String decode(String in) {
        char[] chars = in.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 77;
                    break;
            }
            // The mask repeats every five characters; applying it twice gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
