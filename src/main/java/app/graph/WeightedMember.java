package app.graph;

import app.parse.Label;

/**
 * Encapsulates an aggregated member and its weight.
 */
public final class WeightedMember
{
   /**
    * The member.
    */
   protected Label member;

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
   public WeightedMember(Label info, long weight) {
      this.member = info;
      this.weight = weight;
   }

   /**
    * Constructor that allows a label for the aggregated component to be supplied.
    */
   public WeightedMember(Label info, long weight, String label) {
      this.member = info;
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
