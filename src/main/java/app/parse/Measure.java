package app.parse;

import app.core.Diagnostics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to hold the root node of a tree.
 */
public final class Measure {
    private ClassList rootNode;
    private TreeElement[] nodes;
    private NamedModule cache;
    private TreeElement cachedNode;
    private Vector threads;
    private long totalTime;
    private long selfTime;

    /**
     * Construct a tree from a top-level node.
     */
    public Measure(ClassList rootNode, TreeElement[] nodes, long memoryUsage, NamedModule cache) {
        this.rootNode = rootNode;
        this.nodes = nodes;
        totalTime = memoryUsage;
        this.cache = cache;
        clearVisited();
        loadCache();
        markCallees(this.rootNode);
        selfTime = totalTime - sumVisitedTime();
        if (Diagnostics.isEnabled())
            System.out.println(decodeString("") + totalTime + decodeString("") +
                selfTime + decodeString(""));
        saveCache();
        for (int i = 0, len = this.nodes.length; i < len; ++i)
            this.nodes[i].order = i;
        this.rootNode.order = -1;
    }

    public ClassList getRootNode() { return rootNode; }
    public TreeElement[] getNodes() { return nodes; }
    public long getTotalTime() { return totalTime; }

    /**
     * Get the total for this graph in megabytes.
     */
    public float getTotalMb() { return (float)totalTime / 1.048576E06F; }

    /**
     * Get the self part for this graph in megabytes.
     */
    public float getSelfMb() { return (float)selfTime / 1.048576E06F; }

    /**
     * Get the current list of threads.
     */
    public Vector getThreads() { return threads; }
    public void setThreads(Vector threads) { this.threads = threads; }
    public final NamedModule getCache() { return cache; }
    public final int getCachedIndex() {
        if (cache != null) return cache.indexOf(decodeString(""));
        else return -1;
    }
    public final TreeElement getCachedNode() { return cachedNode; }

    /**
     * Clear the expanded flags for a specific map of nodes, then mark from the root.
     */
    private static void clearAllFlags(ClassList root, Hashtable nodes) {
        for (Enumeration e = nodes.elements(); e.hasMoreElements();)
            ((TreeElement)e.nextElement()).expanded = false;
        markCallees(root);
    }

    /**
     * Clear all the expanded flags.
     */
    public void clearVisited() {
        for (int i = 0, len = nodes.length; i < len; ++i)
            nodes[i].expanded = false;
        rootNode.expanded = false;
    }

    /**
     * Recursively mark children starting from a given root node.
     */
    public static void markCallees(TreeElement node) {
        TreeElement[] children = node.getChildren();
        node.expanded = true;
        for (int i = 0, len = children.length; i < len; ++i) {
            if (children[i] != null && !children[i].expanded)
                markCallees(children[i]);
        }
    }

    /**
     * Recursively mark parents starting from a given root node.
     */
    public static void markCallers(TreeElement node) {
        TreeElement[] parents = node.getParents();
        node.expanded = true;
        for (int i = 0, len = parents.length; i < len; ++i) {
            if (parents[i] != null && !parents[i].expanded)
                markCallers(parents[i]);
        }
    }

    /**
     * Sum the values of the marked nodes in this graph.
     */
    public long sumVisitedTime() {
        long result = 0;
        for (int i = 0, len = nodes.length; i < len; ++i) {
            if (nodes[i].expanded)
                result += nodes[i].getDepth();
        }
        return result;
    }

    /**
     * Load the cached node.
     */
    public void loadCache() {
        if (cache != null) cachedNode = cache.swapEntry(decodeString(""), null);
    }

    /**
     * Save the cached node.
     */
    public void saveCache() {
        if (cache != null && cachedNode != null)
            cache.swapEntry(decodeString(""), cachedNode);
    }

    private static String decodeString(String text) {
        char[] data = text.toCharArray();
        int len = data.length;
        for (int i = 0; i < len; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 't'; break;
                case 1: data[i] ^= 'Y'; break;
                case 2: data[i] ^= '\\'; break;
                case 3: data[i] ^= 'L'; break;
                default: data[i] ^= '_'; break;
            }
        }
        return new String(data);
    }
}
