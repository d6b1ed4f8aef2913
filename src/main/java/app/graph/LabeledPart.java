package app.graph;

/**
 * Represents an edge in the graph.
 */
public final class LabeledPart {
   /**
    * The label of the edge.
    */
   private String label;

   /**
    * The target of the edge.
    */
   private GraphNode node;

   /**
    * A flag carried by the edge.
    */
   private boolean flagged;

   /**
    * @param flagged the flag carried by the edge.
    */
   public LabeledPart(String label, GraphNode node, boolean flagged) {
      this.label = label;
      this.node = node;
      this.flagged = flagged;
   }

   /**
    * Short version, not flagged.
    * @param label the label of the edge.
    * @param node the target node.
    */
   public LabeledPart(String label, GraphNode node) {
      this(label, node, false);
   }

   /**
    * Gets the label of the edge.
    */
   public String getLabel() {
      return label;
   }

   /**
    * Gets target node.
    */
   public GraphNode getNode() {
      return node;
   }

   /**
    * Returns the flag of the edge.
    */
   public boolean isFlagged() {
      return flagged;
   }
}
