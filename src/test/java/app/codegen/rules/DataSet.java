/*
 * A ParseState filled in by chained setters instead of by parsing, plus static helpers for the
 * profile tests. The helpers build refs, links and per-thread splits, and check table rows. Each
 * setter writes one inherited field and returns this. source wraps the finished set in a
 * SingleRecordSource, the object the profiles take.
 */
package app.codegen.rules;

import static org.junit.Assert.assertEquals;

import app.filter.ClassInfo;
import app.filter.SingleRecordSource;
import app.format.Logger;
import app.graph.FormattedTable;
import app.parse.AccessFlags;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.GroupNode;
import app.parse.GroupedNode;
import app.parse.Label;
import app.parse.Link;
import app.parse.Measure;
import app.parse.ParseState;
import app.parse.ProfileNode;
import app.parse.SpecParser;
import app.parse.TallyTable;
import app.ui.table.FloatTable;
import java.io.BufferedReader;

/**
 * A data set built in code (no file is read while the strings are hidden),
 * and the checks the profiles' tests share.
 */
final class DataSet extends ParseState {

    DataSet() {
        super("data");
        // A new set starts out timed; untimed clears the flag, which the time-track test relies
        // on.
        timed = true;
    }

    protected SpecParser parseBody(BufferedReader reader, Logger console) {
        // Both parse hooks return null; the data comes only from the setters.
        return null;
    }

    public FloatTable createView(ProfileNode node) {
        return null;
    }

    DataSet calls(AccessFlags flags) {
        descriptor = flags;
        return this;
    }

    DataSet splits(TallyTable first, TallyTable second, TallyTable third) {
        firstSplit = first;
        secondSplit = second;
        thirdSplit = third;
        return this;
    }

    // The classes' indices are their places, as the loaders number them.
    DataSet classes(Element[] all) {
        classes = all;
        for (int i = 0; i < all.length; i++) {
            // This overwrites any index an element already had, so an element passed to two data
            // sets keeps the index from the last call.
            all[i].index = i;
        }
        return this;
    }

    DataSet points(GroupedNode[] all) {
        points = all;
        return this;
    }

    DataSet tree(Measure measure) {
        settings = measure;
        return this;
    }

    DataSet untimed() {
        timed = false;
        return this;
    }

    ClassInfo source() {
        return new SingleRecordSource(this);
    }

    static ClassRef ref(Label owner, String name) {
        return new ClassRef(owner, name, null, null);
    }

    // A link from one member to another, with its wait time and call count.
    static Link call(AccessFlags flags, ClassRef from, ClassRef to, long wait, long calls) {
        // The link comes from the flags object, and the tests drop the returned link yet still see
        // its row. So the flags object keeps the links it creates, and the data set reaches them
        // through calls.
        Link link = flags.createLink(from, to);
        link.addWaitTime(wait);
        link.addTotalCount(calls);
        return link;
    }

    // A per-thread split holding each (owner, target, count, time) record given.
    static TallyTable split(Object[][] records) {
        TallyTable split = new TallyTable(true);
        for (int i = 0; i < records.length; i++) {
            // Each record must be exactly Element, ClassRef, Integer, Long. Writing 30 instead of
            // 30L boxes to Integer, and the Long cast then throws ClassCastException.
            split.record((Element) records[i][0], (ClassRef) records[i][1],
                ((Integer) records[i][2]).intValue(), ((Long) records[i][3]).longValue());
        }
        // prepare runs once, after every record has been added.
        split.prepare();
        return split;
    }

    // The registry's own instance of a kind of profile.
    static Profile profile(Class kind) {
        Profile[] all = ProfileRegistry.getProfiles();
        for (int i = 0; i < all.length; i++) {
            // isInstance also accepts subclasses, so the first registry entry of the kind or any
            // subtype wins. A kind that is not registered fails with its class name.
            if (kind.isInstance(all[i])) {
                return all[i];
            }
        }
        throw new AssertionError(kind.getName());
    }

    static void assertRows(FormattedTable table, String[] labels, long[] values) {
        assertEquals(labels.length, table.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], table.getLabel(i));
            // The label doubles as the message of the value check, so a wrong number names its
            // row.
            assertEquals(labels[i], values[i], table.getValue(i));
        }
    }
}
