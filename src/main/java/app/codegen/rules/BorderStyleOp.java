/*
 * Matches parse states and class roots that pass the hasFlag test for 2098176, and builds a
 * NodeChain graph from the root's members for display in a TreeView. Node weights come from each
 * member's allocation count and edge weights from each link's total count. The same two-pass order
 * applies as in the other graph profiles: every member gets its ClusterNode and has it stored in
 * its node field before any link is turned into an edge. createPlan is guarded by matchesNetwork,
 * and this profile provides no comparison view.
 */
package app.codegen.rules;

import java.util.Enumeration;
import java.util.Vector;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.ClusterEdge;
import app.graph.ClusterNode;
import app.graph.FormattedTable;
import app.graph.NodeChain;
import app.parse.AccessFlags;
import app.parse.Link;
import app.parse.MemberInfo;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.TreeView;

/**
 * Profile for entries carrying flag 2098176. Builds a node chain from the
 * members and their links and shows it in a tree view.
 */
public final class BorderStyleOp extends Profile {

    public BorderStyleOp() {
        super(unscramble(""),
              unscramble(""),
              unscramble(""),
              " ");
    }

    /**
     * Null-safe: a missing state or descriptor gives false; otherwise the descriptor's flag test
     * for 2098176 decides.
     */
    public boolean matchesNode(ParseState element) {
        if (element != null && element.getDescriptor() != null) {
            return element.getDescriptor().hasFlag(2098176);
        }
        return false;
    }

    /**
     * A null container or null root returns false, which makes createPlan return null.
     */
    public boolean matchesNetwork(ClassInfo container) {
        if (container != null && container.getRoot() != null) {
            return container.getRoot().hasFlag(2098176);
        }
        return false;
    }

    /**
     * Does not check matchesNetwork itself, so container and its root must be non-null; opts is
     * unused.
     */
    public FormattedTable createHandler(ClassInfo container, FormatOptions opts) {
        AccessFlags focus = container.getRoot();
        MemberInfo[] entries = focus.getMembers();
        int size = entries.length;
        ClusterNode[] nodes = new ClusterNode[size];
        int i = 0;
        // First pass: entry i becomes node i, weighted by its allocation count, and the node is
        // stored on the entry for link lookups in the second pass.
        while (i < size) {
            nodes[i] = new ClusterNode(entries[i].getClassRef(), entries[i].getAllocCount(), entries[i].getDepth());
            entries[i].node = nodes[i];
            i++;
        }
        int j = 0;
        // Second pass: links become edges in the order the Vector holds them, weighted by total
        // count; with no links the edge array is empty.
        while (j < size) {
            Vector<Link> linkList = entries[j].getLinks();
            ClusterEdge[] edgeArray = new ClusterEdge[linkList.size()];
            int k = 0;
            Enumeration<Link> linkIter = linkList.elements();
            while (linkIter.hasMoreElements()) {
                Link ref = linkIter.nextElement();
                MemberInfo target = ref.getTarget();
                // This lookup depends on the first pass having set target.node, so link targets
                // must belong to this root's entries.
                ClusterNode targetRef = (ClusterNode) target.node;
                edgeArray[k] = new ClusterEdge(targetRef, ref.getTotalCount());
                k++;
            }
            nodes[j].setEdges(edgeArray);
            j++;
        }
        // Only two option values are possible: 0 when the root has flag 9, otherwise 2.
        return new NodeChain(focus.hasFlag(9) ? 0 : 2, nodes, unscramble(""));
    }

    public BaseView createPlan(ClassInfo container, FormatOptions opts) {
        if (!this.matchesNetwork(container)) {
            return null;
        }
        // createHandler always returns a NodeChain, so the cast holds.
        NodeChain view = (NodeChain) createHandler(container, opts);
        return new TreeView(this.getSuffix(), view, true);
    }

    public boolean sameKind(ParseState left, ParseState right) {
        return false;
    }

    public BaseView createComparison(ClassInfo left, ClassInfo right, FormatOptions opts) {
        return null;
    }

    /**
     * XORs each character with a key picked by index mod 5; the keys repeat every five characters,
     * so index 6 uses 87 just like index 1.
     */
    private static String unscramble(String text) {
        char[] base = text.toCharArray();
        int len = base.length;
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 34; break;
                case 1: mask = 87; break;
                case 2: mask = 123; break;
                case 3: mask = 47; break;
                default: mask = 127; break;
            }
            base[i] = (char) (base[i] ^ mask);
        }
        return new String(base);
    }
}
