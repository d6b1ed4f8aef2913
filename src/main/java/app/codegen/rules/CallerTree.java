/*
 * Builds a ranked list of class references by summing, across every call node in the class info's
 * third split, the counts of all tallies keyed by each reference. The constructor aggregates once,
 * sorts the entries with RouteComparator, and stores them and their grand total through setEntries
 * and setTotal. getDetail later reads classInfo again rather than a cached copy. It rescans the
 * same call nodes for one chosen reference and groups that reference's counts by the source
 * element of each node.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.PairWeightTable;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.CallNode;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.Tally;
import java.util.Enumeration;
import java.util.Hashtable;

final class CallerTree extends EntryGraph {
    /**
     * Kept so that getDetail can rescan the same call nodes after construction.
     */
    private ClassInfo classInfo;

    public CallerTree(ClassInfo info) {
        super(0);
        this.classInfo = info;

        // Maps each tally key to its running Long sum, so a key that appears in several call nodes
        // merges into one entry.
        Hashtable hashtable = new Hashtable();

        CallNode[] callNodes = info.getThirdSplit().getEntries();

        for (int i = 0; i < callNodes.length; i++) {
            Enumeration e = callNodes[i].entries();
            while (e.hasMoreElements()) {
                Tally tally = (Tally) e.nextElement();
                Object object = tally.getKey();

                Long count = (Long) hashtable.get(object);
                // A key seen for the first time starts at zero. For example, tallies of 3 and 4
                // for one key in two nodes end as 7.
                if (count == null) {
                    count = new Long(0);
                }

                count = new Long(count.longValue() + tally.getCount());

                hashtable.put(object, count);
            }
        }

        long total = 0;
        int pos = 0;

        // Sized to the number of distinct keys, so pos ends equal to the array length. Each key is
        // cast to ClassRef, so a tally keyed by anything else throws ClassCastException here.
        RouteEntry[] routeEntries = new RouteEntry[hashtable.size()];
        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            ClassRef classRef = (ClassRef) e.nextElement();

            Long count = (Long) hashtable.get(classRef);
            total += count.longValue();

            routeEntries[pos++] = new RouteEntry(classRef, count.longValue());
        }

        (new RouteComparator()).sortFirst(routeEntries, pos);
        // Entries are sorted before they are stored, and total is the sum of every count.
        setEntries(routeEntries, pos);

        setTotal(total);
    }

    public boolean hasHeader() {
        return true;
    }

    public String getTitle() {
        return transformDisplayLabel("");
    }

    public PairWeightTable getDetail(int pos) {
        ClassRef classRef = getClassRef(pos);

        PairWeightTable focusTable = new PairWeightTable(new StringBuffer()
                .append(transformDisplayLabel("")).append(classRef.getName()).toString(),
                transformDisplayLabel(""));

        Hashtable hashtable = new Hashtable();

        CallNode[] callNodes = classInfo.getThirdSplit().getEntries();

        for (int i = 0; i < callNodes.length; i++) {
            Enumeration e = callNodes[i].entries();
            while (e.hasMoreElements()) {
                Tally tally = (Tally) e.nextElement();
                // Keys are compared by identity, so only the exact ClassRef object behind the
                // entry matches, not an equal copy.
                if (classRef != tally.getKey()) {
                    continue;
                }
                // Counts are grouped by the node's source element, so several matching tallies in
                // one node add into that element.
                Element element = callNodes[i].getSource();

                Long count = (Long) hashtable.get(element);
                if (count == null) {
                    count = new Long(0);
                }

                count = new Long(count.longValue() + tally.getCount());

                hashtable.put(element, count);
            }
        }

        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            Element element = (Element) e.nextElement();

            Long count = (Long) hashtable.get(element);

            // Weights are added in Hashtable key order, which is unspecified. finalizeEntries runs
            // only after every weight is in.
            focusTable.addWeight(element, count.longValue());
        }

        focusTable.finalizeEntries();

        return focusTable;
    }

    /**
     * XORs each character with one of five masks picked by its index mod 5, so running it twice on
     * the same text gives back the input.
     */
    private static String transformDisplayLabel(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars);
    }
}
