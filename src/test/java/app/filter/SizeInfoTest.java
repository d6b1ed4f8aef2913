/*
 * Builds small graphs by hand and checks two derived lists: the entries ContentUtil.getOrLoad
 * makes for a Measure's root, and the self-time ratios RatioUtil.collectRatios makes from a call
 * set. Children are given by label, through setSymbol, add or putExtra, and bound to nodes by
 * resolveChildren with a Hashtable keyed by label. The lists are read only after that step.
 * NamedModule's name lookup is checked after the same step.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.parse.AccessFlags;
import app.parse.ClassList;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.Measure;
import app.parse.NamedElement;
import app.parse.NamedModule;
import app.parse.TreeElement;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

// The lists the views show: the entries under a Measure's root, as ContentUtil
// lists them, and the members' self-time ratios.
public class SizeInfoTest {

    @Test
    public void entriesWeighNodesFirstReachedThroughThemLargestFirst() {
        // root -> A(10), B(5); A -> C(7); B -> C, D(20). C counts for A only.
        NamedElement a = new NamedElement("A", null, 10);
        NamedElement b = new NamedElement("B", null, 5);
        NamedElement c = new NamedElement("C", null, 7);
        NamedElement d = new NamedElement("D", null, 20);
        a.setSymbol(0, "C");
        b.setSymbol(0, "C");
        b.setSymbol(1, "D");
        ClassList root = new ClassList();
        root.add("a", "A");
        root.add("b", "B");
        Hashtable map = new Hashtable();
        TreeElement[] nodes = { a, b, c, d };
        for (int i = 0; i < nodes.length; i++) {
            map.put(nodes[i].getLabel(), nodes[i]);
        }
        // The root and every node must be resolved before the Measure is built, because the root
        // holds only the labels "A" and "B".
        root.resolveChildren(map);
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].resolveChildren(map);
        }
        // 50 is the total the percentages are taken against: B's 25 gives 50% and A's 17 gives
        // 34%.
        Measure measure = new Measure(root, nodes, 50L, null);

        Vector entries = ContentUtil.getOrLoad(measure);
        assertEquals(2, entries.size());
        FileEntry first = (FileEntry) entries.elementAt(0);
        FileEntry second = (FileEntry) entries.elementAt(1);
        // Worked: B weighs 5 plus D's 20, which is 25, since C was already reached through A; A
        // weighs 10 plus C's 7, which is 17; the larger comes first.
        assertSame(b, first.node);
        assertEquals(25L, first.length);
        assertEquals(50.0f, first.percent, 0.001f);
        assertSame(a, second.node);
        assertEquals(17L, second.length);
        assertEquals(34.0f, second.percent, 0.001f);
        // The list is kept on the measure once made.
        assertSame(entries, ContentUtil.getOrLoad(measure));
    }

    @Test
    public void namedModuleFindsExtraNamesPastASkippedSlot() {
        // Extra slot 0 has no name and is skipped; slot 1 holds "B" as "y".
        NamedModule m = new NamedModule("m", null, "l");
        // The first name gets slot 0 and the second slot 1, as indexOf("y") returning 1 shows
        // below.
        m.localIndex("x");
        m.localIndex("y");
        m.putExtra(1, "B");
        NamedElement b = new NamedElement("B", null, 1);
        NamedElement r = new NamedElement("R", null, 2);
        Hashtable map = new Hashtable();
        map.put("B", b);
        m.resolveChildren(map);
        assertEquals(1, m.indexOf("y"));
        // swapEntry returns the node that was held under "y", which is b, bound there by
        // resolveChildren from the "B" extra.
        assertSame(b, m.swapEntry("y", r));
    }

    @Test
    public void ratioIsSelfTimeOverTotalTime() {
        // a -> b takes 10 of CPU; b -> c takes 4, so b's self time is 6.
        ClassRef a = new ClassRef(null, "a", null, null);
        ClassRef b = new ClassRef(null, "b", null, null);
        ClassRef c = new ClassRef(null, "c", null, null);
        AccessFlags set = new AccessFlags(0);
        Link ab = set.createLink(a, b);
        Link bc = set.createLink(b, c);
        ab.addWallAndCpu(0, 10);
        bc.addWallAndCpu(0, 4);
        ab.addTotalCount(1);
        bc.addTotalCount(1);
        // Two ratios come back, b then c: b is 6 of self time over 10 total, or 60%; c has no
        // outgoing link, so 4 over 4 is 100%.
        Vector ratios = RatioUtil.collectRatios(set);
        assertEquals(2, ratios.size());
        ItemDetails rb = (ItemDetails) ratios.elementAt(0);
        ItemDetails rc = (ItemDetails) ratios.elementAt(1);
        assertSame(b, rb.source);
        assertEquals(60.0f, rb.percent, 0.001f);
        assertEquals(100.0f, rc.percent, 0.001f);
    }
}
