/*
 * Turns a timing node's raw counters into a table of fractions of the node's time span, plus a
 * weighted cost. createView first works out unaccounted and idle time from the node's start and
 * end times and its counters. It then shifts amounts between idle, sum and minimum so the parts
 * fit together. When they fit, each counter divided by the span goes into the shared slot layout,
 * and slot values times ParseState.WEIGHTS set the node's base and wait cost. The static block
 * fills the string table and the slot layout before any instance is used.
 */
package app.parse;

import app.format.Logger;
import app.core.Diagnostics;
import app.ui.table.FloatTable;
import app.ui.table.SlotIndex;

import java.io.BufferedReader;
import java.util.Hashtable;

public final class ColorBalanceFilter extends ParseState {
   /**
    * Each registered string is stored as both key and value; 23 is only the starting capacity.
    */
   private static Hashtable strings = new Hashtable(23);
   /**
    * Every table built by createView shares this layout, which is assigned once in the static
    * block.
    */
   private static final SlotIndex palette;

   private static void register(String value) {
      strings.put(value, value);
   }

   protected ColorBalanceFilter(String name) {
      super(name);
      this.hasElevation = true;
      this.version = 0;
      this.summary = decodeString3("");
   }

   /**
    * Returns a new MetricsParser bound to this state, passing the reader and logger along.
    */
   protected SpecParser parseBody(BufferedReader reader, Logger logger) {
      return new MetricsParser(this, reader, logger);
   }

   public final FloatTable createView(ProfileNode node) {
      // A nonzero ParseState.tickCount selects the alternate flow, which skips the normal
      // reconciliation.
      boolean altFlow = ParseState.tickCount != 0;
      boolean consistent = true;
      // The node must be an IndexedNode, otherwise the cast throws ClassCastException.
      IndexedNode timing = (IndexedNode)node;
      // Example: start 0, end 100, max 10, min 20 gives unaccounted 70; then count 15 and sum 25
      // give idle 30.
      long unaccounted = timing.getEndTime() - timing.getStartTime() - timing.maxValue - timing.minValue;
      long idle = unaccounted - timing.countValue - timing.sumValue;
      // Uses the raw values before adjustment, and count/4 is integer division; on the consistent
      // path the base and wait costs are set again at the end.
      timing.setBaseCost((float)(timing.minValue + timing.maxValue + timing.countValue / 4L));
      timing.setWaitCost(timing.minValue);
      long accounted;
      if (!altFlow) {
         if (idle < 0L) {
            // a negative idle time is taken from the sum if it still covers it
            if (timing.sumValue + idle >= 0L) {
               timing.sumValue += idle;
               idle = 0L;
            } else {
               consistent = false;
               if (Diagnostics.isEnabled()) {
                  System.out.println(decodeString3("") + timing.index + decodeString3("") + unaccounted + decodeString3("") + idle);
               }
            }
         }

         accounted = timing.peakValue + timing.totalValue + timing.lastValue;
      } else {
         // In the alternate flow, idle itself is treated as the accounted time.
         accounted = idle;
      }

      if (!altFlow) {
         // time beyond the minimum is moved into the minimum, taken from idle time first, then from the sum
         if (consistent && accounted > timing.minValue) {
            // Example: accounted 50 and min 20 give excess 30; with idle 30, idle drops to 0 and
            // min becomes 50.
            long excess = accounted - timing.minValue;
            if (excess <= idle) {
               idle -= excess;
               timing.minValue += excess;
            } else if (excess <= timing.sumValue) {
               timing.sumValue -= excess;
               timing.minValue += excess;
            } else {
               consistent = false;
               if (Diagnostics.isEnabled()) {
                  System.out.println(decodeString3("") + timing.index + decodeString3("") + timing.peakValue + decodeString3("") + timing.totalValue + decodeString3("") + timing.lastValue + decodeString3("") + timing.minValue);
                  System.out.println(decodeString3("") + timing.getStartTime() + decodeString3("") + timing.getEndTime() + decodeString3("") + timing.minValue + decodeString3("") + timing.peakValue + decodeString3("") + timing.totalValue + decodeString3("") + timing.lastValue);
               }
            }
         }
      } else {
         // This branch compares the excess with idle but draws it from the sum, then always ends
         // as inconsistent and prints regardless of diagnostics.
         long excess = accounted - timing.minValue;
         if (excess <= idle) {
            timing.sumValue -= excess;
            timing.minValue += excess;
         }

         consistent = false;
         System.out.println(decodeString3("") + timing.getStartTime() + decodeString3("") + timing.getEndTime() + decodeString3("") + timing.minValue + decodeString3("") + timing.peakValue + decodeString3("") + timing.totalValue + decodeString3("") + timing.lastValue);
      }

      FloatTable table = new FloatTable(palette);
      if (consistent) {
         // The span is a float, so a zero span gives Infinity or NaN in the slots rather than an
         // exception.
         float span = timing.getEndTime() - timing.getStartTime();
         table.setValue(11, timing.maxValue / span);
         // Any part of the minimum not covered by accounted time is added to idle.
         if (accounted < timing.minValue) {
            idle += timing.minValue - accounted;
         }

         table.setValue(12, timing.peakValue / span);
         table.setValue(13, timing.lastValue / span);
         table.setValue(14, timing.totalValue / span);
         table.setValue(2, timing.countValue / span);
         table.setValue(6, idle / span);
         table.setValue(7, timing.sumValue / span);
         float weighted = 0.0F;

         // Each fraction is weighted, so weighted times span converts the total back into time
         // units for the base cost.
         for(int slot = 1; slot < 15; ++slot) {
            weighted += ParseState.WEIGHTS[slot] * table.getValue(slot);
         }

         if (Diagnostics.isEnabled()) {
            System.out.println(" " + node.getLabel(true) + decodeString3("") + span + decodeString3("") + weighted + decodeString3("") + (int)(weighted * span + 0.5F));
         }

         node.setBaseCost(weighted * span);
         // The wait cost uses only slots 11 to 14.
         node.setWaitCost((ParseState.WEIGHTS[12] * table.getValue(12) + ParseState.WEIGHTS[13] * table.getValue(13) + ParseState.WEIGHTS[14] * table.getValue(14) + ParseState.WEIGHTS[11] * table.getValue(11)) * span);
      } else {
         // When the counters cannot be reconciled, the table holds only a full value in slot 6.
         table.setValue(6, 1.0F);
      }

      return table;
   }
   static {
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      register(decodeString3(""));
      palette = new SlotIndex(7, 15);
      // Gives each slot that createView writes a number and a label.
      palette.put(11, 16724787, decodeString3(""));
      palette.put(12, 16724991, decodeString3(""));
      palette.put(13, 5605546, decodeString3(""));
      palette.put(14, 16755251, decodeString3(""));
      palette.put(2, 16777011, decodeString3(""));
      palette.put(6, 13421772, decodeString3(""));
      palette.put(7, 16777215, decodeString3(""));
   }

   /**
    * Returns the live shared table, not a copy.
    */
   static Hashtable getStrings() {
      return strings;
   }

   // XORs each character with a repeating five-value key
   private static String decodeString3(String encoded) {
      // toCharArray works on a copy, and because XOR undoes itself, the same routine both encodes
      // and decodes.
      char[] chars = encoded.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         int pos = i;
         char c = chars[pos];
         int key;
         switch(i % 5) {
         case 0:
            key = 70;
            break;
         case 1:
            key = 116;
            break;
         case 2:
            key = 2;
            break;
         case 3:
            key = 66;
            break;
         default:
            key = 22;
         }

         chars[pos] = (char)(c ^ key);
      }

      return new String(chars);
   }

}
