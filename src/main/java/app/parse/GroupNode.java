/*
 * Represents a group whose figures come entirely from its member nodes rather than being stored on
 * itself. Each accessor scans the context's full points array and picks the GroupedNode entries
 * whose group is this exact instance, compared by identity. It then either sums their values or
 * checks that every one of them carries a value. Nothing is cached, so each call costs one pass
 * over all points and reflects later changes to members.
 */
package app.parse;

import app.filter.ClassInfo;
import app.filter.QuestionSource;

public final class GroupNode extends ProfileNode {
    public GroupNode(String label, ParseState context) {
        super(label, context);
    }

    /**
     * Sums member durations rather than measuring a span, so members lasting 3 and 4 give 7 even
     * if they overlap.
     */
    public long getDuration() {
        long total = 0L;
        GroupedNode[] f = this.context.getPoints();
        for (int i = 0, n = f.length; i < n; i++) {
            if (f[i].getGroup() == this)
                total += f[i].getDuration();
        }
        return total;
    }

    /**
     * Returns false at the first member lacking counts; a group with no members reports true, and
     * its sums below are then 0.
     */
    public boolean hasCounts() {
        GroupedNode[] f = this.context.getPoints();
        for (int i = 0, n = f.length; i < n; i++) {
            if ((f[i].getGroup() == this) &&
                    !f[i].hasCounts())
                return false;
        }
        return true;
    }

    public long getFirstCount() {
        long total = 0L;
        GroupedNode[] e = this.context.getPoints();
        for (int i = 0, n = e.length; i < n; i++) {
            if (e[i].getGroup() == this)
                total += e[i].getFirstCount();
        }
        return total;
    }

    public long getLastCount() {
        long total = 0L;
        GroupedNode[] e = this.context.getPoints();
        for (int i = 0, n = e.length; i < n; i++) {
            if (e[i].getGroup() == this)
                total += e[i].getLastCount();
        }
        return total;
    }

    public boolean hasSizes() {
        GroupedNode[] f = this.context.getPoints();
        for (int i = 0, n = f.length; i < n; i++) {
            if ((f[i].getGroup() == this) &&
                    !f[i].hasSizes())
                return false;
        }
        return true;
    }

    public long getFirstSize() {
        long total = 0L;
        GroupedNode[] e = this.context.getPoints();
        for (int i = 0, n = e.length; i < n; i++) {
            if (e[i].getGroup() == this)
                total += e[i].getFirstSize();
        }
        return total;
    }

    public long getLastSize() {
        long total = 0L;
        GroupedNode[] e = this.context.getPoints();
        for (int i = 0, n = e.length; i < n; i++) {
            if (e[i].getGroup() == this)
                total += e[i].getLastSize();
        }
        return total;
    }

    /**
     * Each member is tested through its own hasTimedRange, so the context and debug-mode
     * conditions apply to every member.
     */
    public boolean hasTimedRange() {
        GroupedNode[] f = this.context.getPoints();
        for (int i = 0, n = f.length; i < n; i++) {
            if ((f[i].getGroup() == this) &&
                    !f[i].hasTimedRange())
                return false;
        }
        return true;
    }

    public long getRangeValue() {
        long total = 0L;
        GroupedNode[] e = this.context.getPoints();
        for (int i = 0, n = e.length; i < n; i++) {
            if (e[i].getGroup() == this)
                total += e[i].getRangeValue();
        }
        return total;
    }

    /**
     * A group reports through a QuestionSource built on this node, while its members use an
     * OptionSource.
     */
    protected ClassInfo createCollector() {
        return new QuestionSource(this.context, this);
    }
}
