/*
 * Parses histogram data into a TallyTable that is not per-thread and is installed as the sampler's
 * first split, then builds indexes and resolves links. Only method entries are enabled.
 */
package app.parse;

import app.format.Logger;
import java.io.BufferedReader;

/**
 * Parser that reads a histogram of types: a type name, a count and a size on
 * each line, recorded in the sampler's first split.
 */
final class HistogramParser extends SpecParser {
    private final HistogramSampler sampler;

    HistogramParser(HistogramSampler sampler, BufferedReader reader, Logger reporter) {
        super(sampler, reader, reporter);
        this.sampler = sampler;
        sampler.firstSplit = new TallyTable(false);
        hasMethodEntries = true;
        hasFieldEntries = false;
        hasSuperEntries = false;
        hasStaticEntries = false;
    }

    /**
     * Read the histogram lines. Returns whether a data set was read.
     */
    public boolean consumeLine(String line, int lineNum) {
        lineNumber = lineNum;
        currentLine = line;
        try {
            // A ParseException ends the read with a line-numbered error and false, before any
            // indexes are built.
            readDefinitions(sampler.firstSplit);
        } catch (ParseException e) {
            reporter.reportError("" + lineNumber + '.');
            return false;
        }
        buildIndexes();
        // A failed resolution is reported, but its result is still returned.
        boolean read = resolveLinks(-1);
        if (!read) {
            reporter.reportError("" + lineNumber + '.');
        }
        return read;
    }
}
