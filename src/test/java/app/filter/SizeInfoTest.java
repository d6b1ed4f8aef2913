package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.parse.ClassList;
import app.parse.Measure;
import app.parse.NamedElement;
import app.parse.TreeElement;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

// The entries under a Measure's root, as ContentUtil lists them for the view.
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
        root.resolveChildren(map);
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].resolveChildren(map);
        }
        Measure measure = new Measure(root, nodes, 50L, null);

        Vector entries = ContentUtil.getOrLoad(measure);
        assertEquals(2, entries.size());
        FileEntry first = (FileEntry) entries.elementAt(0);
        FileEntry second = (FileEntry) entries.elementAt(1);
        assertSame(b, first.node);
        assertEquals(25L, first.length);
        assertEquals(50.0f, first.percent, 0.001f);
        assertSame(a, second.node);
        assertEquals(17L, second.length);
        assertEquals(34.0f, second.percent, 0.001f);
        // The list is kept on the measure once made.
        assertSame(entries, ContentUtil.getOrLoad(measure));
    }
}
