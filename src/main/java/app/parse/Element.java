package app.parse;

/**
 * Base class for named elements within a package.
 */
public abstract class Element {
    private Segment packageRef;
    private String simpleName;
    private String cachedFullName;

    public int index;

    /**
     * Element constructor.
     */
    protected Element(Segment packageRef, String simpleName) {
        this.packageRef = packageRef;
        this.simpleName = simpleName;
    }

    /**
     * Check if the instance refers to a class.
     */
    public abstract boolean isClass();

    /**
     * Query the short or full name of the element.
     */
    public final String getFullName(boolean full) {
        if (full && packageRef != null) {
            if (cachedFullName == null) {
                cachedFullName = packageRef.getName() + '.' + simpleName;
            }
            return cachedFullName;
        } else return simpleName;
    }

    /**
     * Getter for the package name.
     */
    public final String getPackageName() {
        return packageRef != null ? packageRef.getName() : null;
    }
}
