package app.graph;

import app.core.Diagnostics;
import app.parse.ClassRef;
import java.util.Vector;

/**
 * A graph of weighted class entries, built item by item or merged from two graphs.
 */
public final class MergeableGraph extends EntryGraph {
    private String title;
    private String group;
    private boolean directed;
    private boolean weighted;
    private Vector items;

    /**
     * Builds a graph with the main options.
     */
    public MergeableGraph(String title, String group, boolean directed, boolean weighted, int mode) {
        super(0, mode);

        this.title = title;
        this.group = group;
        this.directed = directed;
        this.weighted = weighted;
        items = new Vector();
    }

    /**
     * Builds a graph with title, group, and flags.
     */
    public MergeableGraph(String title, String group, boolean directed, boolean weighted) {
        super(0);

        this.title = title;
        this.group = group;
        this.directed = directed;
        this.weighted = weighted;
        items = new Vector();
    }

    /**
     * Builds a merged graph from two graphs.
     */
    public MergeableGraph(MergeableGraph a, MergeableGraph b) {//合并图
        super(((a == null) ? (0) : (a.getFlags())) | ((b == null) ? (0) : (b.getFlags())),
                ((a == null) ? (b.getMode()) : (a.getMode())));

        Diagnostics.reportFailure(((a == null) || (b == null) || (a.getMode() == b.getMode())), decodeText(""));//合并的前提是图的模式的相同的

        title = decodeText("") + ((a != null) ? (a.getGraphTitle()) : (b.getGraphTitle()));
        group = (a != null) ? (a.getGroup()) : (b.getGroup());
        directed = ((a == null) ? (true) : (a.isDirected())) && ((b == null) ? (true) : (b.isDirected()));
        weighted = ((a == null) ? (true) : (a.isWeighted())) && ((b == null) ? (true) : (b.isWeighted()));

        EntryGraph cmp = new Comparison(
                ((a == null) ? (new EmptySegmentList()) : (a)),
                ((b == null) ? (new EmptySegmentList()) : (b)));
        setEntries(cmp.getEntries(), cmp.size());

        if (EntryGraph.flag != 0) {
            FormattedTable.instances++;
        }
    }

    /**
     * Adds one item before the graph is finished.
     */
    public void addItem(ClassRef label, long weight) {
        Diagnostics.reportFailure(items != null, decodeText(""));
        items.addElement(new RouteEntry(label, weight));
    }

    /**
     * Finishes loading and sorts the items.
     */
    public void finish() {//图的最终排序
        RouteEntry labels[] = new RouteEntry[items.size()];
        items.copyInto(labels);
        items = null;
        new RouteComparator().sortFirst(labels, labels.length);
        setEntries(labels, labels.length);
    }

    /**
     * Returns the graph title.
     */
    public String getGraphTitle() {
        return title;
    }

    /**
     * Returns the graph group.
     */
    public String getGroup() {
        return group;
    }

    /**
     * Returns true when the graph has direction.
     */
    public boolean isDirected() {
        return directed;
    }

    /**
     * Returns true when the graph has weights.
     */
    public boolean isWeighted() {
        return weighted;
    }
    private static String decodeText(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 25; break;
                case 1: key = 122; break;
                case 2: key = 28; break;
                case 3: key = 82; break;
                default: key = 11; break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
