/*
 * A tree element owned by another element that records child symbols by slot and later turns them
 * into references. setSymbol fills the table; resolveChildren then replaces each symbol with the
 * element found under that name and discards the table.
 */
package app.parse;

import app.core.Diagnostics;
import app.collections.CacheMap;
import java.util.Hashtable;

public final class NamedElement extends TreeElement {
    private Element owner;
    private CacheMap symbolTable;

    /**
     * originalCount is kept as the depth, and a quarter of it is passed to the symbol table's
     * constructor.
     */
    public NamedElement(String label, Element owner, int originalCount) {
        super(label);
        this.owner = owner;
        this.depth = originalCount;
        this.symbolTable = new CacheMap(originalCount / 4, 1);
    }

    public String describe(boolean detailed) {
        StringBuffer b = new StringBuffer(160);
        b.append(this.owner.getFullName(detailed)).append("").append(getLabel());
        return b.toString();
    }

    public String formatIndex(int value) {
        return "" + value + "";
    }

    public Element getOwner() {
        return this.owner;
    }

    public void setSymbol(int index, String sym) {
        this.symbolTable.set(index, sym);
    }

    // Looks up each stored symbol; slots without a symbol stay empty
    public int resolveChildren(Hashtable lookup) {
        int unresolved = 0;
        Diagnostics.reportFailure((this.symbolTable != null), decode(""));
        int total = this.symbolTable.size();
        this.children = new TreeElement[total];
        for (int i = 0; i < total; i++) {
            String sym = (String) this.symbolTable.get(i);
            if (sym == null)
                continue;
            TreeElement child = (TreeElement) lookup.get(sym);
            if (child == null) {
                unresolved++;
                if (!Diagnostics.isEnabled())
                    continue;
                System.out.println(decode("") + sym + decode("") + getLabel());
                continue;
            }
            this.children[i] = child;
        }
        this.parents = this.children;
        this.symbolTable = null;
        return unresolved;
    }

    // Undoes the XOR masking of an embedded string
    private static String decode(String s) {
        char[] a = s.toCharArray();
        for (int i = 0, j = a.length; i < j; i++)
            a[i] = (char) (a[i] ^ (((i % 5) == 0) ? 64 : ((i % 5) == 1) ? 71 : ((i % 5) == 2) ? 78 : ((i % 5) == 3) ? 63 : 106));
        return new String(a);
    }
}
