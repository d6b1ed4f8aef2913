/*
 * Drives ParseState.readFile and each parser's consumeLine over small in-memory texts, then checks
 * what reached the Log. Reports land in messages and questions passed to confirm land in asked. A
 * null state or a false return, together with exactly the expected messages, shows that a refusal
 * was reported once and nothing escaped. The last test builds a ColorBalanceFilter by hand to
 * check that resolveLinks merges a link shared by several points.
 */
package app.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.format.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;

// Loading through ParseState.readFile, and each parser's error path. With the
// hidden strings empty every file is refused; the tests check that a refusal
// ends in the logger's message, never in an uncaught exception.
public class LoadingTest {

    // Records what the parsers report; excuse is what confirm answers.
    static final class Log implements Logger {
        /**
         * Every reportError line in call order; tests compare it whole with toArray, so any extra
         * report fails them.
         */
        final Vector messages = new Vector();
        /**
         * The properties passed to confirm, in call order.
         */
        final Vector asked = new Vector();
        /**
         * False by default, so confirm refuses; set it to true to let a parser go past a line it
         * questions.
         */
        boolean excuse;

        public void logMessage(String message) { }
        public void logMessageAt(int level, String message) { }
        public boolean confirm(String property) { asked.addElement(property); return excuse; }
        public void reportError(String line) { messages.addElement(line); }
    }

    private static ParseState read(String text, Log log) {
        // The text is decoded with the platform's default charset, and "dir/f.txt" is passed along
        // as the file's name only.
        return ParseState.readFile(new InputStreamReader(new ByteArrayInputStream(text.getBytes())), "dir/f.txt", log);
    }

    private static BufferedReader lines(String text) {
        return new BufferedReader(new StringReader(text));
    }

    @Test
    public void readFileReportsInputOfBlankLinesOnly() {
        Log log = new Log();
        // Two blank lines give a null state and exactly one report.
        assertNull(read("\n\n", log));
        assertEquals(1, log.messages.size());
        assertEquals("", log.messages.elementAt(0));
    }

    @Test
    public void readFileRefusesAHeaderLineWithItsNumber() {
        Log log = new Log();
        assertNull(read("\na b\nc d\n", log));
        assertArrayEquals(new Object[] { "3" }, log.messages.toArray());
    }

    @Test
    public void readFileCatchesTheFaultOfAFileWithoutTables() {
        // A lone first line leaves the loader without member table: the
        // NullPointerException is caught by readFile and reported.
        Log log = new Log();
        assertNull(read("a b\n", log));
        assertArrayEquals(new Object[] { "" }, log.messages.toArray());
    }

    @Test
    public void histogramParserStopsAtBlankLineAndRefusesEmptySet() {
        Log log = new Log();
        // Reading stops at the blank line, so "y 3 4" is never read; the one report is a number
        // followed by a period.
        HistogramParser p = new HistogramParser(new HistogramSampler("h"), lines("x 1 2\n\ny 3 4\n"), log);
        assertFalse(p.consumeLine("first", 1));
        assertArrayEquals(new Object[] { "3." }, log.messages.toArray());
    }

    @Test
    public void percentileParserLinksMembersWithTheirShares() {
        Log log = new Log();
        PercentileSampler s = new PercentileSampler("p");
        // Each member line carries four shares, and the blank line between m and n does not stop
        // this parser, unlike the histogram parser.
        PercentileParser p = new PercentileParser(s, lines("m 0.1 0.2 0.3 0.4\n\nn 0.5 0 0 0.25\n"), log);
        // "root" becomes member 0 with a link to m and to n, so its out count is 2 and the
        // descriptor holds three members.
        assertTrue(p.consumeLine("root", 1));
        assertEquals(0, log.messages.size());
        assertEquals(2, s.getMethodRefCount());
        MemberInfo[] members = s.getDescriptor().getMembers();
        assertEquals(3, members.length);
        assertEquals("root", members[0].getClassRef().getName());
        assertEquals(2, members[0].getOutCount());
        Percentiles m = members[1].getClassRef().getInfo();
        assertEquals(0.1f, m.getLibraryShare(), 0f);
        assertEquals(0.2f, m.getJvmShare(), 0f);
        assertEquals(0.3f, m.getJitShare(), 0f);
        assertEquals(0.4f, m.getGcShare(), 0f);
        assertEquals(0.5f, members[2].getClassRef().getInfo().getLibraryShare(), 0f);
        assertEquals(0.25f, members[2].getClassRef().getInfo().getGcShare(), 0f);
    }

    @Test
    public void percentileParserStopsAtShortLineWhenNotExcused() {
        Log log = new Log();
        PercentileSampler s = new PercentileSampler("p");
        // m carries only three shares, so confirm is asked with "2."; excuse is false, so the
        // parser stops without logging a report.
        PercentileParser p = new PercentileParser(s, lines("m 0.1 0.2 0.3\nn 0.5 0 0 0\n"), log);
        assertFalse(p.consumeLine("root", 1));
        assertArrayEquals(new Object[] { "2." }, log.asked.toArray());
        assertEquals(0, log.messages.size());
    }

    @Test
    public void thresholdParserExcusesBadLinesThenRefusesSetWithoutLinks() {
        Log log = new Log();
        log.excuse = true;
        ThresholdSampler s = new ThresholdSampler("t");
        // Only one question is asked, and it is excused, yet no link results; consumeLine returns
        // false, one report is logged and getDescriptor stays null.
        ThresholdParser p = new ThresholdParser(s, lines("0123456789abc\"owner\"\nshort\n"), log);
        assertFalse(p.consumeLine("first", 1));
        assertArrayEquals(new Object[] { "3." }, log.asked.toArray());
        assertArrayEquals(new Object[] { "" }, log.messages.toArray());
        assertNull(s.getDescriptor());
    }

    @Test
    public void dataFileLoaderRefusesEntryWithoutGroup() {
        // A blank line ends the header, " " opens the entries, "x" has no group.
        Log log = new Log();
        DataFileLoader p = new DataFileLoader(new ProportionalSampler("d"), lines("\n \nx\n"), log);
        assertFalse(p.consumeLine("first", 1));
        assertArrayEquals(new Object[] { "4" }, log.messages.toArray());
    }

    @Test
    public void metricsParserReportsEndOfFileInsidePages() {
        // The scale line is read, then the page loop meets the end of the file.
        Log log = new Log();
        // Only one line is given, so the report "3" names a line beyond the end of the text.
        MetricsParser p = new MetricsParser(new ColorBalanceFilter("c"), lines("scale = 5 ms\n"), log);
        assertFalse(p.consumeLine("first", 1));
        assertArrayEquals(new Object[] { "3" }, log.messages.toArray());
    }

    @Test
    public void resolveLinksAddsTheCountsOfALinkThatPointsShare() {
        // Two points each link a to b; the file's merged set has one a -> b.
        ColorBalanceFilter c = new ColorBalanceFilter("c");
        ClassRef a = new ClassRef(null, "a", null, null), b = new ClassRef(null, "b", null, null);
        // b's index 1 matches its place in methodRefs below.
        b.index = 1;
        c.methodRefs = new ClassRef[] { a, b };
        GroupNode g = new GroupNode("g", c);
        c.points = new GroupedNode[] { new IndexedNode(0, 0, g), new IndexedNode(1, 0, g) };
        for (int i = 0; i < 2; i++) {
            // createLink stores each member in its ClassRef's stats field; clearing them lets each
            // point's set build its own members.
            a.stats = b.stats = null;
            AccessFlags set = new AccessFlags(0);
            // Point 0 counts 3 and point 1 counts 4, so the merged a -> b link must total 7.
            set.createLink(a, b).addTotalCount(3 + i);
            c.points[i].setCounters(set);
        }
        new MetricsParser(c, lines(""), new Log()).resolveLinks(-1);
        Link[] links = c.getDescriptor().getLinks();
        assertEquals(1, links.length);
        assertEquals(7, links[0].getTotalCount());
    }
}
