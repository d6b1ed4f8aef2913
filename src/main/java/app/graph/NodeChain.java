package app.graph;

import app.core.Diagnostics;
import java.util.Vector;

/**
 * Orders cluster nodes: first the nodes of depth zero, then the largest
 * nodes not yet reached, each followed by everything reachable from it.
 */
public final class NodeChain extends FormattedTable {
    protected ClusterNode[] nodes;
    protected ClusterNode[] orderedNodes;
    private String label;

    public ClusterNode[] getNodes() {
        return nodes;
    }

    public ClusterNode[] getOrderedNodes() {
        return orderedNodes;
    }

    public String getLabel() {
        return label;
    }

    public int size() {
        return nodes.length;
    }

    /**
     * Returns the number of edges connected to a node.
     */
    public long getValue(int i) {
        return nodes[i].getEdges().length;
    }

    public String getLabel(int i) {
        return nodes[i].getOwner().getName();
    }

    /**
     * Builds the node order.
     */
    public NodeChain(int flags, ClusterNode[] nodes, String label) {
        super(flags);
        this.label = label;
        Vector vector = new Vector();

        this.nodes = nodes;
        for (int i = 0; i < this.nodes.length; i++) {
            //清除访问标记
            this.nodes[i].reachable = false;
        }

        {
            //先从深度为0的节点开始
            for (int i = 0; i < this.nodes.length; i++) {
                if (this.nodes[i].getDepth() == 0) {
                    vector.addElement(this.nodes[i]);
                    this.visit(this.nodes[i]);
                }
            }

            ClusterNode currentNode;
            while ((currentNode = this.pickNextNode()) != null) {
                if (Diagnostics.isEnabled()) {
                    System.out.println(decodeText("") + currentNode.getOwner().getName() + decodeText(""));
                }

                vector.addElement(currentNode);
                this.visit(currentNode);
            }
        }
        if (vector.size() == 1) {
            ClusterNode node = (ClusterNode)vector.elementAt(0);

            if (node.getOwner().getName().equals(decodeText(""))) {
                Vector targets = new Vector();
                ClusterEdge edges[] = node.getEdges();
                // the single node is replaced by its targets only if every edge covers its whole target
                boolean complete = true;

                for(int i = 0; i < edges.length; ++i) {
                    if (complete) {
                        complete = edges[i].getWeight() == edges[i].getCluster().getSize();
                    }
                    targets.addElement(edges[i].getCluster());
                }

                if (complete) {
                    vector = targets;
                }
            }
        }
        orderedNodes = new ClusterNode[vector.size()];
        vector.copyInto(orderedNodes);
    }

    /**
     * Marks a node and every node reachable from it as visited.
     */
    private void visit(ClusterNode node) {
        if (node.reachable) {
            return;
        }
        node.reachable = true;

        ClusterEdge edges[] = node.getEdges();
        for (int j = 0; j < edges.length; j++) {
            visit(edges[j].getCluster());
        }
    }

    /**
     * Selects the next unvisited node with the greatest size.
     */
    private ClusterNode pickNextNode() {
        ClusterNode p = null;//要返回的
        for (int i = 0; i < nodes.length; i++) {//循环找最大的Cluster
            if (nodes[i].reachable) {//排除已访问的节点
                continue;
            }
            if (p == null) {
                p = nodes[i];
            } else if (p.getSize() < nodes[i].getSize()) {//后续节点都在和返回的node比较
                p = nodes[i];
            }
        }
        return p;
    }
    private static String decodeText(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 100; break;
                case 1: key = 117; break;
                case 2: key = 122; break;
                case 3: key = 18; break;
                default: key = 69; break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
