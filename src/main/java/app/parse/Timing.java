/*
 * Pairs a member's wait time with its data set's duration so that getStatus can print that time as
 * a percentage of the duration.
 */
package app.parse;

/**
 * A member's time measured against the duration of its data set.
 */
public final class Timing {
    private final long time;
    private final long duration;

    private Timing(long time, long duration) {
        this.time = time;
        this.duration = duration;
    }

    public static Timing compute(MemberInfo member, long duration) {
        return new Timing(member.getWaitTime(), duration);
    }

    // The member's share of the duration in percent, or an empty text when
    // the time doesn't fit in the duration.
    final String getStatus() {
        if (duration <= 0L || time < 0L || time > duration) return "";
        // The float product keeps fractions: time 25 of duration 200 gives 100.0f * 25 / 200 =
        // 12.5, shown as "12.5%".
        return Float.toString(100.0f * time / duration) + '%';
    }
}
