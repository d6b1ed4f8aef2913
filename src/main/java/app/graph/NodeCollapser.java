package app.graph;

/**
 * Measures the cost of the nodes reachable from a set of start nodes, optionally with
 * one outgoing edge of a node replaced.
 */
public final class NodeCollapser extends FormattedTable
{
   /**
    * The nodes measured by the table.
    */
   private GraphNode[] nodes;

   /**
    * The nodes from which reachability is computed.
    */
   private GraphNode[] rootNodes;

   /**
    * The reachable cost computed at construction.
    */
   private long totalCost;

   /**
    * The node whose outgoing edge is replaced, or null.
    */
   private GraphNode splitNode;

   /**
    * The outgoing edges of node without split.
    */
   private LabeledPart[] originalParts;

   /**
    * The outgoing edges of node with split.
    */
   private LabeledPart[] replacedParts;

   /**
    * Returns the measured nodes.
    */
   public GraphNode[] getNodes() {
      return nodes;
   }

   /**
    * Returns the start nodes.
    */
   public GraphNode[] getRootNodes() {
      return rootNodes;
   }

   /**
    * Returns the number of measured nodes.
    */
   public int size() {
      return nodes.length;
   }

   /**
    * Returns the number of incoming edges of the node at specified position.
    */
   public long getValue(int index) {
      return nodes[index].getIncoming().length;
   }

   /**
    * Returns the label for the node at specified position.
    */
   public String getLabel(int index) {
      return nodes[index].getSummary().getOwner().getFullName(true);
   }

   /**
    * Constructs the table and computes the reachable cost.
    * @param edgesStyle passed to the base table.
    * @param nodes the nodes to measure.
    * @param rootNodes the start nodes.
    * @param splitNode the node whose outgoing edge is replaced, or null.
    * @param selectedIndex which outgoing edge of splitNode to replace; negative for none.
    */
   public NodeCollapser(int edgesStyle, GraphNode[] nodes, GraphNode[] rootNodes, GraphNode splitNode, final int selectedIndex) {
      super(edgesStyle);

      this.nodes = nodes;
      this.rootNodes = rootNodes;
      this.splitNode = splitNode;
      if (this.splitNode != null) {
         if (selectedIndex >= 0) {
            // save the current outgoing edges
            originalParts = this.splitNode.getOutgoing();
            // changing the outgoing edges of the splitNode
            replacedParts = new LabeledPart[originalParts.length];
            System.arraycopy(originalParts, 0, replacedParts, 0, originalParts.length);
            // the selected edge now leads back to the splitNode
            replacedParts[selectedIndex] = new LabeledPart(decryptNodeText(""), this.splitNode, true);
         }
      }
      // nodes are unvisited
      resetVisited();
      // split the nodes
      applySplitParts();
      for (int acc = 0; acc < this.rootNodes.length; ++acc) {
         // determine all nodes reachable from node
         markReachable(this.rootNodes[acc]);
      }
      // the total
      totalCost = computeTotalCost();
      // need to restore the outgoing edges
      restoreOriginalParts();
   }
   private void applySplitParts() {
      // if null then no need to split the nodes
      if (replacedParts != null) {
         splitNode.setOutgoing(replacedParts);
      }
   }

   private void restoreOriginalParts() {
      // if null then no need to split the nodes
      if (replacedParts != null) {
         splitNode.setOutgoing(originalParts);
      }
   }

   /**
    * Marks the node and every node reachable from it as visited.
    * @param n the node to start from.
    */
   public static void markReachable(GraphNode n) {
      LabeledPart[] segments = n.getOutgoing();
      n.visited = true;

      // recursively mark the successors
      for (int acc = 0; acc < segments.length; acc++) {
         // already visited nodes are skipped
         if (!segments[acc].getNode().visited) {
            markReachable(segments[acc].getNode());
         }
      }
   }

   /**
    * Returns the total cost of all visited nodes.
    */
   public long computeTotalCost() {
      long accumulate = 0l;
      for (int acc = 0; acc < nodes.length; ++acc) {
         // if node is reachable we add its cost
         if (nodes[acc].visited) {
            accumulate += nodes[acc].getCost();
         }
      }
      return accumulate;
   }

   /**
    * Computes the cost no longer reached when the node's outgoing edges are removed,
    * plus the node's own cost if it is still reached, and stores it on the node.
    * @param n the node to measure.
    * @return the computed cost.
    */
   public long mergeNodeCost(GraphNode n) {
      // apply the split
      applySplitParts();

      // exclude node's outgoing edges
      LabeledPart[] originalChildren = n.getOutgoing();
      n.setOutgoing(new LabeledPart[0]);

      // recalculate the reachable nodes
      resetVisited();

      for (int acc = 0; acc < rootNodes.length; ++acc) {
         markReachable(rootNodes[acc]);
      }

      // difference is original cost vs cost without the node's edges
      long diff = totalCost - computeTotalCost();

      // the node's own cost counts if it is still reached
      diff += n.visited ? n.getCost() : 0;

      // we restore our original edges
      n.setOutgoing(originalChildren);

      // restore changes
      restoreOriginalParts();

      // store the result on the node
      n.setRetainedCost(diff);

      return diff;
   }

   /**
    * Initialises all nodes such that they are not visited.
    */
   private void resetVisited() {
      for (int acc = 0; acc < nodes.length; ++acc) {
         // making the node unvisited
         nodes[acc].visited = false;
      }
   }

   private static String decryptNodeText(String val) {
      char[] arr = (val).toCharArray();
      for (int i = 0, len = arr.length; i < len; ++i) {
         arr[i] = (char)(arr[i] ^ switch(i%5) {case 0: yield 'f';case 3: yield '\007';case 4: yield 'd';case 1: yield '\'';default: yield '`';});
      }
      return new String(arr);
   }
}
