/*
 * A single global static counter with no locking; the private constructor blocks instances.
 */
package app.graph;

/**
 * Counts the passes of the checked table loops.
 */
public final class LoopCounter {
    public static int count = 0;

    private LoopCounter() {
    }
}
