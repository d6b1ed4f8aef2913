/*
 * Reads a flat call graph. The line handed to consumeLine names a root member, and every later
 * line read from the reader, until end of input, names a member and its four shares. Each member
 * gets a Percentiles and a link from the root in a fresh AccessFlags on the sampler. At end of
 * input, indexes are built and links resolved.
 */
package app.parse;

import app.format.Logger;
import java.io.BufferedReader;
import java.io.IOException;

/**
 * Parser that reads a member and its four time shares on each line, and
 * links the members from the data set's first line.
 */
final class PercentileParser extends SpecParser {
    private final PercentileSampler sampler;

    PercentileParser(PercentileSampler sampler, BufferedReader reader, Logger reporter) {
        super(sampler, reader, reporter);
        this.sampler = sampler;
        hasMethodEntries = true;
        hasFieldEntries = false;
        hasSuperEntries = false;
        hasStaticEntries = false;
    }

    /**
     * Read the remaining lines. Returns whether a data set was read.
     */
    public boolean consumeLine(String line, int lineNum) {
        lineNumber = lineNum;
        sampler.descriptor = new AccessFlags(0);
        // The root is a bare ClassRef built from the trimmed first line; it is not looked up in
        // methodTable.
        ClassRef rootRef = new ClassRef(null, line.trim(), null, null);
        while (true) {
            try {
                currentLine = reader.readLine();
                ++lineNumber;
            } catch (IOException e) {
                // lineNumber has not advanced yet, so the failed line is reported as the next
                // number; confirming retries the read.
                if (reporter.confirm("" + (lineNumber + 1) + '.'))
                    continue;
                return false;
            }
            if (currentLine == null) {
                buildIndexes();
                boolean read = resolveLinks(-1);
                if (!read) {
                    reporter.reportError("" + lineNumber + '.');
                }
                return read;
            }
            String name = nextWord(currentLine, 1);
            // Lines with no first field, such as blank ones, are skipped silently.
            if (name == null)
                continue;
            try {
                if (nextWord(currentLine, 5) == null)
                    throw new ParseException(this, 2);
                // A repeated name reuses the cached ref, so the later line replaces its
                // Percentiles and adds another link from the root.
                ClassRef ref = (ClassRef)methodTable.get(name);
                if (ref == null) {
                    ref = parseMethodRef(name);
                    methodTable.put(name, ref);
                }
                ref.setInfo(new Percentiles(Float.parseFloat(nextWord(currentLine, 2)),
                        Float.parseFloat(nextWord(currentLine, 3)),
                        Float.parseFloat(nextWord(currentLine, 4)),
                        Float.parseFloat(nextWord(currentLine, 5))));
                sampler.descriptor.createLink(rootRef, ref);
            } catch (NumberFormatException e) {
                // A bad number, a missing field or an index error lets the reporter choose between
                // skipping the line and stopping with false.
                if (!reporter.confirm("" + lineNumber + '.'))
                    return false;
            } catch (ParseException e) {
                if (!reporter.confirm("" + lineNumber + '.'))
                    return false;
            } catch (StringIndexOutOfBoundsException e) {
                if (!reporter.confirm("" + lineNumber + '.'))
                    return false;
            }
        }
    }
}
