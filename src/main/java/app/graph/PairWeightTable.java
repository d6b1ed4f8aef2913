package app.graph;

import app.core.Diagnostics;
import app.parse.Element;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Entry table where the entry weights are accumulated before finalisation.
 */
public final class PairWeightTable extends EntryTable
{
   /**
    * Hashtable keyed by entry and has an Entry as the value of each.
    * Set to null at finalisation of entries.
    */
   private Hashtable weightsByEntry;

   /**
    * The label for the entries.
    */
   private String sourceName;

   /**
    * The label for the weight column.
    */
   private String targetName;

   /**
    * Constructor.
    * @param sourceLabel the label for the entry column.
    * @param valueLabel the label for the aggregated weight column.
    */
   public PairWeightTable(String sourceLabel, String valueLabel) {
      super(0);
      this.sourceName = sourceLabel;
      this.targetName = valueLabel;
      this.weightsByEntry = new Hashtable();
   }

   /**
    * Merges two aggregate Entry facades into one.
    * @param facadeOne, facadeTwo the Entry facades. May not both be null.
    */
   public PairWeightTable(PairWeightTable facadeOne, PairWeightTable facadeTwo) {
      super(0);
      this.sourceName = new StringBuffer().append(decryptSeparator("")).append((facadeOne != null) ?
         facadeOne.getSourceName() : facadeTwo.getSourceName()).toString();
      this.targetName = (facadeOne != null) ?
         facadeOne.getTargetName() : facadeTwo.getTargetName();

      // create new merger passing in either the facade or an empty table if null
      PairOwnerMatcher merger = new PairOwnerMatcher((facadeOne != null) ? facadeOne : new EmptyEntryTable(),
                                                                       (facadeTwo != null) ? facadeTwo : new EmptyEntryTable());

      // set the entries
      setEntries(merger.getEntries(), merger.size());
   }

   /**
    * Adds a weight to the key.
    */
   public void addWeight(Element entryKey, long weight) {
      // must not be finalised yet
      Diagnostics.reportFailure(weightsByEntry != null, decryptSeparator(""));

      WeightedEntry entry = (WeightedEntry)weightsByEntry.get(entryKey);

      if (entry == null) {
         weightsByEntry.put(entryKey, new WeightedEntry(entryKey, weight));
      }
      else {
         entry.addWeight(weight);
      }
   }

   /**
    * Finalisation.
    */
   public void finalizeEntries() {
      int count = weightsByEntry.size();
      WeightedEntry[] entries = new WeightedEntry[count];

      int index = 0;

      // create the entry array
      for (Enumeration en = weightsByEntry.elements(); en.hasMoreElements();) {
         entries[index++] = (WeightedEntry)en.nextElement();
      }

      new EntryComparator().sortFirst(entries, count);

      // indicate no further changes
      weightsByEntry = null;

      // set the entries array
      setEntries(entries, count);
   }

   /**
    * Returns the label for the entry column.
    */
   public String getSourceName() {
      return sourceName;
   }

   /**
    * Returns the label for the weight column.
    */
   public String getTargetName() {
      return targetName;
   }
   private static String decryptSeparator(String val) {
      char[] arr = (val).toCharArray();
      for (int i = 0, len = arr.length; i < len; ++i) {
         arr[i] = (char)(arr[i] ^ switch(i%5) {case 3: yield '4';case 4: yield '|';case 0: yield '\031';case 2: yield 'v';default: yield '%';});
      }
      return new String(arr);
   }
}
