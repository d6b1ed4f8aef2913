package app.graph;

/**
 * Represents a weighted edge to a cluster.
 */
public final class ClusterEdge
{
   /**
    * The target cluster
    */
   private ClusterNode cluster;

   /**
    * The weight of the edge.
    */
   private long weight;

   /**
    * Constructor.
    * @param dest the target of the edge.
    * @param weight the weight.
    */
   public ClusterEdge(ClusterNode dest, long weight) {
      this.cluster = dest;
      this.weight = weight;
   }

   /**
    * Returns the target of the edge.
    */
   public ClusterNode getCluster() {
      return cluster;
   }

   /**
    * Returns the weight of the edge.
    */
   public long getWeight() {
      return weight;
   }
}
