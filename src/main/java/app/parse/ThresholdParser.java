/*
 * Reads a listing line by line, turning owner lines and target lines into ClassRef entries cached
 * in methodTable. Each target line becomes a link from one caller reference via the session
 * descriptor's createLink. Attribute lines then add wait time or child counts to the most recent
 * link. At end of input it builds indexes and resolves links, returning whether that succeeded.
 * Read and parse problems ask the reporter whether to go on; declining stops the parse with false.
 */
package app.parse;

import app.format.Logger;
import java.io.BufferedReader;
import java.io.IOException;

/**
 * Parser that reads caller and callee entries line by line and links them.
 */
final class ThresholdParser extends SpecParser {
    /**
     * The same object is passed to super and kept here with its own type, to reach its split
     * tables and descriptor.
     */
    private final ThresholdSampler session;

    ThresholdParser(ThresholdSampler session, BufferedReader reader, Logger reporter) {
        super(session, reader, reporter);
        this.session = session;
        // Fresh split tables on each construction, so tallies from an earlier parse are not
        // carried over.
        session.firstSplit = new TallyTable(false);
        session.secondSplit = new TallyTable(false);
        hasMethodEntries = true;
        hasFieldEntries = false;
        hasSuperEntries = false;
        hasStaticEntries = false;
    }

    /**
     * Read the remaining lines. Returns false when a problem stops the parse.
     */
    public boolean consumeLine(String line, int lineNum) {
        // These survive across loop iterations: owner lasts until the next owner line, and link is
        // always the last link created, which later attribute lines modify.
        MemberInfo memberInfo = null;
        String owner = null, target = null;
        String memberKey = null;
        ClassRef memberRef = null;
        Link link = null;

        lineNumber = lineNum;
        // Replaced on every call; its createLink makes every link built below.
        session.descriptor = new AccessFlags(1540);
        reporter.logMessage(decodeLiteral(""));
        try {
            // memberRef is the caller side of each link made in this call.
            memberRef = parseMethodRef(decodeLiteral(""));
        } catch (ParseException e) {
        }
        // Leaves only by return: at end of input, or when the reporter declines to continue.
        while (true) {
            // Read a line from the file.
            try {
                // lineNumber starts from lineNum and counts each line read here.
                currentLine = reader.readLine();
                ++lineNumber;
            } catch (IOException e) {
                // The increment was skipped, so the message uses lineNumber + 1; confirming
                // retries the read.
                if (reporter.confirm(decodeLiteral("") + (lineNumber + 1) + '.'))
                    continue;
                return false;
            }
            // Indexes must be built before resolveLinks runs; a false result is reported and also
            // returned.
            if (currentLine == null) {
                reporter.logMessage(decodeLiteral(""));
                buildIndexes();
                reporter.logMessage(decodeLiteral(""));
                boolean noErrsRead = resolveLinks(-1);
                if (!noErrsRead) {
                    reporter.reportError(decodeLiteral(""));
                }
                return noErrsRead;
            }
            try {
                // Owner line: the name starts a fixed offset past the marker and runs to the next
                // double quote; a missing closing quote throws code 2.
                int col = currentLine.indexOf(decodeLiteral(""));
                if (col >= 0) {
                    col += 13;
                    int col2 = currentLine.indexOf('\"', col);
                    if (col2 >= 0) {
                        owner = currentLine.substring(col, col2);
                    } else {
                        throw new ParseException(this, 2);
                    }
                } else {
                    // Target line: the name is normalized, then a third marker supplies a suffix,
                    // giving a key such as owner "a.B", target "m", suffix "(x)" to "a.B.m(x)".
                    col = currentLine.indexOf(decodeLiteral(""));
                    if (col >= 0) {
                        col += 14;
                        int col2 = currentLine.indexOf('\"', col);
                        if (col2 >= 0) {
                            target = normalizeName(currentLine.substring(col, col2));
                            col = currentLine.indexOf(decodeLiteral(""), col2);
                            if (col >= 0) {
                                col += 12;
                                col2 = currentLine.indexOf('\"', col);
                                if (col2 >= 0) {
                                    // A target seen before any owner line throws code 1.
                                    if (owner != null) {
                                        memberKey = owner + '.' + target +
                                            currentLine.substring(col, col2);
                                        // Repeated keys share one cached ClassRef, but each line
                                        // still creates a new link.
                                        ClassRef calleeRef = (ClassRef)methodTable.get(memberKey);
                                        if (calleeRef == null) {
                                            calleeRef = parseMethodRef(memberKey);
                                            methodTable.put(memberKey, calleeRef);
                                        }
                                        link = session.descriptor.createLink(memberRef, calleeRef);
                                        // Child counts from later attribute lines go to this
                                        // target.
                                        memberInfo = link.getTarget();
                                    } else {
                                        throw new ParseException(this, 1);
                                    }
                                } else {
                                    throw new ParseException(this, 2);
                                }
                            } else {
                                throw new ParseException(this, 2);
                            }
                        } else {
                            throw new ParseException(this, 2);
                        }
                    } else {
                        col = currentLine.indexOf(decodeLiteral(""));
                        if (col >= 0) {
                            // Attribute lines need an earlier target line; otherwise code 1 is
                            // thrown.
                            if (link == null) {
                                throw new ParseException(this, 1);
                            }
                            // The search starts 14 characters past the marker and the first match
                            // wins; lines matching neither marker are ignored.
                            if (currentLine.indexOf(decodeLiteral(""), col + 14) >= 0) {
                                // Goes through the link, so the target also gets the wait time.
                                link.addWaitTime(parseLongAfter(currentLine,
                                        decodeLiteral("")));
                            } else if (currentLine.indexOf(decodeLiteral(""), col + 14) >= 0) {
                                // Added to the target directly, so the link's own childCount is
                                // unchanged.
                                memberInfo.addChildCount(parseLongAfter(currentLine,
                                        decodeLiteral("")));
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // All three error kinds are handled the same way: confirming skips the line, and
                // declining ends the parse with false.
                if (!reporter.confirm(decodeLiteral("") + lineNumber + '.'))
                    return false;
            } catch (ParseException e) {
                if (!reporter.confirm(decodeLiteral("") + lineNumber + '.'))
                    return false;
            } catch (StringIndexOutOfBoundsException e) {
                if (!reporter.confirm(decodeLiteral("") + lineNumber + '.'))
                    return false;
            }
        }
    }

    /**
     * Replaces every occurrence of one four-character sequence with '<' and of another with '>',
     * looping until none are left.
     */
    private String normalizeName(String str) {
        int col = 0;
        while ((col = str.indexOf(decodeLiteral(""))) >= 0)
            str = str.substring(0, col) + '<' + str.substring(col + 4);
        do
            if ((col = str.indexOf(decodeLiteral(""))) >= 0)
                str = str.substring(0, col) + '>' + str.substring(col + 4);
        while (col >= 0);
        return str;
    }
    /**
     * XORs each character with one of five key values chosen by its index mod 5, so applying it
     * twice gives back the input; an empty input returns an empty string.
     */
    private static String decodeLiteral(String text) {
        char[] data = text.toCharArray();
        int len = data.length;
        for (int i = 0; i < len; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 'U'; break;
                case 1: data[i] ^= 'K'; break;
                case 2: data[i] ^= 'Q'; break;
                case 3: data[i] ^= 25; break;
                default: data[i] ^= '\r'; break;
            }
        }
        return new String(data);
    }
}
