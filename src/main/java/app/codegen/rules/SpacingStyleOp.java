/*
 * Matches parse states and class roots that pass the hasFlag test for 4194560, and builds a
 * NodeChain graph of the root's members for a TreeView. Node weights come from wait times and edge
 * weights from link allocation counts. A single slackMode decision is made before either pass, so
 * nodes and edges are always adjusted together or not at all. As in the other graph profiles,
 * every member must get its node in the first pass before links are turned into edges, and no
 * comparison view is offered.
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
 * Profile for entries carrying flag 4194560. Builds a node chain from the
 * members and their links and shows it in a tree view.
 */
public final class SpacingStyleOp extends Profile {

    public SpacingStyleOp() {
        super(unscramble(""),
              unscramble(""),
              unscramble(""),
              " ");
    }

    /**
     * A null state or descriptor yields false; otherwise the descriptor's flag test decides.
     */
    public boolean matchesNode(ParseState marker) {
        if (marker != null && marker.getDescriptor() != null) {
            return marker.getDescriptor().hasFlag(4194560);
        }
        return false;
    }

    /**
     * A null pool or root gives false, which makes createPlan return null.
     */
    public boolean matchesNetwork(ClassInfo pool) {
        if (pool != null && pool.getRoot() != null) {
            return pool.getRoot().hasFlag(4194560);
        }
        return false;
    }

    /**
     * Does not check matchesNetwork, so pool and its root must be non-null; opts is unused.
     */
    public FormattedTable createHandler(ClassInfo pool, FormatOptions opts) {
        AccessFlags access = pool.getRoot();
        // when set, the delay part is subtracted from every time (clamped at zero)
        boolean slackMode = access.hasFlag(537395200) && !FormatOptions.debugMode;
        MemberInfo[] methods = access.getMembers();
        int total = methods.length;
        ClusterNode[] result = new ClusterNode[total];
        int i = 0;
        // First pass: each node weight starts as the member's wait time. For example, with
        // slackMode on, 120 minus a GC time of 30 gives 90, while a GC time of 150 would give -30
        // and is raised to 0.
        while (i < total) {
            long metric = methods[i].getWaitTime();
            if (slackMode) {
                metric -= methods[i].getGcTime();
                if (metric < 0L) {
                    metric = 0L;
                }
            }
            result[i] = new ClusterNode(methods[i].getClassRef(), metric, methods[i].getDepth());
            // The node is stored on the member so the link pass can find it through each link's
            // target.
            methods[i].node = result[i];
            i++;
        }
        int j = 0;
        // Second pass: links become edges in Vector order, and each gets the same slackMode
        // adjustment using block time.
        while (j < total) {
            Vector<Link> refs = methods[j].getLinks();
            ClusterEdge[] linked = new ClusterEdge[refs.size()];
            int k = 0;
            Enumeration<Link> refEnum = refs.elements();
            while (refEnum.hasMoreElements()) {
                Link ref = refEnum.nextElement();
                MemberInfo dest = ref.getTarget();
                // target.node is only set by the first pass, so link targets must be members of
                // this root.
                ClusterNode linkedNode = (ClusterNode) dest.node;
                // Edge weight starts from the allocation count. For example, a count of 40 with a
                // block time of 10 gives 30 when slackMode is on.
                long wireTime = ref.getAllocCount();
                if (slackMode) {
                    wireTime -= ref.getBlockTime();
                    if (wireTime < 0L) {
                        wireTime = 0L;
                    }
                }
                linked[k] = new ClusterEdge(linkedNode, wireTime);
                k++;
            }
            result[j].setEdges(linked);
            j++;
        }
        // Each root flag maps to one option bit: no flag 1 gives 2, no flag 2 gives 1, flag 4
        // gives 4, flag 16 gives 16, and slackMode adds 48, which includes 16. For example, flags
        // 1 and 4 with slackMode give 1 | 4 | 48 = 53.
        int flags = (access.hasFlag(1) ? 0 : 2) | (!access.hasFlag(2) ? 1 : 0) | (access.hasFlag(4) ? 4 : 0) | (access.hasFlag(16) ? 16 : 0) | (slackMode ? 48 : 0);
        return new NodeChain(flags, result, unscramble(""));
    }

    public BaseView createPlan(ClassInfo pool, FormatOptions opts) {
        if (!matchesNetwork(pool)) {
            return null;
        }
        // The cast holds because createHandler always returns a NodeChain.
        NodeChain graph = (NodeChain) createHandler(pool, opts);
        return new TreeView(this.getSuffix(), graph, false);
    }

    public boolean sameKind(ParseState left, ParseState right) {
        return false;
    }

    public BaseView createComparison(ClassInfo left, ClassInfo right, FormatOptions opts) {
        return null;
    }

    /**
     * XORs each character with a key picked by index mod 5; indexes 0 and 1 both use 50, and a
     * second call restores the input.
     */
    private static String unscramble(String text) {
        char[] base = text.toCharArray();
        int length = base.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 50; break;
                case 1: key = 50; break;
                case 2: key = 28; break;
                case 3: key = 24; break;
                default: key = 94; break;
            }
            base[i] = (char) (base[i] ^ key);
        }
        return new String(base);
    }
}
