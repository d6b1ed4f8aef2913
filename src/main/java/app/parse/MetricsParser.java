/*
 * Parses a line-oriented text report into page nodes and per-name call counters stored on the
 * owning ColorBalanceFilter. consumeLine drives the parse: it registers a root method reference
 * and a group node in the inherited tables, reads a scale value, then calls readPage while the
 * current line starts with the page marker. readPage reads header timings, then entry totals
 * through readEntries, then optional count tables through readCharMetrics. After a successful
 * parse, indexes are built, collectPages copies pages with a positive index into owner.points, and
 * links are resolved. Every reader shares the currentLine/lineNumber cursor: each helper expects
 * currentLine to be positioned on its input and leaves it on the next line it has not consumed.
 */
package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on SpecParser for reader, reporter, currentLine, lineNumber, nextWord, parseMethodRef,
 * parseFieldType and the method, symbol, class and package tables.
 */
final class MetricsParser extends SpecParser {

    /**
     * Parent of every page node; it is created anew on each consumeLine call and stored in the
     * symbol table.
     */
    private GroupNode pageSet;
    /**
     * Source side of every link created in readCharMetrics, so it must be set before any page is
     * read.
     */
    private ClassRef rootRef;
    /**
     * Maps an Integer page id to its IndexedNode; a second page with the same id is rejected with
     * code 1.
     */
    private Hashtable pageEntries;
    private long lastOffset;
    /**
     * The same object passed to super; it receives the title, scale, points and summary.
     */
    private final ColorBalanceFilter owner;

    /**
     * A load factor of 50 means the page table rehashes only after its count exceeds capacity
     * times 50, which is 1000 entries at the initial capacity of 20.
     */
    MetricsParser(ColorBalanceFilter cbf, BufferedReader reader, Logger logger) {
        super(cbf, reader, logger);
        this.owner = cbf;
        this.hasMethodEntries = true;
        this.hasFieldEntries = true;
        this.pageEntries = new Hashtable(20, 50.0F);
    }

    /**
     * The given line becomes the current line, and all later lines come from the reader. Returns
     * true only when parsing, collectPages and resolveLinks all succeed; every parse failure is
     * reported with the line number and yields false.
     */
    public boolean consumeLine(String line, int lineNumber) {
        owner.subtitle = null;
        this.currentLine = line;
        this.lineNumber = lineNumber;
        owner.timed = true;
        owner.title = decodeText3("");

        try {
            // The root reference is registered before any page is read, because every link built
            // later in readCharMetrics starts from it.
            rootRef = parseMethodRef(decodeText3(""));
            this.methodTable.put(decodeText3(""), rootRef);
            pageSet = new GroupNode(decodeText3(""), owner);
            this.symbolTable.put(decodeText3(""), pageSet);
            skipUntil(decodeText3(""));
            // readScale reads one line before searching, so the scale line must come after the
            // line skipUntil stopped on.
            readScale();
            skipUntil(decodeText3(""));

            // readPage leaves currentLine on the first non-blank line after a page, so this loop
            // continues only while that line opens another page.
            while (this.currentLine != null && this.currentLine.startsWith(decodeText3(""))) {
                readPage();
            }
            // Prints the line number at which the page loop stopped.
            if (Diagnostics.isEnabled()) {
                System.out.println(decodeText3("") + this.lineNumber);
            }

            // Input may end here (null), or stop on one of two accepted prefixes; any other line
            // is a code 2 error.
            if (this.currentLine != null && !this.currentLine.startsWith(decodeText3(""))) {
                if (!this.currentLine.startsWith(decodeText3(""))) {
                    throw new ParseException(this, 2, decodeText3(""));
                }
            }
        } catch (IOException e) {
            // An I/O failure from the reader is reported with the line number of the last line
            // read.
            reporter.reportError(decodeText3("") + this.lineNumber + decodeText3(""));
            return false;
        } catch (ParseException e) {
            // The detail is appended only when the exception carries one. Codes 1 and 2 produce
            // different messages; any other code reports nothing but still returns false.
            String detail = e.detail != null ? (decodeText3("") + e.detail + "") : "";
            if (e.code == 1) {
                reporter.reportError(decodeText3("") + this.lineNumber + decodeText3("") + detail);
            } else if (e.code == 2) {
                reporter.reportError(decodeText3("") + this.lineNumber + decodeText3("") + detail);
            }
            return false;
        } catch (NumberFormatException e) {
            // Raised when a numeric field does not parse as a Float or an int.
            reporter.reportError(decodeText3("") + this.lineNumber + decodeText3(""));
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Index errors come from lines with fewer fields than expected.
            reporter.reportError(decodeText3("") + this.lineNumber + decodeText3(""));
            return false;
        } catch (StringIndexOutOfBoundsException e) {
            // Raised when a substring bound is missing, for example when no space follows a
            // number.
            reporter.reportError(decodeText3("") + this.lineNumber + decodeText3(""));
            return false;
        } catch (NullPointerException e) {
            // Raised when readLine returns null at a point where a line is required, for example
            // at the end of a header block.
            reporter.reportError(decodeText3("") + this.lineNumber + decodeText3(""));
            return false;
        } catch (OutOfMemoryError e) {
            reporter.reportError(decodeText3("") + this.lineNumber + decodeText3(""));
            return false;
        }

        // Post-processing starts only after the whole input has parsed without error.
        reporter.logMessage(decodeText3(""));
        buildIndexes();
        // Pages are gathered into owner.points before links are resolved.
        collectPages();
        boolean success = resolveLinks(-1);
        if (!success) {
            reporter.reportError(decodeText3(""));
            return false;
        }
        // The owner's summary and display name are updated only after link resolution succeeds.
        owner.updateSummary();
        owner.resolveDisplayName();
        return true;
    }

    /**
     * Reads the scale as the text after '=' (leading spaces skipped) up to the next space,
     * converted through toMillis. For example, " 1.25 x" becomes 1250.
     */
    private final void readScale() throws IOException, ParseException {
        this.currentLine = this.reader.readLine(); this.lineNumber++;
        skipUntil(decodeText3(""));
        // With no '=' on the located line, the line is malformed (code 2).
        int eq = this.currentLine.indexOf('=');
        if (eq < 0) {
            throw new ParseException(this, 2);
        } else {
            int start = skipSpaces(this.currentLine, eq + 1);
            int end = this.currentLine.indexOf(' ', start);
            float val = new Float(this.currentLine.substring(start, end)).floatValue();
            owner.scale = toMillis(val);
            owner.hasPower = true;
        }
    }

    /**
     * Parses one page block. The page id comes from the first parenthesised integer and the index
     * from the parentheses after a second marker. It then reads an end value, a header block
     * ending at a blank line, and two sections whose ids must match the page id. Count tables
     * follow the second section when present.
     */
    private final void readPage() throws IOException, ParseException {
        this.currentLine = this.reader.readLine(); this.lineNumber++;
        if (!this.currentLine.startsWith(decodeText3(""))) {
            throw new ParseException(this, 2);
        } else {
            int pageId = parseParenInt(this.currentLine);
            Integer pageKey = new Integer(pageId);
            int pos = this.currentLine.indexOf(decodeText3(""));
            if (pos < 0) {
                throw new ParseException(this, 2, decodeText3(""));
            } else {
                // Parsing begins at the second marker, so its first '(' after that point supplies
                // the index.
                int pageIdx = parseParenInt(this.currentLine.substring(pos));
                // Duplicate page ids are rejected here, before any node state is changed.
                IndexedNode page = (IndexedNode)this.pageEntries.get(pageKey);
                if (page != null) {
                    throw new ParseException(this, 1, decodeText3("") + pageId);
                } else {
                    // The node is registered before its body is parsed, so a later failure leaves
                    // it in pageEntries. consumeLine returns false in that case.
                    page = new IndexedNode(pageId, pageIdx, this.pageSet);
                    this.pageEntries.put(pageKey, page);
                    skipUntil(decodeText3(""));
                    int bboxIdx = this.currentLine.indexOf(decodeText3(""));
                    if (bboxIdx < 0) {
                        throw new ParseException(this, 2);
                    } else {
                        // Skips seven characters past the match, then spaces. The search for the
                        // closing space starts one character later, so the number has at least one
                        // character.
                        bboxIdx = skipSpaces(this.currentLine, bboxIdx + 7);
                        int spaceIdx = this.currentLine.indexOf(' ', bboxIdx + 1);
                        if (spaceIdx < 0) {
                            throw new ParseException(this, 2);
                        } else {
                            float numVal = new Float(this.currentLine.substring(bboxIdx, spaceIdx)).floatValue();
                            // End time is stored in thousandths, for example 9.0 becomes 9000.
                            page.setEndTime(toMillis(numVal));
                            skipUntil(decodeText3(""));
                            if (this.currentLine.indexOf("") < 0) {
                                throw new ParseException(this, 2, decodeText3(""));
                            } else {
                                // Two lines are read without checks, and skipBlankLines reads a
                                // third before testing for blanks, so three lines after the marker
                                // line are skipped.
                                this.currentLine = this.reader.readLine(); this.lineNumber++;
                                this.currentLine = this.reader.readLine(); this.lineNumber++;
                                this.skipBlankLines();
                                // Reset for each page; it holds the offset from the second header
                                // kind so the third kind can derive maxValue.
                                long lastOffset = 0L;

                                // header values up to the first blank line
                                while (!this.currentLine.equals("")) {
                                    if (this.currentLine.startsWith(decodeText3(""))) {
                                        // Start-time lines add to the current start, so several
                                        // such lines accumulate. Negative values are code 1.
                                        long downVal = toMillis(this.parseFloatAt(this.currentLine, 3));
                                        if (downVal < 0L) {
                                            throw new ParseException(this, 1);
                                        }
                                        page.setStartTime(page.getStartTime() + downVal);
                                    } else if (this.currentLine.startsWith(decodeText3(""))) {
                                        lastOffset = toMillis(this.parseFloatAt(this.currentLine, 3));
                                        if (lastOffset < 0L) {
                                            throw new ParseException(this, 1);
                                        }
                                    } else if (this.currentLine.startsWith(decodeText3(""))) {
                                        long bboxWidth = toMillis(this.parseFloatAt(this.currentLine, 3));
                                        if (bboxWidth < 0L) {
                                            throw new ParseException(this, 1);
                                        }
                                        page.minValue = bboxWidth;
                                        // Depends on the offset line coming first. With offset 5.0
                                        // and width 1.5, minValue is 1500 and maxValue is 5000 -
                                        // 1500 = 3500.
                                        page.maxValue = lastOffset - bboxWidth;
                                    } else if (this.currentLine.startsWith(decodeText3(""))) {
                                        long bboxDepth = toMillis(this.parseFloatAt(this.currentLine, 3));
                                        if (bboxDepth < 0L) {
                                            throw new ParseException(this, 1);
                                        }
                                        page.countValue = bboxDepth;
                                    }

                                    // A null line here ends the loop through a
                                    // NullPointerException, which consumeLine reports.
                                    this.currentLine = this.reader.readLine();
                                    this.lineNumber++;
                                }

                                // The do-while reads at least one line before searching, so the
                                // line that ended the header is never tested.
                                do {
                                    this.currentLine = this.reader.readLine(); this.lineNumber++;
                                    skipUntil(decodeText3(""));
                                    pos = this.currentLine.indexOf(decodeText3(""));
                                } while (pos < 0);
                                // A section carrying a different page id is code 1.
                                if (pageId != parseParenInt(this.currentLine)) {
                                    throw new ParseException(this, 1, decodeText3(""));
                                }

                                // The line after the section header is discarded, and
                                // skipBlankLines discards one more before entries begin.
                                this.currentLine = this.reader.readLine(); this.lineNumber++;
                                this.skipBlankLines();
                                this.readEntries(page);

                                do {
                                    this.currentLine = this.reader.readLine(); this.lineNumber++;
                                    skipUntil(decodeText3(""));
                                    pos = this.currentLine.indexOf(decodeText3(""));
                                } while (pos < 0);
                                if (pageId != parseParenInt(this.currentLine)) {
                                    throw new ParseException(this, 1, decodeText3(""));
                                }
                                this.currentLine = this.reader.readLine(); this.lineNumber++;
                                this.skipBlankLines();

                                // Count tables are read only when the current line lacks the
                                // marker. Indexes are rebuilt first so the tables see the entries
                                // already parsed.
                                if (this.currentLine.indexOf(decodeText3("")) < 0) {
                                    this.buildIndexes();
                                    skipUntil(decodeText3(""));
                                    pos = this.currentLine.indexOf(decodeText3(""));
                                    if (pos < 0) {
                                        // The first table is read in verbose mode and the second
                                        // in plain mode; each is skipped when its located line
                                        // carries the checked marker.
                                        this.readCharMetrics(page, true);
                                    }

                                    skipUntil(decodeText3(""));
                                    pos = this.currentLine.indexOf(decodeText3(""));
                                    if (pos < 0) {
                                        this.readCharMetrics(page, false);
                                    }
                                }

                                this.skipBlankLines();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A key is known when the string table shared by ColorBalanceFilter maps it to a non-null
     * value.
     */
    private boolean isKnownKey(String key) {
        return ColorBalanceFilter.getStrings().get(key) != null;
    }

    /**
     * Word 1 of each line is the key and word 3 the value. Known keys add to a float total; one
     * other key moves the page start back from its end. The total is converted to thousandths
     * once, at the end, so rounding applies to the sum: 0.0004 + 0.0004 gives 0.8 + 0.5, which
     * becomes 1, where converting each value gave 0.
     */
    private void readEntries(IndexedNode page) throws IOException, ParseException {
        float total = 0.0F;

        // entries end at a blank line or at a line starting with a space
        while (!this.currentLine.equals("") && this.currentLine.charAt(0) != ' ') {
            String key = this.nextWord(this.currentLine, 1);
            if (this.isKnownKey(key)) {
                float val = (new Float(this.nextWord(this.currentLine, 3))).floatValue();
                if (val < 0.0F) {
                    throw new ParseException(this, 1);
                }
                total += val;
            } else if (key.equals(decodeText3(""))) {
                long val = toMillis((new Float(this.nextWord(this.currentLine, 3))).floatValue());
                // The value may not exceed the page span. With end 9000, start 2000 and value 3.5,
                // the check is 3500 <= 7000, and the start becomes 5500.
                if (val > page.getEndTime() - page.getStartTime()) {
                    throw new ParseException(this, 1);
                }
                page.setStartTime(page.getEndTime() - val);
            }

            this.currentLine = this.reader.readLine();
            this.lineNumber++;
            // Running out of input inside the entries is code 2, so the entries need a terminating
            // blank line or a line starting with a space.
            if (this.currentLine == null) {
                throw new ParseException(this, 2);
            }
        }

        page.sumValue += toMillis(total);
    }

    /**
     * Reads one table, one line per name, until a blank line or the end of input. Word 3 is an
     * integer count multiplied by 10, and word 6 is a name. Verbose mode sorts names into the
     * peak, total and last counters and resolves them to method references; plain mode renames or
     * prefixes them. Each resolved name gets one link from rootRef in this call, and the link
     * accumulates the counts.
     */
    private void readCharMetrics(IndexedNode page, boolean verboseMode) throws IOException, ParseException {
        this.skipUntil(decodeText3(""));
        this.skipBlankLines();
        AccessFlags flags = page.getCounters();
        // Counters are created on first use for a page, and clearMethodRefs runs only then, so the
        // second table reuses them.
        if (flags == null) {
            flags = new AccessFlags(528);
            this.clearMethodRefs();
            page.setCounters(flags);
        }

        // The cache is local to this call and keyed by name, so repeated names within one table
        // add to the same link.
        Hashtable linkCache = new Hashtable(101);

        while (true) {
            // For example, a count of 12 adds 120.
            int kernVal = Integer.parseInt(this.nextWord(this.currentLine, 3)) * 10;
            String name = this.nextWord(this.currentLine, 6);
            ClassRef sigRef = null;
            if (verboseMode) {
                if (name.equals(decodeText3(""))) {
                    page.peakValue += kernVal;
                    name = decodeText3("");
                } else if (name.equals(decodeText3(""))) {
                    page.totalValue += kernVal;
                    name = decodeText3("");
                } else if (name.equals(decodeText3("")) && this.nextWord(this.currentLine, 7).equals(decodeText3(""))) {
                    page.lastValue += kernVal;
                    name = decodeText3("");
                } else if (name.equals(decodeText3(""))) {
                    page.lastValue += kernVal;
                } else if (name.equals(decodeText3(""))) {
                    page.lastValue += kernVal;
                    name = decodeText3("");
                } else {
                    int wordStart = this.indexOfWord(this.currentLine, 6);
                    // When the marker appears after word 6, the name is looked up in methodTable.
                    // If it is absent, it is parsed (parseName when the name contains the marker,
                    // parseMethodRef otherwise) and cached.
                    if (this.currentLine.indexOf(decodeText3(""), wordStart + 1) > 0) {
                        page.lastValue += kernVal;
                        sigRef = (ClassRef)this.methodTable.get(name);
                        if (sigRef == null) {
                            int slashIdx = name.indexOf(decodeText3(""));
                            sigRef = slashIdx >= 0 ? this.parseName(name, slashIdx) : this.parseMethodRef(name);
                            this.methodTable.put(name, sigRef);
                        }
                    } else {
                        // Up to five markers are tried in order; the first found after the start
                        // of word 6 ends the name.
                        int idx = this.currentLine.indexOf(decodeText3(""), wordStart + 1);
                        if (idx <= 0) {
                            idx = this.currentLine.indexOf(decodeText3(""), wordStart + 1);
                            if (idx <= 0) {
                                idx = this.currentLine.indexOf(decodeText3(""), wordStart + 1);
                                if (idx <= 0) {
                                    idx = this.currentLine.indexOf(decodeText3(""), wordStart + 1);
                                    if (idx <= 0) {
                                        idx = this.currentLine.indexOf(decodeText3(""), wordStart + 1);
                                    }
                                }
                            }
                        }

                        if (idx > 0) {
                            page.totalValue += kernVal;
                            // The name is the trimmed text from word 6 up to the marker; a
                            // matching leading prefix is cut off by its first seven characters.
                            name = this.currentLine.substring(wordStart, idx).trim();
                            if (name.startsWith(decodeText3(""))) {
                                name = name.substring(7);
                            }

                            // Returns null for a name without '(', leaving the fallback below to
                            // create a bare reference.
                            sigRef = this.parseSignature(name);
                        } else {
                            if (Diagnostics.isEnabled()) {
                                System.out.println(decodeText3("") + this.currentLine.substring(wordStart));
                            }

                            // Lines with no recognised marker still count toward totalValue, under
                            // a fixed name.
                            page.totalValue += kernVal;
                            name = decodeText3("");
                        }
                    }
                }
            } else if (name.equals(decodeText3(""))) {
                name = decodeText3("");
            } else {
                name = (new StringBuffer()).append(decodeText3("")).append(name).toString();
            }

            // Names without a resolved reference get a bare ClassRef, cached in methodTable so
            // later lines share it.
            if (sigRef == null && name != null) {
                sigRef = (ClassRef)this.methodTable.get(name);
                if (sigRef == null) {
                    sigRef = new ClassRef(null, name, null, null);
                    this.methodTable.put(name, sigRef);
                }
            }

            if (sigRef != null) {
                Link existingLink = (Link)linkCache.get(name);
                if (existingLink == null) {
                    existingLink = flags.createLink(this.rootRef, sigRef);
                    linkCache.put(name, existingLink);
                }

                existingLink.setTotalCount(existingLink.getTotalCount() + kernVal);
            }
            this.currentLine = this.reader.readLine();
            this.lineNumber++;
            // A blank line ends the table and stays as currentLine for the caller.
            if (this.currentLine == null || this.currentLine.equals("")) {
                return;
            }
        }
    }

    /**
     * Reads the integer between the first '(' and the next ')'; for example, "x (42) y" gives 42.
     * A missing parenthesis is code 2, and a non-integer propagates NumberFormatException.
     */
    public final int parseParenInt(String line) throws ParseException {
        int start = line.indexOf('(');
        if (start < 0) {
            throw new ParseException(this, 2, decodeText3(""));
        } else {
            int end = line.indexOf(')', start + 1);
            if (end < 0) {
                throw new ParseException(this, 2, decodeText3(""));
            } else {
                return Integer.parseInt(line.substring(start + 1, end));
            }
        }
    }

    public final float parseFloatAt(String line, int index) {
        // Word positions follow nextWord; the Float is unboxed to a primitive.
        return new Float(this.nextWord(line, index));
    }

    private long toMillis(float val) {
        // Scales by 1000 and adds 0.5 before truncating, so non-negative values round to the
        // nearest unit: 1.25 gives 1250.5, which becomes 1250, and a product of 2.7 becomes 3.2,
        // which becomes 3.
        return (long)(val * 1000.0F + 0.5F);
    }

    /**
     * Returns without reading when the current line already starts with the prefix. Reaching the
     * end of input is code 2.
     */
    private void skipUntil(String prefix) throws IOException, ParseException {
        do {
            if (this.currentLine == null) {
                throw new ParseException(this, 2);
            }

            if (this.currentLine.startsWith(prefix)) {
                return;
            } else {
                this.currentLine = this.reader.readLine(); this.lineNumber++;
            }
        } while (true);
    }

    /**
     * Reads at least one line, discarding the current one, then continues past empty lines. The
     * end of input is code 2.
     */
    private void skipBlankLines() throws IOException, ParseException {
        do {
            this.currentLine = this.reader.readLine(); this.lineNumber++;
            if (this.currentLine == null) {
                throw new ParseException(this, 2);
            }
        } while (this.currentLine.equals(""));

    }

    private void collectPages() {
        // The inherited symbol table is cleared before pages are gathered.
        this.symbolTable = null;
        int count = 0;

        IndexedNode page;
        // The first pass counts only pages with a positive index. The second pass fills the array
        // in the same enumeration order and records each page's array position in slot.
        for(Enumeration pageEnum = pageEntries.elements(); pageEnum.hasMoreElements(); ++count) {
            page = (IndexedNode)pageEnum.nextElement();
            if (page.index <= 0) {
                --count;
            }
        }

        owner.points = new IndexedNode[count];
        count = 0;

        for(Enumeration pageEnum = pageEntries.elements(); pageEnum.hasMoreElements(); page = null) {
            page = (IndexedNode)pageEnum.nextElement();
            if (page.index > 0) {
                page.slot = count;
                owner.points[count++] = page;
            }
        }

    }

    /**
     * Splits "pkg.Cls:member(...)ret" at ':' (58) and at ')' (41). Parameter text starts two
     * characters after the '(' position. Class labels and package segments are created once and
     * cached in classTable and packageTable.
     */
    private ClassRef parseName(String name, int parenIdx) throws ParseException {
        int closeIdx = name.indexOf(41, parenIdx);
        String head = name.substring(0, parenIdx);
        int colonIdx = head.indexOf(58);
        if(colonIdx < 0) {
            // A name without ':' before the parenthesis is code 2.
            throw new ParseException(this, 2);
        } else {
            String memberName = head.substring(colonIdx + 1);
            String paramTypes = name.substring(parenIdx + 2, closeIdx);
            String returnType = name.substring(closeIdx + 1);
            String className = head.substring(0, colonIdx);
            int dotIdx = className.lastIndexOf(46);
            String packageName;
            String simpleName;
            if(dotIdx < 0) {
                packageName = null;
                simpleName = className;
            } else {
                packageName = className.substring(0, dotIdx);
                simpleName = className.substring(dotIdx + 1);
            }

            Label label = (Label)this.classTable.get(className);
            if(label == null) {
                Segment segment = null;
                if(packageName != null) {
                    segment = (Segment)this.packageTable.get(packageName);
                    if(segment == null) {
                        segment = new Segment(packageName);
                        this.packageTable.put(packageName, segment);
                    }
                }

                label = new Label(segment, simpleName);
                this.classTable.put(className, label);
            }

            Vector types = new Vector();
            int length = paramTypes.length();
            int pos = 0;
            int count = 0;
            // parseFieldType consumes one type starting at pos and returns the next position, so
            // count equals the number of types read.
            while(pos < length) {
                pos = this.parseFieldType(paramTypes, pos, types);
                ++count;
            }

            String[] params = new String[count];
            types.copyInto(params);
            types = new Vector();
            this.parseFieldType(returnType, 0, types);
            // The return type is the first element parsed from the text after ')'.
            returnType = (String)types.elementAt(0);
            return new ClassRef(label, memberName, params, returnType);
        }
    }

    /**
     * Cached by the full signature. The name is the text before '(', and the parameters are the
     * text up to the last ')' split on commas without trimming; for example, "f(a,b)" gives name
     * "f" with parameters "a" and "b". A signature without '(' returns null and is not cached.
     */
    private ClassRef parseSignature(String signature) {
        ClassRef ref = (ClassRef)this.methodTable.get(signature);
        if(ref == null) {
            int parenIdx = signature.indexOf(40);
            if(parenIdx < 0) {
                return null;
            }
            String params = signature.substring(parenIdx + 1, signature.lastIndexOf(41));
            String methodName = signature.substring(0, parenIdx);
            Vector paramList = new Vector();

            // split the comma-separated parameter list
            while(!params.equals("")) {
                int commaIdx = params.indexOf(44);
                if(commaIdx < 0) {
                    paramList.add(params);
                    params = "";
                } else {
                    paramList.add(params.substring(0, commaIdx));
                    params = params.substring(commaIdx + 1);
                }
            }

            String[] paramArray = new String[paramList.size()];
            paramList.copyInto(paramArray);
            ref = new ClassRef(null, methodName, paramArray, null);
            this.methodTable.put(signature, ref);
        }
        return ref;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeText3(String text) {
        // XORs each character with a key chosen by its index modulo 5, so applying the method
        // twice restores the input.
        char[] chars = text.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
