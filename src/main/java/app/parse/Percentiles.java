/*
 * Immutable holder of four float shares fixed by the constructor; PercentileParser fills it from
 * fields 2 to 5 of a line, in library, jvm, jit, gc order.
 */
package app.parse;

/**
 * The shares of a member's time that go to library code, the virtual
 * machine, the compiler and garbage collection.
 */
public final class Percentiles {
    private final float libraryShare, jvmShare, jitShare, gcShare;

    public Percentiles(float library, float jvm, float jit, float gc) {
        libraryShare = library;
        jvmShare = jvm;
        jitShare = jit;
        gcShare = gc;
    }

    public final float getLibraryShare() { return libraryShare; }
    public final float getJvmShare() { return jvmShare; }
    public final float getJitShare() { return jitShare; }
    public final float getGcShare() { return gcShare; }
}
