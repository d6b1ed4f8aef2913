package app.graph;

import app.parse.ProfileNode;

/**
 * Holds a ProfileNode with its start and end times.
 */
public final class NodeStat
{
   /**
    * The row's associated node.
    */
   protected ProfileNode node;

   /**
    * The start time.
    */
   protected long startTime;

   /**
    * The end time.
    */
   protected long endTime;

   /**
    * Constructor.
    */
   public NodeStat(ProfileNode node, long startTime, long endTime) {
      this.node = node;
      this.startTime = startTime;
      this.endTime = endTime;
   }
}
