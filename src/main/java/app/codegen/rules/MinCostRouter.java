/*
 * Builds a sorted table with one weighted entry per class element, where each weight sums the call
 * counts of incoming links whose caller's class ref has a certain decoded name, credited to the
 * entry at the caller's owner index. For members whose own class ref has that name, findBestEdge
 * first picks at most one incoming link, and both the constructor and getGroup skip that link.
 * getGroup repeats the same walk for a single group entry, summing counts per callee ClassRef into
 * a MergeableGraph. The network field is set once in the constructor and read by every later
 * method.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryComparator;
import app.graph.EntryTable;
import app.graph.MergeableGraph;
import app.graph.WeightedEntry;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.Label;
import app.parse.Link;
import app.parse.MemberInfo;
import java.util.Enumeration;
import java.util.Hashtable;

/**
     * Table of call counts per element, leaving out the best-matching
     * incoming edge of each member.
     */
    final class MinCostRouter extends EntryTable {

        /**
         * Kept so that hasHeader, getGroup and findBestEdge can reread the root's flags and
         * members after construction.
         */
        private ClassInfo network;

        /**
         * Creates the table from the given class info.
         */
        public MinCostRouter(ClassInfo network) {
            // The flag word passed to EntryTable is 1 when root flag 1 is set (0 | 1) and 3
            // otherwise (2 | 1).
            super((network.getRoot().hasFlag(1) ? 0 : 2) | 1);

            this.network = network;
            Element e[] = this.network.getHandle().getClasses();
            MemberInfo stats[] = this.network.getRoot().getMembers();
            // Every element starts at weight 0, so classes that no counted link reaches still
            // appear in the table.
            WeightedEntry entries[] = new WeightedEntry[e.length];
            int i;
            for (i = 0; i < entries.length; i++)
                entries[i] = new WeightedEntry(e[i], 0);

            long total = 0;
            for (i = 0; i < stats.length; i++) {
                Link excluded = null;
                // Only members with the decoded name get an excluded link; for others excluded
                // stays null and all their caller links are counted.
                if (stats[i].getClassRef().getName().equals(decode(""))) {
                    excluded = findBestEdge(stats[i]);
                }
                for (Enumeration callers = stats[i].getCallers().elements();
                     callers.hasMoreElements();) {
                    Link link = (Link) callers.nextElement();
                    // This is an identity comparison, so only the exact Link object chosen by
                    // findBestEdge is skipped.
                    if (link != excluded) {
                        ClassRef caller = link.getSource().getClassRef();
                        if (caller.getName().equals(decode(""))) {
                            // The caller's owner index selects the entry, so it must fall within
                            // the range of getClasses(); total rises by the same amount as the
                            // entry, so it stays equal to the sum of all weights.
                            WeightedEntry entry = entries[caller.getOwner().index];
                            entry.addWeight(link.getTotalCount());
                            total += link.getTotalCount();
                        }
                    }
                }

            }

            // Entries are sorted before EntryTable receives them, so the positions getGroup later
            // uses refer to the sorted order.
            new EntryComparator().sortFirst(entries, entries.length);
            setEntries(entries, entries.length);
            setTotal(total);
        }

        /**
         * Returns whether the table has a header.
         */
        public boolean hasHeader() {
            return network.getRoot().hasFlag(0x200000);
        }

        /**
         * Returns the table title.
         */
        public String getTitle() {
            return decode("");
        }

        /**
         * Returns the graph of caller counts for the entry at the given position.
         */
        public MergeableGraph getGroup(int position) {
            // The graph title is a decoded prefix plus the entry's full name, and its last
            // argument comes from the handle's hasHeartRate.
            MemberInfo stats[] = network.getRoot().getMembers();
            MergeableGraph graph = new MergeableGraph(
                    decode("") + getEntryKey(position).getFullName(true),
                    decode(""), false, network.getHandle().hasHeartRate());
            // Maps each callee ClassRef to the running sum of counts from callers owned by the
            // group.
            Hashtable table = new Hashtable();
            int i;
            // only group entries collect counts from their callers
            if (getEntryKey(position).isClass()) {
                Label group = (Label) getEntryKey(position);
                for (i = 0; i < stats.length; i++) {
                    Link excluded = null;
                    ClassRef ref = stats[i].getClassRef();
                    if (ref.getName().equals(decode(""))) {
                        excluded = findBestEdge(stats[i]);
                    }
                    for (Enumeration callers = stats[i].getCallers().elements();
                         callers.hasMoreElements();) {
                        Link link = (Link) callers.nextElement();
                        if (link != excluded) {
                            ClassRef caller = link.getSource().getClassRef();
                            // The owner is compared by identity with the group Label, and the
                            // caller must also carry the decoded name, the same filter the
                            // constructor applies.
                            if (caller.getOwner() == group)
                                if (caller.getName().equals(decode(""))) {
                                    Long val = (Long) table.get(ref);
                                    // The first link found for a callee starts its sum from 0.
                                    if (val == null)
                                        val = new Long(0);
                                    table.put(ref,
                                            new Long(val.longValue()
                                                    + link.getTotalCount()));
                                }
                        }
                    }

                }
            }

            // Items are added in the Hashtable's enumeration order, which does not follow
            // insertion order; a non-class entry reaches here with an empty table and yields a
            // finished graph with no items.
            for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
                ClassRef ref = (ClassRef) keys.nextElement();
                graph.addItem(ref, ((Long) table.get(ref)).longValue());
            }

            graph.finish();
            return graph;
        }

        /**
         * Finds the incoming edge whose count best matches the member's call
         * count, or null if there is none or the match is ambiguous.
         */
        private Link findBestEdge(MemberInfo member) {
            // Both passes below look only at links whose source class ref has the decoded name.
            long totalCalled = member.getTotalCount();

            // an edge with the full count or a single call is taken at once
            for (Enumeration callers = member.getCallers().elements(); callers.hasMoreElements();) {
                Link link = (Link) callers.nextElement();
                if (link.getSource().getClassRef().getName().equals(decode(""))) {
                    // The first such link in enumeration order wins, even if a later link matches
                    // the total exactly.
                    if (link.getTotalCount() == totalCalled || link.getTotalCount() == 1)
                        return link;
                }
            }


            Link best = null;
            // Starting the score at 1 lets any link under the threshold, which is at most 0.125,
            // become the best.
            double score = 1;
            boolean ambiguous = false; // set when two edges match exactly
            // The threshold is tighter (.0875) when root flag 1 is set and .125 otherwise.
            double threshold = (network.getRoot().hasFlag(1) ? .0875 : .125);
            for (Enumeration callers = member.getCallers().elements(); callers.hasMoreElements();) {
                Link link = (Link) callers.nextElement();
                ClassRef ref = link.getSource().getClassRef();
                if (ref.getName().equals(decode(""))) {
                    // The relative gap is |count - total| / (total + count + 1), and the +1 keeps
                    // the denominator positive. Example: total 100 and count 90 give 10 / 191,
                    // about 0.052, accepted under either threshold; count 80 gives 20 / 181, about
                    // 0.110, accepted only under .125.
                    double pct = (double) (link.getTotalCount() < totalCalled ? totalCalled - link.getTotalCount() : link.getTotalCount() - totalCalled) / (double) (totalCalled + link.getTotalCount() + 1);

                    if (pct < threshold) {
                        if (pct == 0 && score == 0)
                            ambiguous = true;
                        // Strict less-than keeps the earlier link when two links have equal gaps.
                        if (pct < score) {
                            score = pct;
                            best = link;
                        }
                    }
                }
            }

            // A null result means no link is excluded, so callers count every edge of this member.
            if (ambiguous)
                best = null; // break ambiguity
            return best;
        }

        /**
         * XORs each char with a five-character key chosen by i % 5; the same call both encodes and
         * decodes, and empty input gives an empty string.
         */
        private static String decode(String str) {
            char result[] = str.toCharArray();
            int resultChar;
            int resultIdx = 0;
            for (int i = 0, len = result.length; i < len; i++) {
                resultIdx = i % 5;
                switch (resultIdx) {
                    case 0:
                        resultChar = 'g';
                        break;
                    case 1:
                        resultChar = '5';
                        break;
                    case 2:
                        resultChar = ')';
                        break;
                    case 3:
                        resultChar = '8';
                        break;
                    default:
                        resultChar = 'i';
                        break;
                }
                result[i] ^= resultChar;
            }

            return new String(result);
        }

    }
