package app.parse;

// For one ClassRef, accumulates a hit count and a running total.

public final class Tally {
    private ClassRef key;
    private int count;
    private long totalNanos;

    public Tally(ClassRef ref)
    {
        key = ref;
    }

    public void add(int i, long l)
    {
        count += i;
        totalNanos += l;
    }

    public ClassRef getKey()
    {
        return key;
    }

    public int getCount()
    {
        return count;
    }

    public long getTotalNanos()
    {
        return totalNanos;
    }
}
