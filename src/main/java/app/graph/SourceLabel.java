package app.graph;

import app.parse.TreeElement;

/**
 * Repesents an entry in the set.
 */
class SourceLabel {
   /**
    * The label.
    */
   public String label;

   /**
    * The source.
    */
   public TreeElement source;

   public SourceLabel(TreeElement source, String label) {
       this.source = source;
       this.label = label;
   }
}
