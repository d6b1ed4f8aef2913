package app.parse;

/**
 * A package in a class hierarchy.
 */
public final class Segment {
    private String name; // full package name

    /**
     * Package constructor.
     */
    public Segment(String name) { this.name = name; }

    /**
     * Query package's full name.
     */
    public String getName() { return name; }
}
