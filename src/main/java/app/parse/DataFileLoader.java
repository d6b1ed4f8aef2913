/*
 * Loads a line-oriented text data file into a ProportionalSampler. A header of keyword lines sets
 * the sampler's title, label, scale and summary, and tagged sections each hold one entry: a group,
 * a time span and one or more caller–callee tables of counters. consumeLine drives the read
 * through readHeader, readSection, readEntries and readTable, using skipBlock for other sections.
 * These methods share the reader, currentLine and lineNumber, so each picks up where the previous
 * one stopped. Parsed entries collect in cache and groups in symbolTable, and are copied into the
 * sampler's arrays once input ends; a failure becomes one reported error and a false return.
 */
package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Builds on SpecParser, whose reader, reporter, cache, symbolTable, methodTable and helpers such
 * as unquote, buildIndexes and resolveLinks it uses unqualified.
 */
final class DataFileLoader
        extends SpecParser {

    /**
     * The sampler that every parsed value is written into; it is the same object handed to the
     * superclass.
     */
    private final ProportionalSampler owner;
    /**
     * Slot in cache for the next entry; it is reset at the start of each load, so after parsing it
     * equals the number of entries stored.
     */
    private int entryCount;

    DataFileLoader(ProportionalSampler sampler, BufferedReader reader, Logger reporter) {
        super(sampler, reader, reporter);
        this.owner = sampler;
        // Both split tables are replaced before reading, so a reused sampler never keeps tallies
        // from an earlier load.
        this.owner.firstSplit = new TallyTable(false);
        this.owner.secondSplit = new TallyTable(false);
        this.hasMethodEntries = true;
        this.hasFieldEntries = true;
        this.hasSuperEntries = false;
        this.hasStaticEntries = false;
    }

    public boolean consumeLine(String line, int lineNumber) {
        this.lineNumber = lineNumber;
        // Resetting here makes the cache fill from index 0, which the copy into owner.points
        // relies on.
        this.entryCount = 0;
        try {
            readHeader();
            while (true) {
                this.currentLine = this.reader.readLine();
                this.lineNumber++;
                if (this.currentLine == null) {
                    break;
                }
                // Character 32 is a space; the text before the first space is the section tag and
                // the rest, if any, is its name.
                int spaceIndex = this.currentLine.indexOf(32);
                String sectionTag;
                String sectionName;
                if (spaceIndex == -1) {
                    sectionTag = this.currentLine;
                    sectionName = null;
                } else {
                    sectionTag = this.currentLine.substring(0, spaceIndex);
                    sectionName = this.currentLine.substring(spaceIndex + 1);
                }
                // Only lines with the matching tag are parsed as sections; any other line makes
                // skipBlock discard everything up to the next terminator line.
                if (sectionTag.equals(DataFileLoader.decodeString(""))) {
                    this.readSection(sectionName);
                    continue;
                }
                this.skipBlock();
            }
        }
        catch (IOException error) {
            // Every handler reports the line counter, which points at the last line read when the
            // failure happened.
            this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString(""));
            return false;
        }
        catch (NumberFormatException error) {
            this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString(""));
            return false;
        }
        catch (ParseException error) {
            String msg;
            // A detail text is appended only when the exception carries one; otherwise the report
            // is the line message alone.
            if (error.detail != null) {
                msg = DataFileLoader.decodeString("") + error.detail + "";
                if (Diagnostics.isEnabled()) {
                    System.out.println(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString("") + error.detail);
                }
            } else {
                msg = "";
            }
            int errCode = error.code;
            // Codes 1 and 2 are reported; any other code returns false without a report.
            if (errCode == 1) {
                this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString("") + msg);
                return false;
            }
            if (errCode == 2) {
                this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString("") + msg);
            }
            return false;
        }
        catch (NullPointerException error) {
            if (Diagnostics.isEnabled()) {
                error.printStackTrace();
            }
            this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString(""));
            return false;
        }
        catch (ArrayIndexOutOfBoundsException error) {
            if (Diagnostics.isEnabled()) {
                error.printStackTrace();
            }
            this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString(""));
            return false;
        }
        catch (StringIndexOutOfBoundsException error) {
            if (Diagnostics.isEnabled()) {
                error.printStackTrace();
            }
            this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString(""));
            return false;
        }
        catch (OutOfMemoryError error) {
            // Dropping these references lets the partly built data be reclaimed before the error
            // is reported.
            cache = null;
            this.owner.firstSplit = null;
            if (Diagnostics.isEnabled()) {
                error.printStackTrace();
            }
            this.reporter.reportError(DataFileLoader.decodeString("") + this.lineNumber + DataFileLoader.decodeString(""));
            return false;
        }
        // This point is reached only when the whole input was read without an exception.
        this.reporter.logMessage(DataFileLoader.decodeString(""));
        this.buildIndexes();
        Enumeration names = this.symbolTable.elements();
        int size = this.symbolTable.size();
        // With no groups, no events array is allocated, and the loop below adds nothing because
        // the enumeration is empty.
        if (size > 0) {
            this.owner.events = new GroupNode[size];
        }
        int idx = 0;
        while (names.hasMoreElements()) {
            this.owner.events[idx] = (GroupNode) names.nextElement();
            // Each group's index is its position in events, for example the third group enumerated
            // gets index 2.
            this.owner.events[idx].index = idx;
            ++idx;
        }
        // Groups now live only in owner.events.
        this.symbolTable = null;
        int count = cache.size();
        this.owner.points = new GroupedNode[count];
        for (int i = 0; i < count; ++i) {
            this.owner.points[i] = (GroupedNode) cache.get(i);
            // Indexes are rewritten here as zero-based array positions, replacing the one-based
            // values set while reading.
            this.owner.points[i].index = i;
        }
        boolean linked = this.resolveLinks(90189067);
        // A failed link resolution is reported and the load fails before the duration and display
        // name are computed.
        if (!linked) {
            this.reporter.reportError(DataFileLoader.decodeString(""));
            return linked;
        }
        this.computeMaxValue();
        this.owner.resolveDisplayName();
        return linked;
    }

    /**
     * Reads keyword lines from the top of the file until the terminator line or end of input. A
     * line that is neither a keyword line nor the terminator raises code 2. Names not matched
     * below are ignored, and a scale that is not a number throws NumberFormatException, which
     * consumeLine reports.
     */
    private final void readHeader()
            throws IOException, ParseException {
        while (true) {
            this.currentLine = this.reader.readLine();
            ++this.lineNumber;
            if (this.currentLine == null) {
                return;
            }
            MemberRef token = this.parseLine(this.currentLine);
            if (token == null) {
                if (this.currentLine.equals(DataFileLoader.decodeString(""))) {
                    return;
                }
                throw new ParseException(this, 2);
            }
            if (token.name.equals(DataFileLoader.decodeString(""))) {
                this.owner.title = unquote(token.descriptor);
            } else if (token.name.equals(DataFileLoader.decodeString(""))) {
                ProportionalSampler.setPendingLabel(this.owner, unquote(token.descriptor));
            } else if (token.name.equals(DataFileLoader.decodeString(""))) {
                this.owner.scale = Float.parseFloat(token.descriptor.trim());
            } else if (token.name.equals(DataFileLoader.decodeString(""))) {
                this.owner.summary = unquote(token.descriptor);
            }
        }
    }

    /**
     * A section with no name, or with a name other than the expected one, is skipped up to the
     * next line starting with the marker prefix.
     */
    private void readSection(String prefix)
            throws IOException, ParseException {
        if (prefix == null) {
            this.skipUntilPrefix(DataFileLoader.decodeString(""));
            return;
        }
        if (prefix.equals(DataFileLoader.decodeString(""))) {
            this.readEntries();
            return;
        }
        this.skipUntilPrefix(DataFileLoader.decodeString(""));
    }

    /**
     * Reads one entry: keyword lines set the label, group and start and end times until the first
     * non-keyword line. That line begins the entry's tables, which are read until the terminator
     * line, and the method then returns. End of input at any point raises code 2.
     */
    private void readEntries()
            throws IOException, ParseException {
        String label = null;
        GroupNode group = null;
        long startTime = 0L;
        long endTime = 0L;
        while (true) {
            this.currentLine = this.reader.readLine();
            ++this.lineNumber;
            if (this.currentLine == null) {
                throw new ParseException(this, 2);
            }
            MemberRef token = this.parseLine(this.currentLine);
            if (token != null) {
                if (token.name.equals(DataFileLoader.decodeString(""))) {
                    label = token.descriptor;
                    // One particular label value is swapped for a fixed replacement; every other
                    // label is unquoted.
                    label = label.equals(DataFileLoader.decodeString("")) ? DataFileLoader.decodeString("") : unquote(token.descriptor);
                } else if (token.name.equals(DataFileLoader.decodeString(""))) {
                    // Groups are shared by name, so entries naming the same group get one
                    // GroupNode.
                    group = (GroupNode) this.symbolTable.getByName(token.descriptor);
                    if (group == null) {
                        group = new GroupNode(token.descriptor, this.owner);
                        this.symbolTable.putByName(token.descriptor, group);
                    }
                } else if (token.name.equals(DataFileLoader.decodeString(""))) {
                    startTime = Long.parseLong(token.descriptor.trim());
                } else if (token.name.equals(DataFileLoader.decodeString(""))) {
                    endTime = Long.parseLong(token.descriptor.trim());
                }
                continue;
            }
            // An entry needs a group; without one, the load fails with code 1.
            if (group == null) {
                throw new ParseException(this, 1, DataFileLoader.decodeString(""));
            }
            GroupedNode point = new GroupedNode(label, group, startTime, endTime);
            // The post-increment stores the point at the current slot, so the index set on the
            // next line is one higher, for example 1 for the first entry.
            cache.set(this.entryCount++, point);
            point.index = this.entryCount;
            while (!this.currentLine.equals(DataFileLoader.decodeString(""))) {
                if (!this.currentLine.startsWith(DataFileLoader.decodeString(""))) {
                    throw new ParseException(this, 2);
                }
                this.readTable(point, this.currentLine);
                this.currentLine = this.reader.readLine();
                ++this.lineNumber;
                if (this.currentLine == null) {
                    throw new ParseException(this, 2);
                }
            }
            return;
        }
    }

    /**
     * Parses tables of counters for one point into a single AccessFlags, then attaches it. Each
     * table opens with a caller line and a column header line, followed by one row per callee. A
     * caller–callee pair may appear only once across all tables passed to one call; a repeat
     * raises code 1.
     */
    private void readTable(GroupedNode point, String columnNames)
            throws IOException, ParseException {
        this.reporter.logMessage(DataFileLoader.decodeString("") + this.entryCount);
        Hashtable<String, Link> pairs = new Hashtable<>(301);
        int[] columns = new int[10];
        int baseFlags = 9;
        int columnMask = 90189058;
        AccessFlags table = new AccessFlags(columnMask | baseFlags);
        Enumeration nodes = this.methodTable.elements();
        // Clears per-method stats left from the previous entry before this entry's counters are
        // added.
        while (nodes.hasMoreElements()) {
            ((ClassRef) nodes.nextElement()).stats = null;
        }
        int pairCount = 0;
        tables:
        while (true) {
            this.currentLine = this.reader.readLine();
            ++this.lineNumber;
            // A null or terminator line here ends all tables for this point.
            if (this.currentLine == null || this.currentLine.equals(DataFileLoader.decodeString(""))) {
                break;
            }
            if (!this.currentLine.startsWith(DataFileLoader.decodeString(""))) {
                continue;
            }
            // The caller name is everything after the first 14 characters, trimmed; an empty name
            // becomes a fixed default.
            String callerName = this.currentLine.substring(14).trim();
            if (callerName.equals("")) {
                callerName = DataFileLoader.decodeString("");
            }
            ClassRef callerNode = (ClassRef) this.methodTable.getByName(callerName);
            if (callerNode == null) {
                callerNode = this.parseMethodRef(callerName);
                this.methodTable.putByName(callerName, callerNode);
            }
            this.currentLine = this.reader.readLine();
            ++this.lineNumber;
            // If input ends here, currentLine is null and the NullPointerException is caught and
            // reported by consumeLine.
            if (!this.currentLine.startsWith(DataFileLoader.decodeString(""))) {
                throw new ParseException(this, 2);
            }
            columnNames = this.currentLine.substring(11);
            int columnCount = 0;
            int tableMask = 0;
            // Header names up to ten columns; each maps to a value code and flag bits
            while (!columnNames.equals("") && columnCount < 10) {
                int spaceIndex = columnNames.indexOf(32);
                String columnName;
                // A leading space (index 0) or no space makes the rest of the header a single
                // column name.
                if (spaceIndex < 1) {
                    columnName = columnNames;
                    columnNames = "";
                } else {
                    columnName = columnNames.substring(0, spaceIndex);
                    columnNames = columnNames.substring(spaceIndex + 1);
                }
                if (columnName.equals(DataFileLoader.decodeString(""))) {
                    columns[columnCount] = 2097152;
                    tableMask |= 0x200400;
                } else if (columnName.equals(DataFileLoader.decodeString(""))) {
                    columns[columnCount] = 16777216;
                    tableMask |= 0x1000802;
                } else if (columnName.equals(DataFileLoader.decodeString(""))) {
                    columns[columnCount] = 4194304;
                    tableMask |= 0x400102;
                } else if (columnName.equals(DataFileLoader.decodeString(""))) {
                    columns[columnCount] = 67108864;
                    tableMask |= 0x4002000;
                } else {
                    // Unknown columns still consume a number in each row, but the value is
                    // discarded by the switch default.
                    columns[columnCount] = 0;
                }
                columnCount++;
            }
            // ANDing across tables keeps only the flag bits that every table's header set; a bit
            // missing from one table is cleared for the whole point.
            columnMask &= tableMask;
            while (true) {
                this.currentLine = this.reader.readLine();
                ++this.lineNumber;
                // A line with the marker prefix ends the current table; the outer loop then reads
                // the line after it.
                if (this.currentLine.startsWith(DataFileLoader.decodeString(""))) {
                    continue tables;
                }
                int spaceIndex = this.currentLine.indexOf(32);
                // A row needs a callee name followed by a space; a leading space or no space
                // raises code 2.
                if (spaceIndex <= 0) {
                    throw new ParseException(this, 2);
                }
                String calleeName = this.currentLine.substring(0, spaceIndex);
                ClassRef calleeNode = (ClassRef) this.methodTable.getByName(calleeName);
                if (calleeNode == null) {
                    calleeNode = this.parseMethodRef(calleeName);
                    this.methodTable.putByName(calleeName, calleeNode);
                }
                String pairKey = callerName + ' ' + calleeName;
                Link link = pairs.get(pairKey);
                if (link != null) {
                    throw new ParseException(this, 1, DataFileLoader.decodeString(""));
                }
                link = table.createLink(callerNode, calleeNode);
                pairs.put(pairKey, link);
                pairCount++;
                StringTokenizer tokenizer = new StringTokenizer(this.currentLine.substring(spaceIndex + 1));
                int column = 0;
                while (column < columnCount && tokenizer.hasMoreTokens()) {
                    // A non-numeric token throws NumberFormatException, which consumeLine reports.
                    long value = Long.parseLong((String) tokenizer.nextElement());
                    switch (columns[column]) {
                        case 2097152:
                            link.addWaitTime(value);
                            break;
                        case 4194304:
                            link.addAllocCount(value);
                            break;
                        case 16777216:
                            link.addSelfCount(value);
                            break;
                        case 67108864:
                            link.addTotalCount(value);
                            break;
                        default:
                            break;
                    }
                    column++;
                }
                // A row must give at least one number per header column; with three columns and
                // two numbers, column stops at 2 and the row is rejected. Extra numbers are
                // ignored.
                if (column != columnCount) {
                    throw new ParseException(this, 2);
                }
            }
        }
        // The base flags are always kept, whatever the headers left in the column mask.
        table.setColumnMask(baseFlags | columnMask);
        point.setCounters(table);
    }

    /**
     * Reads lines until one starts with the prefix or input ends. The matching line stays in
     * currentLine.
     */
    private void skipUntilPrefix(String prefix)
            throws IOException, ParseException {
        do {
            this.currentLine = this.reader.readLine();
            ++this.lineNumber;
        } while (this.currentLine != null && !this.currentLine.startsWith(prefix));
    }

    /**
     * Discards lines through the next terminator line, or to end of input.
     */
    private void skipBlock()
            throws IOException, ParseException {
        do {
            this.currentLine = this.reader.readLine();
            ++this.lineNumber;
        } while (this.currentLine != null && !this.currentLine.equals(DataFileLoader.decodeString("")));
    }

    /**
     * Takes the longest duration among the points (0 if there are none), scales it through the
     * sampler and marks the data as timed.
     */
    private void computeMaxValue() {
        long maxDuration = 0L;
        for (int i = 0; i < this.owner.points.length; ++i) {
            long duration = this.owner.points[i].getDuration();
            if (duration > maxDuration) {
                maxDuration = this.owner.points[i].getDuration();
            }
        }
        this.owner.durationMs = this.owner.scaleValue(maxDuration);
        this.owner.timed = true;
    }

    /**
     * Splits a keyword line at its first two spaces. For a line like keyword alpha beta gamma, it
     * returns name alpha and descriptor beta gamma. It returns null when the first word is not the
     * keyword or when fewer than two spaces exist.
     */
    private MemberRef parseLine(String line) {
        int firstSpace = line.indexOf(32);
        if (firstSpace < 0) {
            return null;
        }
        String keyword = line.substring(0, firstSpace);
        if (!keyword.equals(DataFileLoader.decodeString(""))) {
            return null;
        }
        String rest = line.substring(firstSpace + 1);
        int secondSpace = rest.indexOf(32);
        if (secondSpace < 0) {
            return null;
        }
        return new MemberRef(this, rest.substring(0, secondSpace), rest.substring(secondSpace + 1));
    }

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, so the same
     * text at the same positions always maps to the same output; an empty input returns an empty
     * string.
     */
    private static String decodeString(String string) {
        char[] elements = string.toCharArray();
        int arrlength = elements.length;
        for (int i = 0; i < arrlength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 68;
                    break;
            }
            elements[i] = (char) (elements[i] ^ key);
        }
        return new String(elements);
    }
}
