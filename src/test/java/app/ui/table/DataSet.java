/*
 * Builds one fixed profile data set directly in memory and shares it across the view and dialog
 * tests. The constructor fills the inherited ParseState fields in the same order a loader would:
 * classes and member refs, then the AccessFlags descriptor and its links, then the run and its
 * lap, then the reference tree, then the tallies. Each test passes its own flags value, and
 * source() wraps the set as the input the rules and profiles expect. assertLayoutFault is the
 * check every UI test uses to confirm which program frames raised the layout refusal.
 */
package app.ui.table;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.Vector;

import app.filter.ClassInfo;
import app.filter.SingleRecordSource;
import app.format.Logger;
import app.parse.AccessFlags;
import app.parse.ClassList;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Label;
import app.parse.Link;
import app.parse.Measure;
import app.parse.NamedElement;
import app.parse.ParseState;
import app.parse.ProfileNode;
import app.parse.SpecParser;
import app.parse.TallyTable;
import app.parse.TreeElement;

/**
 * A small data set built from the model classes, filled as a loader fills
 * one: members a (of Alpha) -> b (of Beta) -> c (of Alpha), one run with one
 * lap, a two-node reference tree, and the three tallies (the last per thread).
 */
final class DataSet extends ParseState {
    /**
     * Both Labels are given their index in the constructor, so each one's index matches its slot
     * in the classes array.
     */
    final Label alpha = new Label(null, "Alpha");
    final Label beta = new Label(null, "Beta");
    final ClassRef a = new ClassRef(alpha, "a", null, null);
    final ClassRef b = new ClassRef(beta, "b", new String[] {"int"}, null);
    final ClassRef c = new ClassRef(alpha, "c", null, null);
    final GroupNode run = new GroupNode("run", this);
    /**
     * The trailing numbers, 8 for x and 4 for y, are the only thing that sets the two tree
     * elements apart besides their name and label.
     */
    final NamedElement x = new NamedElement("x", alpha, 8);
    final NamedElement y = new NamedElement("y", beta, 4);

    DataSet(int flags) {
        super("/data/set.prof");
        // These indices must match the positions in the classes array assigned below: alpha at 0,
        // beta at 1.
        alpha.index = 0;
        beta.index = 1;
        classes = new Element[] {alpha, beta};
        methodRefs = new ClassRef[] {a, b, c};
        timed = true;
        durationMs = 1000L;

        // The caller's flags go into the descriptor, which creates the links. ViewsTest relies on
        // this to choose values that the profile under test accepts.
        descriptor = new AccessFlags(flags);
        // Link a->b gets total 5 and alloc 7, and b->c gets total 2 and alloc 1. finish() runs
        // only after both links are filled.
        Link ab = descriptor.createLink(a, b);
        ab.addTotalCount(5L);
        ab.addAllocCount(7L);
        Link bc = descriptor.createLink(b, c);
        bc.addTotalCount(2L);
        bc.addAllocCount(1L);
        descriptor.finish();

        // The run spans 0 to 800, and its single lap, 100 to 500, lies inside it.
        run.setStartTime(0L);
        run.setEndTime(800L);
        events = new GroupNode[] {run};
        points = new GroupedNode[] {new GroupedNode("lap", run, 100L, 500L)};

        // The tree is built by name: the root entry "k" names x, and x's symbol 0 names y. Each
        // node resolves its children against the same name map before Measure receives them.
        ClassList root = new ClassList();
        root.add("k", "x");
        x.setSymbol(0, "y");
        Hashtable map = new Hashtable();
        map.put("x", x);
        map.put("y", y);
        root.resolveChildren(map);
        x.resolveChildren(map);
        y.resolveChildren(map);
        settings = new Measure(root, new TreeElement[] {x, y}, 100L, null);

        // All three tallies hold the same two records; only the last one is per thread.
        firstSplit = tally(false);
        secondSplit = tally(false);
        thirdSplit = tally(true);
    }

    private TallyTable tally(boolean perThread) {
        TallyTable t = new TallyTable(perThread);
        // Each tally records alpha with b (3, 100) and beta with c (1, 20). prepare() must follow
        // the records before the table is used.
        t.record(alpha, b, 3, 100L);
        t.record(beta, c, 1, 20L);
        t.prepare();
        return t;
    }

    ClassInfo source() {
        // A new source wraps this set on every call, so repeated calls share the same underlying
        // data.
        return new SingleRecordSource(this);
    }

    protected SpecParser parseBody(BufferedReader reader, Logger console) {
        return null;
    }

    public FloatTable createView(ProfileNode node) {
        // The node argument is ignored, and every view gets the same text style built from
        // PALETTE.
        return createTextStyle(PALETTE);
    }

    /**
     * Assert that e is Swing's refusal of the empty (hidden) BorderLayout
     * constraint, raised through the given program frames ("Class.method",
     * innermost first).
     */
    static void assertLayoutFault(Throwable e, String... frames) {
        assertEquals(IllegalArgumentException.class, e.getClass());
        assertEquals("cannot add to layout: unknown constraint: ", e.getMessage());
        Vector ours = new Vector();
        StackTraceElement[] trace = e.getStackTrace();
        // Frames are scanned from the innermost outward. Only frames whose class starts with
        // "app." are kept, and the scan stops after as many as were asked for. For example,
        // app.ui.table.ConfirmDialog's <init> becomes "ConfirmDialog.<init>", while Swing's own
        // frames are skipped.
        for (int i = 0; i < trace.length && ours.size() < frames.length; i++) {
            String cls = trace[i].getClassName();
            if (cls.startsWith("app.")) {
                ours.addElement(cls.substring(cls.lastIndexOf('.') + 1) + "." + trace[i].getMethodName());
            }
        }
        // The list comparison is exact, so an extra or missing program frame between the expected
        // ones fails the assertion.
        assertEquals(java.util.Arrays.asList(frames), ours);
    }
}
