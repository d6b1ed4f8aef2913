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
   protected ClassRef classRef;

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
    * @param classRef teh entry
    * @param weight teh weight
    */
   public RouteEntry(ClassRef classRef, long weight) {
      this.classRef = classRef;
      this.weight = weight;
   }

   /**
    * Constructor that allows a label for the aggregated component to be supplied.
    * @param classRef teh entry
    * @param weight teh weight
    * @param label the label for the entry.
    */
   public RouteEntry(ClassRef classRef, long weight, String label) {
      this.classRef = classRef;
      this.weight = weight;
      this.label = label;
   }
}
