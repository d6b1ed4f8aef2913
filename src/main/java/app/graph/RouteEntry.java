package app.graph;

import app.parse.ClassRef;

/**
 * Encapsulates an aggregated entry and its weight.
 */
public final class RouteEntry
{
   /**
    * The entry.
    */
   protected ClassRef cluster;

   /**
    * The aggregated weight.
    */
   protected long weight;

   /**
    * An optional label for the entry.
    */
   protected String label;

   /**
    * Constructor.
    * @param cluster teh entry
    * @param weight teh weight
    */
   public RouteEntry(ClassRef cluster, long weight) {
      this.cluster = cluster;
      this.weight = weight;
   }

   /**
    * Constructor that allows a label for the aggregated component to be supplied.
    * @param cluster teh entry
    * @param weight teh weight
    * @param label the label for the entry.
    */
   public RouteEntry(ClassRef cluster, long weight, String label) {
      this.cluster = cluster;
      this.weight = weight;
      this.label = label;
   }
}
