package app.graph;

import app.parse.TreeElement;

/**
 * Counts the occurrences of a path.
 */
public final class PathCounter
{
   /**
    * The counted path.
    */
   protected TreeElement path;

   /**
    * The number of occurrences.
    */
   protected int count;

   /**
    * Constructor.
    */
   protected PathCounter(TreeElement add) {
      this.path = add;
      this.count = 1;
   }

   protected void increment() {
      count++;
   }
}
