package app.parse;

/**
 * Element that is not a class.
 */
public final class MemberSymbol extends Element {
    public MemberSymbol(Segment packageRef, String simpleName) {
        super(packageRef, simpleName);
    }

    public boolean isClass() { return false; }
}
