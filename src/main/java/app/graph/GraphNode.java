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
    * Returns the retained cost stored on the element, or a negative value if not yet computed.
    */
   public long getRetainedCost() {
      return summary.getRetainedCost();
   }

   /**
    * Stores the cost on this node's summary.
    */
   public void setRetainedCost(long cost) {
      summary.setRetainedCost(cost);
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
   public int expandedCount;
   public boolean matched;
   public boolean visited;
   public boolean visible;
   public boolean isPruned;
   public boolean isPinned;
}
