package app.graph;

import app.parse.Element;

/**
 * Encapsulates an aggregated entry and its weight.
 */
public final class WeightedEntry
{
   /**
    * The entry.
    */
   protected Element key;

   /**
    * The aggregated weight.
    */
   protected long weight;

   /**
    * An optional label for the key.
    */
   protected String label;

   /**
    * Constructor.
    */
   public WeightedEntry(Element entry, long weight) {
      this.key = entry;
      this.weight = weight;
   }

   /**
    * Constructor that allows a label for the aggregated component to be supplied.
    */
   public WeightedEntry(Element entry, long weight, String label) {
      this.key = entry;
      this.weight = weight;
      this.label = label;
   }

   /**
    * Adds a weight.
    */
   public void addWeight(long weightAdded) {
      weight += weightAdded;
   }
}
