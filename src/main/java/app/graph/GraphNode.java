package app.graph;

import app.parse.TreeElement;

/**
 * Represents a node of the graph, connected to other nodes by edges.
 */
public final class GraphNode
{
   /**
    * The edges as first set.
    */
   private LabeledPart[] incoming;

   /**
    * The edges that exit the current node.
    */
   private LabeledPart[] outgoing;

   /**
    * The underlying element.
    */
   private TreeElement summary;

   /**
    * Creates a node for the element.
    */
   public GraphNode(TreeElement summary) {
      this.summary = summary;
   }

   public LabeledPart[] getIncoming() {
      return incoming;
   }

   public LabeledPart[] getOutgoing() {
      return outgoing;
   }

   public TreeElement getSummary() {
      return summary;
   }

   /**
    * Returns the stored sequence value of the element.
    */
   public long getDepth() {
      return summary.getSequence();
   }

   /**
    * Stores the cost on this node's summary.
    */
   public void addToSummary(long cost) {
      summary.setSequence(cost);
   }

   /**
    * Returns the cost of this node.
    */
   public long getCost() {
      return summary.getDepth();
   }

   /**
    * Sets both incoming and outgoing edges to the same edges.
    */
   public void setIncoming(LabeledPart[] newEdges) {
      this.incoming = newEdges;
      this.outgoing = newEdges;
   }

   /**
    * Sets only the outgoing edges.
    */
   public void setOutgoing(LabeledPart[] newEdges) {
      this.outgoing = newEdges;
   }

   // state used while walking the graph

   public GraphNode parent;
   public int cost;
   public boolean isLeaf;
   public boolean visited;
   public boolean isRoot;
   public boolean isPruned;
   public boolean isPinned;
}
