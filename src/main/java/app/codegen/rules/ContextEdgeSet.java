/*
 * Builds a table with one entry per member of the root, weighted by that member's self count. The
 * entries are sorted with RouteComparator before setEntries stores them, so every index later
 * passed to getLabel, getValue or getGroup refers to that sorted order. getGroup turns one entry
 * into a MergeableGraph of the outgoing links whose source is that entry's class. The graph field
 * is the only state the three methods share.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

/**
 * 提供实体在应用执行流程建立图形表示的接口；
 */
final class ContextEdgeSet extends EntryGraph {

    /**
     * Kept so hasHeader and getGroup can reach the root's flags and links after construction.
     */
    private ClassInfo graph; //图的相关信息

    /**
     * 创建并填充链接视图，以显示成员之间的联系；
     * @param graph 包含成员、连接和流程的数据表
     */
    public ContextEdgeSet(ClassInfo graph) {
        super(16);
        this.graph = graph;
        MemberInfo[] members = this.graph.getRoot().getMembers();

        RouteEntry[] local = new RouteEntry[members.length];
        for (int i = 0; i < members.length; i++) {
            //(ClassRef c, long w)		类	成员权重
            MemberInfo member = members[i];
            // Each member becomes exactly one entry, so the entry count always equals the member
            // count.
            local[i] = new RouteEntry(member.getClassRef(), member.getSelfCount());
        }

        // Sorting has to come before setEntries, which computes column widths from whatever array
        // it is given.
        new RouteComparator().sortFirst(local, local.length);

        setEntries(local, local.length);
    }

    /**
     * 确定图形是否有自己的头部。
     * @return      是否有图头部
     */
    public boolean hasHeader() {
        // Reads a flag bit of the root, not anything derived from the entries.
        return graph.getRoot().hasFlag(67108864);
    }

    /**
     * @return      图形表示的名称
     */
    public String getTitle() {

        return decodeText("");
    }

    /**
     * 根据选择的成员的关联制作图形表示
     * @param selectedMemberIndex       选中的成员下标
     * @return                          关联图形表示
     */
    public MergeableGraph getGroup(int selectedMemberIndex) {
        Link[] connections = graph.getRoot().getLinks();
        ClassRef classRef = getClassRef(selectedMemberIndex);
        // 新建一个图，仅考虑类信息、不考虑权重
        MergeableGraph selectedMergeableGraph = new MergeableGraph(decodeText("") + classRef.getFullName(), decodeText(""), false, graph.getHandle().hasHeartRate());

        for (int i = 0; i < connections.length; i++) {
            Link connection = connections[i];
            // This is an identity test, so a link matches only when its source holds the same
            // ClassRef object as the entry.
            if (connection.getSource().getClassRef() == classRef) {//来源选中的
                selectedMergeableGraph.addItem(connection.getTarget().getClassRef(), connection.getSelfCount());
            }
        }
        // finish must follow the last addItem, because it sorts the items and clears the list that
        // addItem appends to.
        selectedMergeableGraph.finish();

        return selectedMergeableGraph;
    }
    /**
     * Each character is XORed with one of five keys chosen by its index mod 5, so the result has
     * the input's length and applying it twice gives the input back.
     */
    private static String decodeText(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 93; break;
                case 2: key = 36; break;
                case 3: key = 26; break;
                default: key = 97; break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
