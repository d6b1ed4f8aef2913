/*
 * Pairs a member name with its descriptor and keeps the loader it belongs to.
 */
package app.parse;

/**
 * A name and descriptor pair.
 */
final class MemberRef {
    private final DataFileLoader context;
    String name, descriptor;

    public MemberRef(DataFileLoader context, String name, String descriptor) {
        this.context = context;
        this.name = name;
        this.descriptor = descriptor;
    }
}
