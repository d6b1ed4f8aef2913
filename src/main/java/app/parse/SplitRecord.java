/*
 * Plain record of one split's parsed integers plus the ParseState that made it; every field except
 * owner is package-visible and can change after construction.
 */
package app.parse;

/**
 * One parsed split line: its phase, value type, order and date.
 */
final class SplitRecord {
    private final ParseState owner;
    int phase, valueType, orderIndex;
    int year, month, day;

    public SplitRecord(ParseState owner, int phase, int valueType, int orderIndex, int year, int month, int day) {
        this.owner = owner;
        this.phase = phase;
        this.valueType = valueType;
        this.orderIndex = orderIndex;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
