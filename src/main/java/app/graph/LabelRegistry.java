package app.graph;

import app.core.Diagnostics;
import app.parse.TreeElement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A named set of labelled sources.
 */
public final class LabelRegistry
{
   /**
    * The label for the set.
    */
   private String name;

   /**
    * The contents. Set to null at finalisation time.
    */
   private Vector pendingEntries;

   /**
    * Set at finalisation time.
    */
   private SourceLabel[] entries;

   /**
    * Set at finalisation time.
    */
   private int entryCount;

   public LabelRegistry(String name) {
      this.name = name;
      pendingEntries = new Vector();
   }

   /**
    * Returns the name of the set.
    */
   public String getName() {
      return name;
   }

   /**
    * Adds a source, with a label.
    */
   public void addEntry(TreeElement source, String label) {
      // check we are still able to add entries
      Diagnostics.reportFailure(pendingEntries != null, decryptTable(""));
      pendingEntries.add(new SourceLabel(source, label));
   }

   /**
    * Indicates that no more entries can be added.
    */
   public void freeze() {
      entryCount = pendingEntries.size();
      entries = new SourceLabel[entryCount];

      int index = 0;

      for (Enumeration en = pendingEntries.elements(); en.hasMoreElements();) {
         entries[index++] = (SourceLabel)en.nextElement();
      }

      pendingEntries = null;
   }

   /**
    * Returns the number of entries.
    */
   public int getEntryCount() {
      return entryCount;
   }

   /**
    * Returns the source at specified position.
    */
   public TreeElement getSourceAt(int index) {
      return entries[index].source;
   }

   /**
    * Returns the label at specified position.
    */
   public String getLabelAt(int index) {
      return entries[index].label;
   }
   private static String decryptTable(String val) {
      char[] arr = (val).toCharArray();
      for (int i = 0, len = arr.length; i < len; ++i) {
         arr[i] = (char)(arr[i] ^ switch(i%5) {case 0: yield ' ';case 3: yield '7';case 4: yield 'b';case 1: yield 'd';default: yield 'e';});
      }
      return new String(arr);
   }
}
