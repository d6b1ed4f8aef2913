/*
 * Configures a ParseState for a data kind without elevation or timing, gives body parsing to a
 * HistogramParser, and builds a view table for each sample. For version 1 samples with a zero tick
 * count whose counters carry flag 4096, createView splits each member's count into GC, JIT, JVM
 * and library parts from its class's share fractions and checks the sums. It stores the fractions
 * in a breakdown table and sets the sample's base cost from weighted fractions. Every other sample
 * gets the text-style view, as does a flagged sample whose breakdown proves unusable.
 */
package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import app.ui.table.FloatTable;
import app.ui.table.SlotIndex;

import java.io.BufferedReader;

public final class HistogramSampler extends ParseState {
        protected HistogramSampler(String tag) {
                super(tag);
                hasElevation = false;
                timed = false;
                version = 0;
                summary = unscramble("");
        }

        /**
         * Each call returns a new parser bound to this state, the reader and the log.
         */
        protected SpecParser parseBody(BufferedReader reader, Logger parseLog) {
            return new HistogramParser(this, reader, parseLog);
        }

        public final FloatTable createView(ProfileNode sample) {
                // Version 1 samples flagged 0x1000 are broken down by the
                // shares of their members; anything else gets the plain view.
                if (ParseState.tickCount == 0 && version == 1
                                && sample.getCounters() != null
                                && sample.getCounters().hasFlag(4096)) {
                        AccessFlags counters = sample.getCounters();
                        FloatTable table = null;
                        MemberInfo members[] = counters.getMembers();
                        long total = 0L;
                        long jitTotal = 0L;
                        long jvmTotal = 0L;
                        long libraryTotal = 0L;
                        long gcTotal = 0L;
                        long classTotal = 0L;
                        for (int i = 0, len = members.length; i < len; i++) {
                                Percentiles shares = members[i].getClassRef().getInfo();
                                long count = members[i].getTotalCount();
                                // Each part is the share times the count, rounded half up by
                                // adding 0.5 before truncating. For example, a share of 0.25 on 10
                                // counts gives 2.5 + 0.5 = 3.0, so 3. The long count is converted
                                // to float first, so very large counts lose precision.
                                long gc = (long) (shares.getGcShare() * count + 0.5F);
                                long jit = (long) (shares.getJitShare() * count + 0.5F);
                                long jvm = (long) (shares.getJvmShare() * count + 0.5F);
                                long library = (long) (shares.getLibraryShare() * count + 0.5F);
                                // total sums the raw counts while the rounded parts are summed
                                // separately, so the part totals can drift from total by rounding.
                                total += count;
                                jitTotal += jit;
                                jvmTotal += jvm;
                                libraryTotal += library;
                                gcTotal += gc;
                        }

                        // Kept because total may grow when an excess is folded in below, and the
                        // base cost is scaled by this unchanged sum.
                        long originalTotal = total;
                        // A zero count sum, or any negative part total, rules out the breakdown
                        // before the excess check runs.
                        boolean usable = total > 0L && libraryTotal >= 0L && jitTotal >= 0L
                                        && jvmTotal >= 0L && gcTotal >= 0L;
                        if (!usable && Diagnostics.isEnabled())
                            System.out.println(new StringBuffer().append(unscramble("")).append(sample.getLabel(true)).append(unscramble("")).append(total).append(unscramble("")).append(libraryTotal).append(unscramble("")).append(jitTotal).append(unscramble("")).append(jvmTotal).append(unscramble("")).append(gcTotal).toString());

                        if (usable) {
                                // Shares adding up to more than the total: a tiny
                                // excess is folded into the total, a larger one
                                // makes the breakdown unusable.
                                long excess = libraryTotal + jitTotal + jvmTotal + gcTotal - total;
                                if (excess > 0L && Diagnostics.isEnabled())
                                    System.out.println(new StringBuffer().append(unscramble("")).append(sample.getLabel(true)).append(unscramble("")).append(excess).append(unscramble("")).append(libraryTotal).append(unscramble("")).append(jitTotal).append(unscramble("")).append(jvmTotal).append(unscramble("")).append(gcTotal).append(unscramble("")).append(total).toString());
                                // Worked case: with total 10000 and parts summing to 10005, excess
                                // is 5, and 1000 × 5 = 5000 is below 10000, so total becomes 10005
                                // and excess becomes 0. With an excess of 20, 20000 is not below
                                // 10000, so the breakdown is dropped.
                                if (excess > 0L && 1000L * excess < total) {
                                        if (Diagnostics.isEnabled())
                                            System.out.println(new StringBuffer().append(unscramble("")).append(total).append(unscramble("")).append(excess).toString());
                                        total += excess;
                                        excess = 0L;
                                }
                                if (excess > 0L) {
                                        if (Diagnostics.isEnabled())
                                            System.out.println(new StringBuffer().append(unscramble("")).append(excess).toString());
                                        usable = false;
                                }
                                // Here excess is zero or negative, so classTotal is what the four
                                // parts leave of total. For example, total 10000 with parts
                                // summing to 7000 gives classTotal 3000. After a folded excess it
                                // is 0.
                                classTotal = -excess;
                        }

                        if (usable) {
                                table = new FloatTable(BREAKDOWN_SLOTS);
                                // Dividing by the larger of originalTotal and total keeps every
                                // fraction at or below 1.
                                long divisor = originalTotal;
                                long unknownTotal;
                                if (divisor > total) {
                                        unknownTotal = divisor - total;
                                } else {
                                        unknownTotal = 0L;
                                        divisor = total;
                                }
                                // The slot numbers written here must match the slots registered in
                                // BREAKDOWN_SLOTS by the static block.
                                table.setValue(1, (float) classTotal / divisor);
                                table.setValue(2, (float) libraryTotal / divisor);
                                table.setValue(3, (float) jvmTotal / divisor);
                                table.setValue(4, (float) jitTotal / divisor);
                                table.setValue(5, (float) gcTotal / divisor);
                                table.setValue(6, (float) unknownTotal / divisor);
                                float f = 0.0F;
                                // f is a cost per count. For example, fractions 0.5 and 0.5 in two
                                // slots weighted 2 and 4 give f = 3, and the base cost is then 3 ×
                                // originalTotal.
                                for (int slot = 1; slot < 15; slot++)
                                    f += WEIGHTS[slot] * table.getValue(slot);

                                if (Diagnostics.isEnabled())
                                    System.out.println(new StringBuffer().append(" ").append(sample.getLabel(true)).append(unscramble("")).append(originalTotal).append(unscramble("")).append(f).append(unscramble("")).append((int) (f * originalTotal + 0.5F)).toString());
                                sample.setBaseCost(f * originalTotal);
                        } else {
                                // Reached only when the breakdown is unusable. Here total still
                                // equals originalTotal, and every count is costed at the weight of
                                // slot 10.
                                float baseCost = WEIGHTS[10] * total;
                                sample.setBaseCost(baseCost);
                                if (Diagnostics.isEnabled())
                                    System.out.println(new StringBuffer().append(unscramble("")).append(sample.getLabel(true)).append(unscramble("")).append(originalTotal).append(unscramble("")).append((int) (baseCost + 0.5F)).toString());
                        }
                        // table is null exactly when the breakdown was unusable, and such a sample
                        // then falls through to the text-style view.
                        if (table != null)
                                return table;
                }
                return createTextStyle(BREAKDOWN_SLOTS);
        }

        /**
         * The default arm is written first, but it still serves only i % 5 == 4, because Java
         * matches case labels by value, not by order.
         */
        private static String unscramble(String arg) {
                char ac[] = arg.toCharArray();
                for(int i = 0, _len = ac.length; i < _len; i++) {
                        char c = ac[i];
                        int i1;
                        switch(i % 5) {
                        default: i1 = 30;
                        break; 
                        case 0: i1 = 115;
                        break; 
                        case 1: i1 = 73;
                        break; 
                        case 2: i1 = 93;
                        break; 
                        case 3: i1 = 7;
                        break; 
                        }
                        ac[i] = (char)(c ^ i1);
                }

                return new String(ac);
        }

        // Slots of the breakdown table
        private static final SlotIndex BREAKDOWN_SLOTS = new SlotIndex(6, 15);

        /**
         * Static initialisers run in source order, so this block sees BREAKDOWN_SLOTS already
         * built. Moving it above the field would call put on null.
         */
        static 
        {
                // Each put registers one of the six slots createView fills, together with a hex
                // value and a label.
                BREAKDOWN_SLOTS.put(1, 0xccbb77, unscramble(""));
                BREAKDOWN_SLOTS.put(2, 0xffff33, unscramble(""));
                BREAKDOWN_SLOTS.put(3, 0x8888ff, unscramble(""));
                BREAKDOWN_SLOTS.put(4, 0x88ff88, unscramble(""));
                BREAKDOWN_SLOTS.put(5, 0x33ffff, unscramble(""));
                BREAKDOWN_SLOTS.put(6, 0xcccccc, unscramble(""));
        }
}
