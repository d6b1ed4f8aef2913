package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import app.collections.CacheMap;
import app.collections.SymbolMap;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class SpecParser {

    protected static final int KIND_FIRST = 1;
    protected static final int KIND_SECOND = 2;
    protected static final int KIND_THIRD = 3;
    /**
     * Logger to report diagnostics to.
     */
    protected Logger reporter;
    /**
     * Reader from which to take spec-file input lines.
     */
    protected BufferedReader reader;
    /**
     * Number of input lines read.
     */
    protected int lineNumber;
    /**
     * Last spec-file line read, or what is left of it while it is being parsed.
     */
    protected String currentLine;

    /**
     * Mapping of method names to the unique MethodRef objects that represent them.
     */
    protected SymbolMap methodTable;
    /**
     * Mapping of package names to the unique PackageNode objects that represent them.
     */
    protected SymbolMap packageTable;
    /**
     * Mapping of type names to the unique TypeRef objects that represent them.
     */
    protected SymbolMap classTable;
    /**
     * Cache of recently used entries.
     */
    protected CacheMap cache;
    /**
     * Small symbol table.
     */
    protected SymbolMap symbolTable;
    /**
     * Whether to index the method table.
     */
    protected boolean hasMethodEntries;
    /**
     * Whether to merge the points' method sets.
     */
    protected boolean hasFieldEntries;
    /**
     * Whether to merge the points' third tallies.
     */
    protected boolean hasStaticEntries;
    /**
     * Whether to merge the points' first tallies.
     */
    protected boolean hasSuperEntries;
    /**
     * Whether to merge the points' second tallies.
     */
    protected boolean hasInterfaceEntries;
    /**
     * Current result of parsing.
     */
    private final ParseState state;

    SpecParser(final ParseState state, final BufferedReader source, final Logger logger) {
        this.state = state;
        this.reader = source;
        this.reporter = logger;

        this.methodTable = new SymbolMap(10001);
        this.packageTable = new SymbolMap(111);
        this.classTable = new SymbolMap(1999);
        this.cache = new CacheMap(60, 100);
        this.symbolTable = new SymbolMap(17);
    }

    /**
     * Process one input line.
     *
     * @param line
     * @param lineNumber
     * @return result of processing
     */
    public abstract boolean consumeLine(String line, int lineNumber);

    /**
     * Copy the tables into the state's arrays and number their entries.
     */
    protected void buildIndexes() {
        // Index packages:
        Enumeration e = packageTable.elements();
        int count = packageTable.size();
        this.state.packages = new Segment[count];
        for (int i = 0; e.hasMoreElements(); i++) {
            this.state.packages[i] = (Segment) (e.nextElement());
        }

        // Index classes:
        e = classTable.elements();
        count = classTable.size();
        this.state.classes = new Element[count];
        for (int i = 0; e.hasMoreElements(); i++) {
            this.state.classes[i] = (Element) (e.nextElement());
        }
        for (int i = 0; i < count; i++) {
            this.state.classes[i].index = i;
        }

        // Index methods:
        if (hasMethodEntries) {
            e = methodTable.elements();
            count = methodTable.size();
            this.state.methodRefs = new ClassRef[count];
            for (int i = 0; e.hasMoreElements(); i++) {
                this.state.methodRefs[i] = (ClassRef) (e.nextElement());
            }
        }
        count = this.state.methodRefs.length;
        for (int i = 0; i < count; i++) {
            this.state.methodRefs[i].index = i;
        }

    }  // buildIndexes


    /**
     * Clear handles from method references, to free them from the previous usage of
     * the parser.
     */
    protected void clearMethodRefs() {
        for (int i = 0, count = state.methodRefs.length; i < count; i++) {
            this.state.methodRefs[i].stats = null;
        }
    }


    /**
     * Link together indirect references in the data structures, and remove unused ones.
     */
    protected boolean resolveLinks(int schema) {
        boolean healthy = false;

        // Let each point set up its references; drop an empty point list:
        if (this.state.points != null) {
            int count = this.state.points.length;
            if (count == 0) {
                this.state.points = null;
                this.state.events = null;
            } else {
                for (int i = 0; i < count; i++) {
                    if (this.state.points[i].releaseBuckets()) {
                        healthy = true;
                    }
                }
            }
        }

        // Make each event's range cover the ranges of its points:
        if (this.state.events != null) {
            for (int i = 0; i < state.events.length; i++) {
                this.state.events[i].setStartTime(Long.MAX_VALUE);
                this.state.events[i].setEndTime(Long.MIN_VALUE);
            }
            for (int i = 0; i < this.state.points.length; i++) {
                GroupNode s = this.state.points[i].getGroup();
                if (s != null) {
                    long ts = this.state.points[i].getStartTime();
                    if (ts < s.getStartTime()) {
                        s.setStartTime(ts);
                    }
                    ts = this.state.points[i].getEndTime();
                    if (ts > s.getEndTime()) {
                        s.setEndTime(ts);
                    }
                }
            }
        }

        // Merge the points' MethodSets:
        if (this.hasFieldEntries && (this.state.points != null)) {

            // One merged MethodSet for each event:
            if (this.state.events != null) {
                for (int k = 0; k < this.state.events.length; k++) {
                    Vector pathsVector = new Vector();
                    for (int i = 0; i < this.state.points.length; i++) {
                        if (this.state.points[i].getGroup() == this.state.events[k]) {
                            AccessFlags t = this.state.points[i].getCounters();
                            if (t != null) {
                                pathsVector.addElement(this.state.points[i].getCounters());
                            }
                        }
                    }
                    AccessFlags path = this.buildHandles(pathsVector, schema);
                    if (path.isValid()) {
                        healthy = true;
                        path.setRange(state.events[k].getEndTime() - state.events[k].getStartTime(),
                                this.state.getScale());
                        this.state.events[k].setCounters(path);
                    } else {
                        this.state.events[k].setCounters(null);
                    }
                }
            }

            // One merged MethodSet for all points:
            Vector paths = new Vector();
            for (int i = 0; i < this.state.points.length; i++) {
                AccessFlags t = this.state.points[i].getCounters();
                if (t != null) {
                    paths.addElement(this.state.points[i].getCounters());
                }
            }
            AccessFlags methodSet = buildHandles(paths, schema);
            if (methodSet.isValid()) {
                this.state.descriptor = methodSet;
                healthy = true;
            } else {
                this.state.descriptor = null;
            }
        } else if (this.state.descriptor != null) {
            if (this.state.descriptor.isValid()) {
                healthy = true;
            } else {
                this.state.descriptor = null;
            }
        }
        if (this.state.descriptor != null) {
            if (this.state.isComputed() && this.state.descriptor.hasFlag(-1073741824)) {
                ParseState.runSegmentPass(this.state);
            }
            if (this.state.isTimed()) {
                state.descriptor.setRange(state.getDuration(), state.getScale());
            }
        }

        // Merge the points' first tallies:
        if ((this.state.points != null) && (this.hasSuperEntries)) {
            int pointCount = this.state.points.length;
            if (this.state.events != null) {

                // One merged tally for each event:
                for (int k = 0; k < this.state.events.length; k++) {
                    Vector pathVector = new Vector();
                    for (int i = 0; i < this.state.points.length; i++) {
                        TallyTable summary = this.state.points[i].getReadBucket();
                        if (summary != null) {
                            if (this.state.points[i].getGroup() == this.state.events[k]) {
                                pathVector.addElement(this.state.points[i].getReadBucket());
                            }
                        }
                    }
                    TallyTable merged = mergeRefs(pathVector);
                    if (merged != null) {
                        if (merged.prepare()) {
                            healthy = true;
                            this.state.events[k].setReadBucket(merged);
                        }
                    }
                }
            }

            // One merged tally for all points, including the previous one:
            Vector pathsVector = new Vector();
            if (this.state.firstSplit != null) {
                if (this.state.firstSplit.prepare()) {
                    pathsVector.addElement(this.state.firstSplit);
                }
            }
            for (int i = 0; i < pointCount; i++) {
                if (this.state.points[i].getReadBucket() != null) {
                    pathsVector.addElement(this.state.points[i].getReadBucket());
                }
            }
            this.state.firstSplit = mergeRefs(pathsVector);
        }

        // Merge the points' second tallies:
        if ((this.state.points != null) && (this.hasInterfaceEntries)) {
            int pointCount = this.state.points.length;
            if (this.state.events != null) {

                // One merged tally for each event:
                for (int k = 0; k < this.state.events.length; k++) {
                    Vector pathVector = new Vector();
                    for (int i = 0; i < this.state.points.length; i++) {
                        TallyTable summary = this.state.points[i].getWriteBucket();
                        if (summary != null) {
                            if (this.state.points[i].getGroup() == this.state.events[k]) {
                                pathVector.addElement(this.state.points[i].getWriteBucket());
                            }
                        }
                    }
                    TallyTable merged = mergeRefs(pathVector);
                    if (merged != null) {
                        if (merged.prepare()) {
                            healthy = true;
                            this.state.events[k].setWriteBucket(merged);
                        }
                    }
                }
            }

            // One merged tally for all points, including the previous one:
            Vector pathsVector = new Vector();
            if (this.state.secondSplit != null) {
                if (this.state.secondSplit.prepare()) {
                    pathsVector.addElement(this.state.secondSplit);
                }
            }
            for (int i = 0; i < pointCount; i++) {
                if (this.state.points[i].getWriteBucket() != null) {
                    pathsVector.addElement(this.state.points[i].getWriteBucket());
                }
            }
            this.state.secondSplit = mergeRefs(pathsVector);
        }

        // Merge the points' third tallies:
        if ((this.state.points != null) && (this.hasStaticEntries)) {
            int pointCount = this.state.points.length;
            if (this.state.events != null) {

                // One merged tally for each event:
                for (int k = 0; k < this.state.events.length; k++) {
                    Vector pathVector = new Vector();
                    for (int i = 0; i < this.state.points.length; i++) {
                        TallyTable summary = this.state.points[i].getExecBucket();
                        if (summary != null) {
                            if (this.state.points[i].getGroup() == this.state.events[k]) {
                                pathVector.addElement(this.state.points[i].getExecBucket());
                            }
                        }
                    }
                    TallyTable merged = mergeRefs(pathVector);
                    if (merged != null) {
                        if (merged.prepare()) {
                            healthy = true;
                            this.state.events[k].setExecBucket(merged);
                        }
                    }
                }
            }

            // One merged tally for all points, including the previous one:
            Vector pathsVector = new Vector();
            if (this.state.thirdSplit != null) {
                if (this.state.thirdSplit.prepare()) {
                    pathsVector.addElement(this.state.thirdSplit);
                }
            }
            for (int i = 0; i < pointCount; i++) {
                if (this.state.points[i].getExecBucket() != null) {
                    pathsVector.addElement(this.state.points[i].getExecBucket());
                }
            }
            this.state.thirdSplit = mergeRefs(pathsVector);
        }

        // Keep only overall tallies that prepare successfully:
        if ((this.state.firstSplit != null) && this.state.firstSplit.prepare()) {
            healthy = true;
        } else {
            this.state.firstSplit = null;
        }
        if ((this.state.secondSplit != null) && this.state.secondSplit.prepare()) {
            healthy = true;
        } else {
            this.state.secondSplit = null;
        }
        if ((this.state.thirdSplit != null) && this.state.thirdSplit.prepare()) {
            healthy = true;
        } else {
            this.state.thirdSplit = null;
        }

        if (this.state.descriptor != null) {
            ParseState.runLabelPass(this.state);
        }

        return healthy;

    }  // resolveLinks


    /**
     * Look up the given class name, returning a previous TypeRef for that name if there is one, and
     * otherwise making a new one.  The return value may be either a ClassTypeRef or an ArrayTypeRef.
     *
     * @param baseName
     * @return looked-up (and possibly added) type
     */
    protected Element lookupClass(final String baseName) {
        Element base = null;
        int delimiter = baseName.lastIndexOf('.');
        String packageName = null, className = baseName;
        if (delimiter >= 0) {
            packageName = baseName.substring(0, delimiter);
            className = baseName.substring(delimiter + 1);
        }

        // Names without brackets denote classes:
        if (baseName.indexOf('[') < 0) {
            base = (Label) this.classTable.get(baseName);
            if (base == null) {
                Segment pkg = null;
                if (packageName != null) {
                    pkg = (Segment) this.packageTable.get(packageName);
                    if (pkg == null) {
                        pkg = new Segment(packageName);
                        this.packageTable.put(packageName, pkg);
                    }
                }
                base = new Label(pkg, className);
                this.classTable.put(baseName, base);
            }
            return base;
        }

        // Names with brackets denote arrays:
        base = (MemberSymbol) this.classTable.get(baseName);
        if (base == null) {
            Segment pkg = null;
            if (packageName != null) {
                pkg = (Segment) this.packageTable.get(packageName);
                if (pkg == null) {
                    pkg = new Segment(packageName);
                    this.packageTable.put(packageName, pkg);
                }
            }
            base = new MemberSymbol(pkg, className);
            this.classTable.put(baseName, base);
        }
        return base;

    }  // lookupClass


    /**
     * Parse a method reference of the form class.name(parameters)result.
     *
     * @param s
     * @return parsed method-reference representation
     * @throws ParseException on syntax error found
     */
    protected final ClassRef parseMethodRef(final String s)
            throws ParseException {
        final int o = s.indexOf('('), x = s.indexOf(')');
        if (o < 0) {
            return new ClassRef(null, s, null, null);
        }
        final String qualName = s.substring(0, o);
        final int j = qualName.lastIndexOf('.');
        final String methodName = qualName.substring(j + 1),
                paramNames = s.substring(o + 1, x),
                resultName = s.substring(x + 1);

        String className = qualName.substring(0, j);
        int classKeyStart = className.lastIndexOf('/');
        if (classKeyStart < 0) {
            classKeyStart = className.lastIndexOf('.');
        } else {
            className = className.replace('/', '.');
        }
        String packageName = null, typeName = className;
        if (classKeyStart >= 0) {
            packageName = className.substring(0, classKeyStart);
            typeName = className.substring(classKeyStart + 1);
        }

        // Construct a matching MethodReference instance, and return it:
        Label containingClass = (Label) this.classTable.get(className);
        if (containingClass == null) {
            Segment pkg = null;
            if (packageName != null) {
                pkg = (Segment) this.packageTable.get(packageName);
                if (pkg == null) {
                    pkg = new Segment(packageName);
                    this.packageTable.put(packageName, pkg);
                }
            }
            containingClass = new Label(pkg, typeName);
            this.classTable.put(className, containingClass);
        }
        final int totalArgumentLength = paramNames.length();
        int itemCount = 0;
        final Vector paramVector = new Vector();
        for (int p = 0; p < totalArgumentLength; itemCount++) {
            p = parseFieldType(paramNames, p, paramVector);
        }
        final String[] parameterNames = new String[itemCount];
        paramVector.copyInto(parameterNames);

        paramVector.removeAllElements();
        parseFieldType(resultName, 0, paramVector);
        return new ClassRef(containingClass, methodName,
                parameterNames, (String) paramVector.elementAt(0));
    }

    /**
     * This creates a readable Java equivalent of a type descriptor, and checks its syntax.
     *
     * @param javaName
     * @return readable representation
     * @throws ParseException on syntax error found
     */
    protected final String parseTypeName(final String javaName)
            throws ParseException
    {
        Vector parts = new Vector();
        boolean bad = false;
        try {
            int j = parseFieldType(javaName, 0, parts);
            if (j != javaName.length()) {
                bad = true;
            }
        } catch (ParseException e) {
            bad = true;
        }
        if (bad) {
            if (javaName.startsWith(decode("")) && javaName.endsWith("")) {
                return parseTypeName(javaName.substring(2,
                        javaName.length() - 1)) + decode("");
            }
            throw new ParseException(this, 2);
        }
        return (String) (parts.elementAt(0));
    }  // parseTypeName


    /**
     * Put the given tallys into a thread-specific tally where it makes sense,
     * or into a general one otherwise.
     *
     * @param validTallys
     * @return tally having the given ones, or null if none are given
     */
    private TallyTable mergeRefs(Vector validTallys) {
        if (validTallys.size() == 0) {
            return null;
        }
        boolean keepThreadData = false;
        for (Enumeration e = validTallys.elements(); e.hasMoreElements(); ) {
            TallyTable dynamicTally = (TallyTable) (e.nextElement());
            if (dynamicTally.isPerThread()) {
                keepThreadData = true;
                break;
            }
        }
        TallyTable completeFlatTally = new TallyTable(keepThreadData);
        for (Enumeration e = validTallys.elements(); e.hasMoreElements(); ) {
            TallyTable sourceTally = (TallyTable) (e.nextElement());
            CallNode[] sourceEntries = sourceTally.getEntries();
            if (sourceEntries == null) {
                continue;
            }
            for (CallNode sourceEntry : sourceEntries) {
                Element source = sourceEntry.getSource();
                if (keepThreadData) {
                    for (Enumeration e3 = sourceEntry.entries(); e3.hasMoreElements(); ) {
                        Tally l = (Tally) (e3.nextElement());
                        completeFlatTally.record(source, l.getKey(), l.getCount(), l.getTotalNanos());
                    }
                } else {
                    completeFlatTally.record(source, null, sourceEntry.getCount(), sourceEntry.getTotal());
                }
            }
        }
        return completeFlatTally;

    }  // mergeRefs


    /**
     * Build a merged MethodSet for all of the given sources collectively.
     *
     * @param matchingPaths
     * @param schema
     * @return composite method set for all given
     */
    private AccessFlags buildHandles(final Vector matchingPaths, int schema) {
        final int n = this.state.methodRefs.length;

        // Combine the flags of all sources:
        int flags = schema;
        for (Enumeration e = matchingPaths.elements(); e.hasMoreElements(); ) {
            AccessFlags f = (AccessFlags) (e.nextElement());
            flags &= f.getFlags();
        }
        AccessFlags methodSet = new AccessFlags(flags);

        // Clear handles left from previous use:
        clearMethodRefs();

        // Merge the links of all sources into the new set:
        final Hashtable linkIndex = new Hashtable(3 * n);
        for (Enumeration e = matchingPaths.elements(); e.hasMoreElements(); ) {
            AccessFlags sourceSet = (AccessFlags) (e.nextElement());
            Link[] sourceEdges = sourceSet.getLinks();

            for (int k = 0; k < sourceEdges.length; k++) {
                ClassRef s = sourceEdges[k].getSource().getClassRef();
                ClassRef t = sourceEdges[k].getTarget().getClassRef();
                Integer linkId = new Integer(s.index * n + t.index);
                Link u = (Link) (linkIndex.get(linkId));
                if (u == null) {
                    u = methodSet.createLink(s, t);
                    linkIndex.put(linkId, u);
                }
                u.addWaitTime(sourceEdges[k].getWaitTime());
                u.addTotalCount(sourceEdges[k].getTotalCount());
                u.addChildCount(sourceEdges[k].getChildCount());
                u.addAllocCount(sourceEdges[k].getAllocCount());
                u.addSelfCount(sourceEdges[k].getSelfCount());
                u.addGcTime(sourceEdges[k].getGcTime());
                u.addBlockTime(sourceEdges[k].getBlockTime());
                u.addIoTime(sourceEdges[k].getIoTime());
                u.addWallAndCpu(sourceEdges[k].getWallTime(), sourceEdges[k].getCpuTime());
            }
        }
        return methodSet;

    }  // buildHandles


    /**
     * Parse one type descriptor at the given position, add its readable name to the
     * vector, and return the position just after it.
     *
     * @param raw
     * @param start
     * @param answer
     * @throws ParseException if error on spec
     */
    protected final int parseFieldType(final String raw, int start,
                                       final Vector answer)
            throws ParseException {
        int d = 0, i = start;
        String class_name;
        char item = raw.charAt(i);
        while (item == '[') {
            d++;
            i++;
            item = raw.charAt(i);
        }
        switch (item) {
            case 'B':
                i++;
                class_name = decode("");
                break;
            case 'C':
                i++;
                class_name = decode("");
                break;
            case 'D':
                i++;
                class_name = decode("");
                break;
            case 'F':
                i++;
                class_name = decode("");
                break;
            case 'I':
                i++;
                class_name = decode("");
                break;
            case 'J':
                i++;
                class_name = decode("");
                break;
            case 'L': {
                int end = raw.indexOf(';', i + 1);
                if (end < 0) {
                    if (Diagnostics.isEnabled()) {
                        System.out.println(decode("") + raw);
                    }
                    throw new ParseException(this, 2);
                }
                class_name = raw.substring(i + 1, end).replace('/', '.');
                if ((class_name.length() == 0) || (class_name.charAt(0) == '[')) {
                    if (Diagnostics.isEnabled()) {
                        System.out.println(decode("") + class_name);
                    }
                    throw new ParseException(this, 2);
                }
                i = end + 1;
                break;
            }
            case 'S':
                i++;
                class_name = decode("");
                break;
            case 'V':
                i++;
                class_name = decode("");
                break;
            case 'Z':
                i++;
                class_name = decode("");
                break;
            default:
                decode("");
                i++;
                if (Diagnostics.isEnabled()) {
                    System.out.println(decode("") + item);
                }
                throw new ParseException(this, 2);
        }
        for (int j = 0; j < d; j++) {
            class_name = class_name + decode("");
        }
        answer.addElement(class_name);
        return i;

    }  // parseFieldType


    /**
     * Trim the given string and strip surrounding double quotes.
     *
     * @param s
     * @return string unquoted
     */
    protected final String unquote(final String s) {
        String n = s.trim();
        if ((n != null) && (n.length() > 2) && (n.charAt(0) == '\"') && (n.charAt(
                n.length() - 1) == '\"')) {
            n = n.substring(1, n.length() - 1);
        }
        return n;
    }


    /////////////////////////////////////////////////////////////////////////////


    /**
     * Scan the given string for the specified token, and return the integer that follows it.
     *
     * @param line
     * @param token
     * @return value found for token
     * @throws NumberFormatException
     * @throws ParseException        on syntax error found
     */
    protected final int parseIntAfter(final String line, final String token) throws NumberFormatException, ParseException {
        // Look for the tag:
        final int p = line.indexOf(token);
        if (p < 0) {
            throw new ParseException(this, 2);
        }

        // Skip spaces after the token:
        int f = p + token.length();
        for (int len = line.length(); f < len; f++) {
            if (line.charAt(f) == ' ') {
                continue;
            }
            break;
        }

        // Skip over digits and minus signs:
        int l = f;
        for (int len = line.length(); l < len; l++) {
            final char c = line.charAt(l);
            if ((c > '9') || (c < '0')) {
                if (!(c == '-')) {
                    break;
                }
            }
        }

        // Parse an integer from them:
        return Integer.parseInt(line.substring(f, l));
    }  // parseIntAfter


    /**
     * Scan the given string for the specified token, and return the long value that follows it.
     *
     * @param line
     * @param token
     * @return value for token
     * @throws NumberFormatException
     * @throws ParseException        on syntax error found
     */
    protected final long parseLongAfter(final String line, final String token)
            throws NumberFormatException, ParseException {
        // Look for the tag:
        final int p = line.indexOf(token);
        if (p < 0) {
            throw new ParseException(this, 2);
        }

        // Skip spaces after the token:
        int f = p + token.length();
        for (int len = line.length(); f < len; f++) {
            if (line.charAt(f) == ' ') {
                continue;
            }
            break;
        }

        // Skip over digits and minus signs:
        int l = f;
        for (int len = line.length(); l < len; l++) {
            final char c = line.charAt(l);
            if ((c > '9') || (c < '0')) {
                if (!(c == '-')) {
                    break;
                }
            }
        }

        // Parse a long value from them:
        return Long.parseLong(line.substring(f, l));
    }  // parseLongAfter

    /**
     * Parse an integer from the given substring of the given character array.
     *
     * @param buf
     * @param p
     * @param lim
     * @return integer value found
     * @throws NumberFormatException
     */
    protected final int parseInt(final char[] buf, final int p, final int lim)
            throws NumberFormatException {
        int h = 0, i = p;
        boolean negative = false;
        if (buf[i] == '-') {
            negative = true;
            i++;
        } else if (buf[i] == '+') {
            i++;
        }
        for (int e = i; e < lim; e++) {
            int n = buf[e] - '0';
            if ((n < 0) || (n > 9)) {
                throw new NumberFormatException(new String(buf, p, lim - p));
            }
            h = h * 10 - n;
        }
        return negative ? h : -h;

    }  // parseInt(char[], int, int): int


    /**
     * Parse a long value from the given substring of the given character array.
     *
     * @param buf
     * @param p
     * @param lim
     * @return long value found
     * @throws NumberFormatException
     */
    protected final long parseLong(final char[] buf, final int p, final int lim)
            throws NumberFormatException {
        int i = p;
        boolean negative = false;
        if (buf[i] == '-') {
            negative = true;
            i++;
        } else if (buf[i] == '+') {
            i++;
        }

        // Ten or more digits may not fit an int:
        if (lim - i >= 10) {
            long h = 0;
            for (int j = i; j < lim; j++) {
                int v = buf[j] - '0';
                if ((v < 0) || (v > 9)) {
                    throw new NumberFormatException(new String(buf, p, lim - p));
                }
                h = h * 10L - v;
            }
            return negative ? h : -h;
        }
        int h = 0;
        for (int j = i; j < lim; j++) {
            int v = buf[j] - '0';
            if ((v < 0) || (v > 9)) {
                throw new NumberFormatException(new String(buf, p, lim - p));
            }
            h = h * 10 - v;
        }
        return negative ? h : -h;

    }  // parseLong(char[], int, int): long


    /**
     * Return the nth space-separated word of the given string, counting from 1, or null
     * if there is none.
     *
     * @param source
     * @param n
     * @return nth space-separated word of source
     */
    protected final String nextWord(final String source, int n) {
        int p = 0, w = 0;
        for (int i = 0; i < n; i++) {
            p = skipSpaces(source, w);
            w = source.indexOf(' ', p + 1);
            if (w < 0) {
                w = source.length();
            }
        }
        return (p == w ? null : source.substring(p, w));
    }  // nextWord


    /**
     * Return the index of the first character of the nth space-separated word of the
     * given string, counting from 1, or -1 if there is none.
     *
     * @param source
     * @param n
     * @return first index of nth word of source
     */
    protected final int indexOfWord(final String source, int n) {
        int p = skipSpaces(source, 0), w;
        for (int i = 1; i < n; i++) {
            p = source.indexOf(' ', p + 1);
            if (p < 0) {
                return -1;
            }
            w = p;
            p = skipSpaces(source, w);
        }
        return p;

    }  // indexOfWord


    /**
     * Return the index of the first non-space character in the input string.
     *
     * @param source
     * @param start
     * @return first nonblank index in source, starting at start
     */
    protected final int skipSpaces(final String source, int start) {
        // Find the first non-space character:
        for (int length = source.length(); start < length; start++) {
            if (source.charAt(start) == ' ') {
                continue;
            }
            return start;
        }
        return start;

    }  // skipSpaces


    /**
     * Read definition lines from the reader and record each in the given Tally.
     *
     * @param table
     * @throws ParseException when an error is not accepted by the reporter
     */
    protected final void readDefinitions(final TallyTable table)
            throws ParseException {
        reporter.logMessage(decode(""));

        while (this.currentLine != null) {
            try {
                this.currentLine = this.reader.readLine();
                this.lineNumber++;
                if (this.currentLine == null) {
                    return;
                }
                if (this.currentLine.equals(decode(""))) {
                    return;
                }
                if (this.currentLine.startsWith(decode(""))) {
                    continue;
                }
                if (this.currentLine.length() <= 0) {
                    continue;
                }
                this.currentLine = this.currentLine.replace('\t', ' ').trim();
                int s = this.currentLine.indexOf(' ');
                if (s < 0) {
                    throw new ParseException(this, 2);
                }

                // Read the type name:
                final String className = parseTypeName(this.currentLine.substring(0, s));

                // Read the first number:
                this.currentLine = this.currentLine.substring(s + 1).trim();
                int i = this.currentLine.indexOf(' ');
                if (i < 0) {
                    throw new ParseException(this, 2);
                }
                final int count = Integer.parseInt(this.currentLine.substring(0, i));
                this.currentLine = this.currentLine.substring(i + 1).trim();
                i = this.currentLine.indexOf(' ');

                // Read the second number, which may end the line:
                int size;
                if (i < 0) {
                    size = Integer.parseInt(this.currentLine);
                } else {
                    size = Integer.parseInt(this.currentLine.substring(0, i));
                }

                // Record the type in the result container:
                final Element type = lookupClass(className);
                table.record(type, null, count, size);
            } catch (IOException e) {
                if (!this.reporter.confirm(decode("") + (lineNumber + 1) + '.')) {
                    throw new ParseException(this, 3);
                }
            } catch (NumberFormatException e) {
                if (!this.reporter.confirm(decode("") + lineNumber + decode(""))) {
                    throw new ParseException(this, 3);
                }
            } catch (ParseException pe) {
                if (pe.code == 1) {
                    if (!this.reporter.confirm(decode("") + lineNumber + decode(""))) {
                        throw new ParseException(this, 3);
                    }
                } else if (!this.reporter.confirm(decode("") + lineNumber + decode(""))) {
                    throw new ParseException(this, 3);
                }
            } catch (NullPointerException e) {
                reporter.reportError(decode("") + lineNumber + decode(""));
                throw new ParseException(this, 3);
            }
        }

    }  // readDefinitions


    /**
     * Decode an encoded string literal.
     *
     * @param s
     * @return decoded string
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 81;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }  // decode


} // class SpecParser
