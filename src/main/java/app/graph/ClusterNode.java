package app.graph;

import app.parse.ClassRef;

/**
 * Represents a cluster node with weighted edges to other cluster nodes.
 */
public final class ClusterNode
{
   /**
    * The owner of the cluster.
    */
   private ClassRef owner;

   /**
    * The edges to other nodes.
    */
   private ClusterEdge[] edges;

   /**
    * The size of the cluster.
    */
   private long size;

   /**
    * The depth of the cluster.
    */
   private int depth;

   public long parentWeight;

   public boolean reachable;

   public ClusterNode parent;

   public boolean visible;

   public int expandedCount;

   public boolean matched;

   public boolean marked;

   public boolean visiting;

   /**
    * Constructs the node.
    */
   public ClusterNode(ClassRef artifact, long size, int depth) {
      this.owner = artifact;
      this.size = size;
      this.depth = depth;
   }

   /**
    * Sets the list of edges.
    */
   public void setEdges(ClusterEdge[] edges) {
      this.edges = edges;
   }

   /**
    * Returns the edges to other nodes.
    */
   public ClusterEdge[] getEdges() {
      return edges;
   }

   /**
    * Returns the owner.
    */
   public ClassRef getOwner() {
      return owner;
   }

   /**
    * Returns the cluster size.
    */
   public long getSize() {
      return size;
   }

   /**
    * Returns the cluster depth.
    */
   public int getDepth() {
      return depth;
   }
}
