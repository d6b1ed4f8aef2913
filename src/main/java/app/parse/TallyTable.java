/*
 * Tallies call counts and times into one CallNode per owner, keyed by the owner's full name.
 * Callers record freely, then call prepare once to snapshot the nodes into an array that
 * getEntries and getTotalMegabytes read. Before that, getEntries returns null and
 * getTotalMegabytes throws.
 */
package app.parse;

import app.core.Diagnostics;
import app.collections.SymbolMap;
import java.util.Enumeration;

public final class TallyTable {
    private boolean perThread;
    private SymbolMap table;
    private CallNode[] entries;

    public TallyTable(boolean perThread) {
        this.perThread = perThread;
        this.table = new SymbolMap(13);
    }

    public void record(Element owner, ClassRef target, int count, long elapsed) {
        // Owners with the same full name share one node, whatever other state they carry.
        CallNode node = (CallNode) this.table.getByName(owner.getFullName(true));
        if (node == null) {
            node = new CallNode(this.perThread, owner, 0, 0L);
            this.table.putByName(owner.getFullName(true), node);
        }
        node.accumulate(target, count, elapsed);
    }

    public void record(TreeElement tree, Element owner, ClassRef target, long elapsed) {
        // The tree argument is ignored, and each such call counts as one.
        record(owner, target, 1, elapsed);
    }

    public boolean prepare() {
        // The condition passed is true only while entries is still null, which holds on the first
        // prepare alone.
        Diagnostics.reportFailure((this.entries == null), decode(""));
        int count = this.table.size();
        this.entries = new CallNode[count];
        int k = 0;
        Enumeration iter = this.table.elements();
        while (iter.hasMoreElements()) {
            CallNode node = (CallNode) iter.nextElement();
            // Each node is reset as it is copied; the array follows the map's enumeration order.
            node.reset();
            this.entries[k++] = node;
        }
        return (count > 0);
    }

    public CallNode[] getEntries() {
        return this.entries;
    }

    public boolean isPerThread() {
        return this.perThread;
    }

    public CallNode findEntry(String key) {
        return (CallNode) this.table.getByName(key);
    }

    public float getTotalMegabytes() {
        long total = 0L;
        for (int i = 0, c = this.entries.length; i < c; i++)
            total += this.entries[i].getTotal();
        // Divides by 1048576, which is 2^20: a total of 3145728 gives 3.0.
        return (float) total / 1048576.0F;
    }

    // Undoes the XOR masking of an embedded string
    private static String decode(String s) {
        char[] a = s.toCharArray();
        for (int i = 0, j = a.length; i < j; i++)
            a[i] = (char) (a[i] ^ (((i % 5) == 0) ? 80 : ((i % 5) == 1) ? 124 : ((i % 5) == 2) ? 123 : ((i % 5) == 3) ? 119 : 75));
        return new String(a);
    }
}
