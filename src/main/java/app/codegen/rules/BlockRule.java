/*
 * Builds a linked-node table from the branch of a class record and shows it in a CacheTreePanel.
 * Each tree element of the branch is wrapped in a GraphNode. Its filled child slots become labeled
 * incoming links and its filled parent slots become outgoing links. A separate single root node
 * gets links to the root element's children. createPlan runs matchesNetwork before building, so
 * createHandler can assume a non-null branch. Comparison is never offered: sameKind returns false
 * and createComparison returns null.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.graph.GraphNode;
import app.graph.LabeledPart;
import app.graph.NodeCollapser;
import app.parse.ClassList;
import app.parse.Measure;
import app.parse.ParseState;
import app.parse.TreeElement;
import app.ui.table.BaseView;
import app.ui.table.CacheTreePanel;

public final class BlockRule extends Config {
  public BlockRule() {
    // The first three superclass arguments pass through decodeText; the fourth is a single space
    // passed as is.
    super(decodeText(""), decodeText(""), decodeText(""), " ");
  }

  public boolean matchesNode(ParseState state) {
    return state != null && state.getSettings() != null;
  }

  public boolean matchesNetwork(ClassInfo classInfo) {
    return classInfo != null && classInfo.getBranch() != null;
  }

  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    // Everything below reads from this branch; a null branch fails on the next line, which is why
    // createPlan checks matchesNetwork first.
    Measure measure = classInfo.getBranch();
    ClassList rootElement = measure.getRootNode();
    TreeElement treeNode = measure.getCachedNode();
    int entryLimit = measure.getCachedIndex();
    GraphNode entryNode = null;
    int entryInputs = -1;
    TreeElement[] elements = measure.getNodes();
    int elementCount = elements.length;
    // nodes runs parallel to elements, and later lookups index it with an element's order field,
    // so each element's order must equal its position in getNodes().
    GraphNode[] nodes = new GraphNode[elementCount];

    for (int index = 0; index < elementCount; ++index) {
      nodes[index] = new GraphNode(elements[index]);
      // The test is by reference, so entryNode stays null when the cached element is not one of
      // the branch's elements.
      if (elements[index] == treeNode) {
        entryNode = nodes[index];
      }
    }

    // entryInputs stays -1 when there is no cached element or its index is negative. Otherwise it
    // counts the non-null children below that index. For example, children [a, null, b, c] with a
    // limit of 3 give 2.
    if (treeNode != null && entryLimit >= 0) {
      entryInputs = 0;
      TreeElement[] entryIncoming = treeNode.getChildren();

      for (int index = 0; index < entryLimit; ++index) {
        if (entryIncoming[index] != null) {
          ++entryInputs;
        }
      }
    }

    // the root array always holds just the root node
    GraphNode[] roots = new GraphNode[1];
    roots[0] = new GraphNode(rootElement);

    for (int index = 0; index < elementCount; ++index) {
      TreeElement element = elements[index];
      TreeElement[] incoming = element.getChildren();
      TreeElement[] outgoing = element.getParents();
      // Counting first sizes the parts array exactly, so it holds no null entries. For example,
      // three slots with one null give two parts; filled is then reset and reused as the write
      // position.
      int filled = 0;

      for (int slot = 0; slot < incoming.length; ++slot) {
        if (incoming[slot] != null) {
          ++filled;
        }
      }

      LabeledPart[] parts = new LabeledPart[filled];
      filled = 0;

      for (int slot = 0; slot < incoming.length; ++slot) {
        if (incoming[slot] != null) {
          // The flag is true when the parent slot at the same index is empty, so the parent array
          // is read with every child slot index.
          parts[filled++] = new LabeledPart(element.formatIndex(slot), nodes[incoming[slot].order], outgoing[slot] == null);
        }
      }

      nodes[index].setIncoming(parts);
      // The arrays are compared by reference. When the parent array is the very same object as the
      // child array, setOutgoing is not called for this node.
      if (outgoing != incoming) {
        filled = 0;

        for (int slot = 0; slot < outgoing.length; ++slot) {
          if (outgoing[slot] != null) {
            ++filled;
          }
        }

        parts = new LabeledPart[filled];
        filled = 0;

        for (int slot = 0; slot < outgoing.length; ++slot) {
          if (outgoing[slot] != null) {
            parts[filled++] = new LabeledPart(element.formatIndex(slot), nodes[outgoing[slot].order]);
          }
        }

        nodes[index].setOutgoing(parts);
      }
    }

    // The root's links are built with the same count-then-fill steps, but without the empty-parent
    // flag.
    TreeElement[] rootIncoming = rootElement.getChildren();
    int filled = 0;

    for (int slot = 0; slot < rootIncoming.length; ++slot) {
      if (rootIncoming[slot] != null) {
        ++filled;
      }
    }

    LabeledPart[] rootParts = new LabeledPart[filled];
    filled = 0;

    for (int slot = 0; slot < rootIncoming.length; ++slot) {
      if (rootIncoming[slot] != null) {
        rootParts[filled++] = new LabeledPart(rootElement.formatIndex(slot), nodes[rootIncoming[slot].order]);
      }
    }

    roots[0].setIncoming(rootParts);

    // The collapser receives the nodes, the one-element root array, the entry node (possibly null)
    // and its input count (-1 when unknown).
    return new NodeCollapser(0, nodes, roots, entryNode, entryInputs);
  }

  public BaseView createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    } else {
      // The cast holds because createHandler always returns a NodeCollapser.
      NodeCollapser table = (NodeCollapser)this.createHandler(classInfo, formatOptions);
      return new CacheTreePanel(this.getTitle(), table);
    }
  }

  public boolean sameKind(ParseState first, ParseState second) {
    return false;
  }

  public BaseView createComparison(ClassInfo classInfo1, ClassInfo classInfo2, FormatOptions formatOptions) {
    return null;
  }

  /**
   * Each character is XORed with one of five constants chosen by its position modulo 5, so the
   * pattern repeats every five characters; index 6 uses the same constant as index 1. Since XOR
   * undoes itself, applying this twice returns the input, and empty input gives an empty string.
   */
  private static String decodeText(String string) {
    char[] arr = string.toCharArray();
    int len = arr.length;

    for(int i = 0; i < len; ++i) {
      int et = i;
      char code = arr[et];
      int salt;
      switch(i % 5) {
      case 0:
        salt = 11;
        break;
      case 1:
        salt = 110;
        break;
      case 2:
        salt = 116;
        break;
      case 3:
        salt = 70;
        break;
      default:
        salt = 14;
      }

      arr[et] = (char)(code ^ salt);
    }

    return new String(arr);
  }
}
