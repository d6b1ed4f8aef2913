/*
 * Swing tree node that shows a graph of GraphNode entries. The root is built from the panel's
 * visible nodes, with one child at depth 1 for each. Every other node builds its children lazily,
 * one for each incoming LabeledPart, when it is first retained or searched. Each node keeps its
 * own children array and childCount, which mirror the children inserted into the
 * DefaultMutableTreeNode. A single click marks the node's entry, and a double click opens a list
 * of the root and panel entries that refer to it. dump writes indented text rows for every
 * expanded branch. Loops branch on BaseView.enabled; the notes below describe the path taken when
 * it is 0.
 */
package app.ui.table;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;

import javax.swing.tree.DefaultMutableTreeNode;

import app.core.Diagnostics;
import app.core.format.ui.ListPanel;
import app.graph.GraphNode;
import app.graph.LabelRegistry;
import app.graph.LabeledPart;
import app.parse.TreeElement;

final class TreeItem extends DefaultMutableTreeNode {
    private boolean directory;
    private String label;
    private TreeItem[] children;
    private int childCount;
    private GraphNode entry;
    private boolean expanded;
    private final CacheTreePanel owner;
    private int depth;
    private boolean loaded;

    /**
     * Root node: it has no entry, starts loaded and expanded, and has one child for each node
     * returned by CacheTreePanel.visibleOf. Each child gets a decoded label, is not a directory
     * and sits at depth 1.
     */
    public TreeItem(CacheTreePanel owner) {
        super();
        int flag = BaseView.enabled;
        this.owner = owner;
        this.depth = 0;
        this.entry = null;
        this.directory = false;
        this.loaded = true;
        this.expanded = true;
        this.children = new TreeItem[CacheTreePanel.visibleOf(owner).length];

        // the build flag decides whether the bounds check runs before the first element
        int index = 0;
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (index < this.children.length) {
                    checkBound = false;
                    continue;
                }
                // Once every child has been created, they are all inserted into the Swing node
                // together.
                this.insertChildren();
                if (flag == 0) {
                    return;
                }
            } else {
                this.children[index] = new TreeItem(owner, decode(""), CacheTreePanel.visibleOf(owner)[index], false, this.depth + 1);
            }
            ++index;
            checkBound = true;
        }
    }

    /**
     * loaded and expanded keep their default false, and children stays null. loadChildren must
     * therefore run, through retain or findNode, before the children are read.
     */
    private TreeItem(CacheTreePanel owner, String label, GraphNode entry, boolean directory, int depth) {
        this.owner = owner;
        this.label = label;
        this.entry = entry;
        this.directory = directory;
        this.depth = depth;
    }

    public boolean isLeaf() {
        // The root, whose entry is null, is never a leaf. A node with no incoming parts is a leaf,
        // so the tree shows it without an expand handle.
        return this.entry != null && this.entry.getIncoming().length <= 0;
    }

    /**
     * Expanding loads the children on first use. It then counts the expansion on the shared
     * GraphNode, so every TreeItem for the same node adds to one expandedCount.
     */
    public void retain() {
        Diagnostics.reportFailure(this.entry != null, decode(""));
        if (!this.loaded) {
            this.loadChildren();
        }

        ++this.entry.expandedCount;
        this.entry.isPinned = true;
        this.expanded = true;
    }

    public void release() {
        Diagnostics.reportFailure(this.entry != null, decode(""));
        // The count must already be positive, so each release has to pair with an earlier retain.
        // isPinned is left set.
        Diagnostics.reportFailure(this.entry.expandedCount > 0, decode(""));
        --this.entry.expandedCount;
        this.expanded = false;
    }

    /**
     * Builds one child per incoming part, in array order, at depth + 1. Each child takes the
     * part's label, its node, and its isFlagged value as the directory mark.
     */
    private void loadChildren() {
        this.children = new TreeItem[this.entry.getIncoming().length];
        LabeledPart[] parts = this.entry.getIncoming();

        int index = 0;
        boolean checkBound = BaseView.enabled == 0;
        while (true) {
            if (checkBound) {
                if (index >= this.children.length) {
                    // loaded is set before insertion, so a later retain or findNode does not build
                    // the children again.
                    this.loaded = true;
                    this.insertChildren();
                    return;
                }
                checkBound = false;
                continue;
            }
            LabeledPart part = parts[index];
            String partLabel = part.getLabel();
            this.children[index] = new TreeItem(this.owner, partLabel, part.getNode(), part.isFlagged(), this.depth + 1);
            ++index;
            checkBound = true;
        }
    }

    /**
     * Inserts each child at its own array index. childCount follows the number inserted, and
     * findNode, dump and fireNodesChanged read only that many. An empty array leaves childCount
     * unchanged.
     */
    private void insertChildren() {
        int flag = BaseView.enabled;

        int index = 0;
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (index < this.children.length) {
                    checkBound = false;
                    continue;
                }
                if (flag == 0) {
                    return;
                }
            } else {
                this.insert(this.children[index], index);
                this.childCount = index + 1;
            }
            ++index;
            checkBound = true;
        }
    }

    /**
     * Precondition: the node's parent must be this item's entry. Children are loaded if needed,
     * then the first childCount children are searched by identity from index 0.
     */
    public TreeItem findNode(GraphNode node) {
        int flag = BaseView.enabled;
        Diagnostics.reportFailure(node.parent == this.entry, decode(""));
        int start = this.loaded ? 1 : 0;
        if (flag == 0) {
            if (start == 0) {
                this.loadChildren();
            }
            start = 0;
        }

        int index = start;
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (index >= this.childCount) {
                    // When no child holds the node, a failure naming the node's label is reported
                    // and null is returned.
                    Diagnostics.reportFailure(false, decode("") + node.getSummary().getLabel());
                    return null;
                }
                checkBound = false;
                continue;
            }
            TreeItem child = this.children[index];
            if (flag != 0 || child.entry == node) {
                return child;
            }
            ++index;
            checkBound = true;
        }
    }

    /**
     * An item whose children were never loaded sends no notification. Otherwise the index array
     * covers every inserted child; with a childCount of 3 it is {0, 1, 2}.
     */
    private void fireNodesChanged() {
        int flag = BaseView.enabled;
        int size = this.loaded ? 1 : 0;
        if (flag == 0) {
            if (size == 0) {
                return;
            }
            size = this.childCount;
        }

        int[] indices = new int[size];
        int index = 0;
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (index < this.childCount) {
                    checkBound = false;
                    continue;
                }
                CacheTreePanel.modelOf(this.owner).nodesChanged(this, indices);
                if (flag == 0) {
                    return;
                }
            } else {
                indices[index] = index;
            }
            // Each child notifies its own subtree before this item's nodesChanged call, so the
            // model hears about the deepest nodes first.
            this.children[index].fireNodesChanged();
            ++index;
            checkBound = true;
        }
    }

    /**
     * A click count below 1 is ignored. Exactly 1 selects the entry, and 2 or more falls through
     * to showProperties.
     */
    private void handleClick(MouseEvent event) {
        int flag = BaseView.enabled;
        int clicks = event.getClickCount();
        if (flag == 0) {
            if (clicks < 1) {
                return;
            }
            clicks = event.getClickCount();
        }

        if (clicks == 1) {
            this.selectEntry(event);
            if (flag == 0) {
                return;
            }
        }

        this.showProperties();
    }

    private void selectEntry(MouseEvent event) {
        int flag = BaseView.enabled;
        CacheTreePanel panel = this.owner;
        selection: {
            if (flag == 0) {
                // The cursor is reset to 1 on every click. A shift-click then advances it once for
                // each matched entry that comes before this one in the panel's entry order.
                CacheTreePanel.setCursorOf(panel, 1);
                if (event.isShiftDown()) {
                    // shift-click keeps the existing marks
                    for (int index = 0; index < CacheTreePanel.entriesOf(this.owner).length; ++index) {
                        if (CacheTreePanel.entriesOf(this.owner)[index] == this.entry) {
                            break;
                        }

                        if (CacheTreePanel.entriesOf(this.owner)[index].matched) {
                            CacheTreePanel.advanceCursorOf(this.owner);
                        }
                    }
                    break selection;
                }
            }

            // A plain click clears every mark first, so only this entry ends up marked.
            CacheTreePanel.clearMarksOf(panel);
        }

        // The mark is stored on the shared GraphNode. The panel then recounts the marks and
        // repaints the tree so the change is shown.
        this.entry.matched = true;
        CacheTreePanel.recountOf(this.owner);
        CacheTreePanel.treeOf(this.owner).repaint();
    }

    private void showProperties() {
        int flag = BaseView.enabled;
        // The registry is titled with a decoded prefix and the detailed description of this entry.
        // It collects the entries whose incoming parts point at this entry.
        LabelRegistry registry = new LabelRegistry(decode("") + this.entry.getSummary().describe(true));

        int rootIndex = 0;
        boolean checkRoot = flag == 0;
        while (true) {
            if (checkRoot) {
                // When the root scan ends, the same search runs over the panel's entries. After
                // that the registry is frozen and the list is shown.
                if (rootIndex >= CacheTreePanel.rootEntriesOf(this.owner).length) {
                    int entryIndex = 0;
                    boolean checkEntry = flag == 0;
                    while (true) {
                        GraphNode source;
                        if (checkEntry) {
                            if (entryIndex < CacheTreePanel.entriesOf(this.owner).length) {
                                checkEntry = false;
                                continue;
                            }
                            registry.freeze();
                            source = this.entry;
                            if (flag == 0) {
                                // A negative retained cost means it has not been computed.
                                // mergeNodeCost supplies it, and the tree layout is refreshed so
                                // rows that show costs are laid out again.
                                long size = source.getRetainedCost();
                                if (size < 0L) {
                                    size = CacheTreePanel.sourceOf(this.owner).mergeNodeCost(this.entry);
                                    ((TreeUI) CacheTreePanel.treeOf(this.owner).getUI()).refreshLayout();
                                }
                                TrackListPanel info = new TrackListPanel(registry, size);
                                new ListPanel(CacheTreePanel.hostOf(this.owner), info).show();
                                return;
                            }
                        } else {
                            source = CacheTreePanel.entriesOf(this.owner)[entryIndex];
                        }

                        LabeledPart[] parts = source.getIncoming();
                        int partIndex = 0;
                        boolean checkPart = flag == 0;
                        while (true) {
                            if (checkPart) {
                                if (partIndex < parts.length) {
                                    checkPart = false;
                                    continue;
                                }
                                if (flag == 0) {
                                    ++entryIndex;
                                    checkEntry = true;
                                    break;
                                }
                            } else {
                                GraphNode node = parts[partIndex].getNode();
                                if (flag == 0) {
                                    // Only parts that point back at this entry are recorded. They
                                    // are recorded under the entry that owns the part, with the
                                    // part's label.
                                    if (node == this.entry) {
                                        node = CacheTreePanel.entriesOf(this.owner)[entryIndex];
                                        registry.addEntry(node.getSummary(), parts[partIndex].getLabel());
                                    }
                                } else {
                                    registry.addEntry(node.getSummary(), parts[partIndex].getLabel());
                                }
                            }
                            ++partIndex;
                            checkPart = true;
                        }
                    }
                }
                checkRoot = false;
                continue;
            }

            LabeledPart[] rootParts = CacheTreePanel.rootEntriesOf(this.owner)[rootIndex].getIncoming();
            int rootPartIndex = 0;
            boolean checkRootPart = flag == 0;
            while (true) {
                if (checkRootPart) {
                    if (rootPartIndex < rootParts.length) {
                        checkRootPart = false;
                        continue;
                    }
                    if (flag == 0) {
                        ++rootIndex;
                        checkRoot = true;
                        break;
                    }
                } else {
                    GraphNode node = rootParts[rootPartIndex].getNode();
                    if (flag == 0) {
                        // Same test as in the entry scan: a root is added once for each of its
                        // incoming parts that points at this entry.
                        if (node == this.entry) {
                            node = CacheTreePanel.rootEntriesOf(this.owner)[rootIndex];
                            registry.addEntry(node.getSummary(), rootParts[rootPartIndex].getLabel());
                        }
                    } else {
                        registry.addEntry(node.getSummary(), rootParts[rootPartIndex].getLabel());
                    }
                }
                ++rootPartIndex;
                checkRootPart = true;
            }
        }
    }

    /**
     * Appends the label, a separator that depends on the directory mark, the summary description
     * and the depth, in that order. The description is detailed when the panel asks for it. The
     * size text is returned rather than appended.
     */
    public String formatRow(StringBuffer buffer) {
        int flag = BaseView.enabled;
        Diagnostics.reportFailure(this.entry != null, decode(""));
        TreeElement summary = this.entry.getSummary();
        buffer.append(this.label);
        if (flag == 0) {
            if (this.directory) {
                buffer.append(decode(""));
                if (flag != 0) {
                    buffer.append(decode(""));
                }
            } else {
                buffer.append(decode(""));
            }
        }

        buffer.append(summary.describe(CacheTreePanel.detailedOf(this.owner)));
        buffer.append(decode(""));
        String text = Integer.toString(summary.getDepth());
        if (flag == 0) {
            // Depth text longer than the panel's limit is passed through CacheTreePanel.localize.
            if (text.length() > CacheTreePanel.limitOf(this.owner)) {
                text = CacheTreePanel.localize(text);
            }

            buffer.append(text);
            buffer.append(decode(""));
        }

        long size = this.entry.getRetainedCost();
        int measure = size < 0L ? -1 : (size == 0L ? 0 : 1);
        String result;
        if (flag == 0) {
            if (measure < 0) {
                // A cost that has not been computed gives null, so dump appends no size text.
                return null;
            }

            text = Long.toString(size);
            result = text;
            if (flag != 0) {
                return result;
            }

            measure = result.length();
        }

        // The sign measure is replaced by the text's length. For example, a cost of 1234567 gives
        // length 7; with a limit of 6 the text goes through localizeKey before being wrapped in
        // its decoded prefix and suffix.
        if (measure > CacheTreePanel.limitOf(this.owner)) {
            text = CacheTreePanel.localizeKey(text);
        }

        result = decode("") + text + decode("");
        return result;
    }

    public void dump(PrintWriter writer) {
        int flag = BaseView.enabled;
        if (flag == 0) {
            // The root has no entry and prints no row of its own.
            if (this.entry != null) {
                StringBuffer buffer = new StringBuffer(120);

                // Indentation adds one decoded unit per level above 1. Depth-1 items get none and
                // depth-3 items get two.
                for (int level = 1; level < this.depth; ++level) {
                    buffer.append(decode(""));
                }

                String sizeText = this.formatRow(buffer);
                if (sizeText != null) {
                    buffer.append(sizeText);
                }

                writer.println(buffer.toString());
            }
        }

        int start = this.expanded ? 1 : 0;
        if (flag == 0) {
            // A collapsed item prints its own row but none of its descendants.
            if (start == 0) {
                return;
            }
            start = 0;
        }

        int index = start;
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (index >= this.childCount) {
                    break;
                }
                checkBound = false;
            } else {
                this.children[index].dump(writer);
                ++index;
                checkBound = true;
            }
        }
    }

    // XOR-decodes an encoded string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;

        // The same five-step XOR cycle as in ConfirmDialog, but with its own key values.
        for (int index = 0; index < length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 64;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars);
    }

    /**
     * These static methods let other classes in the package call the private handlers and read the
     * entry.
     */
    static void fireNodesChanged(TreeItem item) {
        item.fireNodesChanged();
    }

    static void handleClick(TreeItem item, MouseEvent event) {
        item.handleClick(event);
    }

    static GraphNode getEntry(TreeItem item) {
        return item.entry;
    }
}
