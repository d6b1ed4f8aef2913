package app.graph;

import app.parse.ProfileNode;

/**
 * Holds a ProfileNode with two counts.
 */
public final class NodeStat
{
   /**
    * The row's associated node.
    */
   protected ProfileNode node;

   /**
    * The number of in-degree edges.
    */
   protected long inCount;

   /**
    * The number of out-going edges.
    */
   protected long outCount;

   /**
    * Constructor.
    */
   public NodeStat(ProfileNode node, long inCount, long outCount) {
      this.node = node;
      this.inCount = inCount;
      this.outCount = outCount;
   }
}
