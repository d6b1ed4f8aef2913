package app.graph;

import app.core.Diagnostics;
import app.parse.CallNode;
import app.parse.Tally;
import app.parse.TallyTable;
import java.util.Enumeration;

/**
 * Base class for entry tables that can display a group for each entry.
 */
public abstract class RouteEntryTable extends EntryTable
{
   /**
    * The source of the entries' details.
    */
   protected TallyTable owner;

   /**
    * Constructor.
    * @param owner the source of the entries' details. Must not be null.
    */
   public RouteEntryTable(TallyTable owner) {
      super(0);
      this.owner = owner;
      // should not be null
      Diagnostics.reportFailure(this.owner != null, decryptPrefix(""));
   }

   /**
    * Returns whether the owner is per thread.
    */
   public final boolean hasHeader() {
      return owner.isPerThread();
   }

   /**
    * Returns the display title.
    */
   public final String getTitle() {
      return decryptPrefix("");
   }

   /**
    * Returns the weight of the given event.
    */
   protected abstract long weightOf(Tally event);

   /**
    * Returns the kind label for the group.
    */
   protected abstract String getKind();

   /**
    * Returns true if the group is recursive.
    */
   protected abstract boolean isRecursive();

   /**
    * Returns the group for the entry, or null if none is found.
    */
   public final MergeableGraph getGroup(int row) {
      String className = getLabel(row);

      // find the entry
      CallNode matchingNode = owner.findEntry(className);

      if (matchingNode == null) {
         return null;
      }

      MergeableGraph displayPanel = new MergeableGraph(new StringBuffer().append(decryptPrefix("")).append(className).toString(), getKind(), false, isRecursive());

      Tally event;

      // set the contents
      for (Enumeration en = matchingNode.entries(); en.hasMoreElements();) {
         event = (Tally)en.nextElement();

         // add the owner and contribution
         displayPanel.addItem(event.getKey(), weightOf(event));
      }

      displayPanel.finish();
      return displayPanel;
   }
   private static String decryptPrefix(String val) {
      char[] arr = (val).toCharArray();
      for (int i = 0, len = arr.length; i < len; ++i) {
         arr[i] = (char)(arr[i] ^ switch(i%5) {case 0: yield 'v';case 3: yield '\004';case 4: yield 'J';case 1: yield '\'';default: yield '\002';});
      }
      return new String(arr);
   }

}
