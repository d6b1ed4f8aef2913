/*
 * Builds a columnar table with one column per class frame of a class info, each weighted by the
 * allocation counts of the members owned by that frame. The constructor does all the summing at
 * once and then hands the columns and grand total to ColumnarTable. getGroup later rebuilds the
 * detail for a single column by scanning the root's members again. The stored class info is what
 * lets getGroup run after construction.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.ColumnarTable;
import app.graph.MergeableGraph;
import app.graph.WeightedMember;
import app.parse.AccessFlags;
import app.parse.Element;
import app.parse.Label;
import app.parse.MemberInfo;

/**
 * Table with one column per label frame of the class, weighted by the
 * summed sizes of the members that belong to that frame.
 */
final class SizedEntryTree extends ColumnarTable {

    /**
     * Kept so getGroup can reread the root's members and the handle's heart-rate setting.
     */
    private ClassInfo tree;

    public SizedEntryTree(ClassInfo info) {
        super(16);
        this.tree = info;
        AccessFlags flags = tree.getRoot();
        Element[] frames = tree.getHandle().getClasses();
        MemberInfo[] mis = flags.getMembers();

        // one column per label frame, then each member's size is added to its frame's column
        int ne = frames.length;
        // Example: frames [A class, B not class, C class] and members owned by A (5), C (3) and
        // nobody. The columns become [A:5, null, C:3] and the total 8.
        int nm = mis.length;
        WeightedMember[] columns = new WeightedMember[ne];
        for (int i = 0; i < ne; i++) {
            // Frames that are not classes leave a null slot, so column positions keep matching
            // frame indexes.
            if (frames[i].isClass())
                columns[i] = new WeightedMember(
                    (Label) frames[i], 0L);
        }
        long total = 0;
        for (int i = 0; i < nm; i++) {
            MemberInfo member = mis[i];
            // Members with no owner are skipped and add nothing to the total.
            Element linked = member.getClassRef().getOwner();
            if (linked != null) {
                long size = member.getAllocCount();
                // Relies on linked.index being the owner's position in frames, and on that slot
                // having been filled in the first loop.
                columns[linked.index].addWeight(
                    size);
                // The total only counts members that have an owner, so it equals the sum of all
                // the column weights.
                total += size;
            }
        }
        // Columns are handed over before the total is set.
        compactColumns(columns);
        setTotal(total);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public String getTitle() {
        return decode("");
    }

    @Override
    public MergeableGraph getGroup(int col) {
        // Members are read again on each call, so the group reflects the root as it is now.
        MemberInfo[] mis = tree.getRoot().getMembers();
        Element label = getColumn(col);
        MergeableGraph m = new MergeableGraph(
            new StringBuffer().append(decode("")).append(label.getFullName(true)).toString(),
            decode(""), true, tree.getHandle().hasHeartRate());
        for (MemberInfo mi : mis) {
            // Owners are compared by identity with the column's label, not with equals.
            if (mi.getClassRef().getOwner() == label)
                m.addItem(mi.getClassRef(),
                    mi.getAllocCount());
        }
        // finish runs once, after all the items have been added.
        m.finish();
        return m;
    }

    /** XORs each character with a key that repeats every five characters. */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int n = c.length;
        for (int i = 0; i < n; i++) {
            int k;
            // Keys rotate by position modulo 5.
            switch (i % 5) {
                case 0: k = 60; break;
                case 1: k = 114; break;
                case 2: k = 13; break;
                case 3: k = 30; break;
                default: k = 110; break;
            }
            // Example: 'a' (97) XOR 60 gives 93, which is ']'.
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c);
    }
}
