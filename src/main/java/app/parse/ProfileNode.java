/*
 * Base for profile nodes. It holds a label, an optional level, start and end times, optional
 * count, size and range pairs, four cost figures, and the counters and tally tables attached
 * during parsing. Subclasses supply getDuration and a collector: updateCostFrom hands that
 * collector to a Profile, while updateCost derives totalCost from the counters. Numeric kinds 0 to
 * 5 select which figure getCostByKind returns and which kinds supportsKind accepts.
 */
package app.parse;

import app.codegen.rules.Profile;
import app.core.Diagnostics;
import app.filter.ClassInfo;
import app.filter.MemberMatcher;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.ui.table.FloatTable;

public abstract class ProfileNode {
    /**
     * supportsKind and getCostByKind switch on these same values written as literals.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
    private String label;
    protected int level;
    private boolean levelSet;
    private FloatTable snapshot;
    private float baseCost;
    private float totalCost;
    private float waitCost;
    private float idleCost;
    protected long startTime;
    protected long endTime;
    protected int firstCount;
    protected int lastCount;
    protected int firstSize;
    protected int lastSize;
    protected long rangeStart;
    protected long rangeEnd;
    protected boolean hasRange;
    protected boolean hasCount;
    protected boolean hasSize;
    protected ParseState context;
    protected AccessFlags counters;
    protected TallyTable readBucket;
    protected TallyTable writeBucket;
    protected TallyTable execBucket;
    public int kind;
    public int index;

    protected ProfileNode(String label, ParseState context) {
        this.label = label;
        this.context = context;
    }

    /**
     * A write bucket alone does not make this true.
     */
    public boolean hasData() {
        return this.counters != null || this.readBucket != null || this.execBucket != null;
    }

    public final void setCounters(AccessFlags flags) {
        this.counters = flags;
    }

    public final void setStartTime(long v) {
        this.startTime = v;
    }

    public final void setEndTime(long v) {
        this.endTime = v;
    }

    public final void setReadBucket(TallyTable b) {
        this.readBucket = b;
    }

    public final void setWriteBucket(TallyTable b) {
        this.writeBucket = b;
    }

    public final void setExecBucket(TallyTable b) {
        this.execBucket = b;
    }

    public final void setBaseCost(float c) {
        this.baseCost = c;
    }

    public final void setTotalCost(float c) {
        this.totalCost = c;
    }

    public final void setWaitCost(float c) {
        this.waitCost = c;
    }

    public final void setIdleCost(float c) {
        this.idleCost = c;
    }

    public void setLevel(int level) {
        this.level = level;
        this.levelSet = true;
    }

    /**
     * Setting the pair also raises hasCount, so zeros given here count as present data, unlike the
     * default zeros; setSizes and setRange do the same for their flags.
     */
    public final void setCounts(int first, int last) {
        this.firstCount = first;
        this.lastCount = last;
        this.hasCount = true;
    }

    public final void setSizes(int first, int last) {
        this.firstSize = first;
        this.lastSize = last;
        this.hasSize = true;
    }

    public final void setRange(long first, long last) {
        this.rangeStart = first;
        this.rangeEnd = last;
        this.hasRange = true;
    }

    public final AccessFlags getCounters() {
        return this.counters;
    }

    public final TallyTable getReadBucket() {
        return this.readBucket;
    }

    public final TallyTable getWriteBucket() {
        return this.writeBucket;
    }

    public final TallyTable getExecBucket() {
        return this.execBucket;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final ParseState getContext() {
        return this.context;
    }

    public final boolean isLevelSet() {
        return this.levelSet;
    }

    public boolean hasCounts() {
        return this.hasCount;
    }

    public long getFirstCount() {
        return this.firstCount;
    }

    public long getLastCount() {
        return this.lastCount;
    }

    public boolean hasSizes() {
        return this.hasSize;
    }

    public long getFirstSize() {
        return this.firstSize;
    }

    public long getLastSize() {
        return this.lastSize;
    }

    /**
     * All three must hold: a range was set, the context reports it is computed, and debug mode is
     * off.
     */
    public boolean hasTimedRange() {
        return this.hasRange && this.context.isComputed() && !FormatOptions.debugMode;
    }

    /**
     * The context's estimateEnergy turns the stored range into a value, with 0 as the third
     * argument.
     */
    public long getRangeValue() {
        return this.context.estimateEnergy(this.rangeStart, this.rangeEnd, 0L);
    }

    public abstract long getDuration();

    protected abstract ClassInfo createCollector();

    /**
     * Created lazily and reused; a null result from the context is not kept, so the next call asks
     * again.
     */
    public FloatTable getSnapshot() {
        if (this.snapshot == null) {
            this.snapshot = this.context.createView(this);
        }
        return this.snapshot;
    }

    /**
     * Kinds 0 and 1 always apply. Kind 2 needs any flag in 5632, which combines the 4096, 1024 and
     * 512 used by updateCost. Kind 4 also needs counts to be set. Kind 5 accepts a per-thread exec
     * bucket in place of counter flags.
     */
    public boolean supportsKind(int kind) {
        switch (kind) {
            case 0:
            case 1:
                return true;
            case 2:
                return this.counters != null && this.counters.hasAnyFlag(5632);
            case 3:
                return this.counters != null && this.counters.hasAnyFlag(512);
            case 4:
                return this.counters != null && hasCounts() && this.counters.hasFlag(16384);
            case 5:
                return (this.execBucket != null && this.execBucket.isPerThread()) || (this.counters != null && this.counters.hasFlag(1032));
            default:
                return false;
        }
    }

    /**
     * Only members whose class passes the filter are counted, and each term is added only when its
     * flag is present. Wait times are weighted by a tenth: total 100, child 20 and wait 50 give
     * 100 + 20 + 5 = 125. With no counters the cost is 0.
     */
    public void updateCost(MemberMatcher filter) {
        if (this.counters != null) {
            long sum = 0, loadSum = 0, storeSum = 0;
            MemberInfo[] infos = this.counters.getMembers();
            for (MemberInfo e : infos) {
                if (!filter.matchesClassInfo(e.getClassRef()))
                    continue;
                if (this.counters.hasFlag(4096))
                    sum += e.getTotalCount();
                if (this.counters.hasFlag(512))
                    loadSum += e.getChildCount();
                if (this.counters.hasFlag(1024))
                    storeSum += e.getWaitTime();
            }
            this.totalCost = sum + loadSum + 0.1F * storeSum;
        } else {
            this.totalCost = 0.0F;
        }
    }

    /**
     * Builds a fresh collector on each call. The cost becomes 0 if the profile does not match it;
     * otherwise it is the sum of every value in the table the profile creates for it.
     */
    public void updateCostFrom(Profile profile) {
        ClassInfo collector = createCollector();
        if (!profile.matchesNetwork(collector)) {
            this.totalCost = 0.0F;
            return;
        }
        FormattedTable table = profile.createHandler(collector, null);
        int n = table.size();
        long cost = 0L;
        for (int k = 0; k < n; k++)
            cost += table.getValue(k);
        this.totalCost = (float) cost;
    }

    /**
     * Kind 0 returns baseCost only when a snapshot exists, and checking may create one. Kind 0
     * without a snapshot and kind 1 fall through to the time-based value, e.g. start 2 and end 5
     * give -1999995. Unknown kinds report a failure and yield 0.
     */
    public float getCostByKind(int kind) {
        switch (kind) {
            case 0:
                if (getSnapshot() != null)
                    return this.baseCost;
                break;
            case 1:
                break;
            case 2:
            case 5:
                return this.totalCost;
            case 3:
                return this.waitCost;
            case 4:
                return this.idleCost;
            default:
                Diagnostics.reportFailure(false, decode(""));
                return 0.0F;
        }
        // Fallback value built from the start and end times
        return -1E06F * getStartTime() + getEndTime();
    }

    /**
     * The level prefix appears only when setLevel was called and prefixLevel is true.
     */
    public final String getLabel(boolean prefixLevel) {
        if (this.levelSet && prefixLevel)
            return "" + this.level + decode("") + this.label;
        return this.label;
    }

    // Undoes the XOR masking of an embedded string
    private static String decode(String s) {
        char[] a = s.toCharArray();
        for (int i = 0, j = a.length; i < j; i++)
            a[i] = (char) (a[i] ^ (((i % 5) == 0) ? 91 : ((i % 5) == 1) ? 80 : ((i % 5) == 2) ? 118 : ((i % 5) == 3) ? 12 : 46));
        return new String(a);
    }
}
