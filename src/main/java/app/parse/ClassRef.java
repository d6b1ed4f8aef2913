/*
 * Holds one member reference, made of an optional owner Label, a simple name and optional
 * parameter types, and builds its dotted full name once in the constructor. That full name also
 * drives hashCode. Percentile shares and timing are attached later through setters. setTiming must
 * be called before getStatus, which reads through the timing object.
 */
package app.parse;

/**
 * Represents a method or field in a resource file.
 */
public final class ClassRef {
    /**
     * May be null; then every name omits the owner prefix and getPackageName returns null.
     */
    private Label owner;
    // Simple member name.
    private String name;
    /**
     * A null array gives names with no parentheses at all, while an empty array gives "()".
     */
    private String[] paramTypes;
    /**
     * Built once and never rebuilt; for owner "a.B", name "m" and types {"int","java.lang.String"}
     * it is "a.B.m(int,java.lang.String)".
     */
    private String fullName;
    // Members of no known category have no shares.
    private Percentiles info = new Percentiles(0f, 0f, 0f, 0f);
    private Timing timing;

    public int index;
    public MemberInfo stats;

    /**
     * Construct a member reference.
     */
    public ClassRef(Label owner, String name, String[] paramTypes, String retType) {
        this.owner = owner;
        this.name = name;
        this.paramTypes = paramTypes;
        StringBuffer sb = new StringBuffer(100);
        if (owner != null) {
            sb.append(owner.getFullName(true));
            sb.append('.');
        }
        sb.append(name);
        if (this.paramTypes != null) {
            sb.append('(');
            for (int i = 0; i < this.paramTypes.length; ++i) {
                if (i > 0) sb.append(',');
                sb.append(this.paramTypes[i]);
            }
            sb.append(')');
        }
        fullName = sb.toString();
    }

    public final void setInfo(Percentiles percentiles) { info = percentiles; }
    public final Label getOwner() { return owner; }
    public final Percentiles getInfo() { return info; }
    public final void setTiming(Timing t) { timing = t; }
    public final String getStatus() { return timing.getStatus(); }
    public final String getName() { return name; }
    public final String getFullName() { return fullName; }
    /**
     * Refs with the same owner, name and parameter types hash alike, since only fullName is used.
     */
    public int hashCode() { return fullName.hashCode(); }
    public String getPackageName() { return owner != null ? owner.getPackageName() : null; }

    public final String getOwnerName(boolean pkg) {
        return owner != null ? owner.getFullName(pkg) : "";
    }

     /**
      * Same as fullName but without the parameter list, so overloads share this value.
      */
     public String getQualifiedName() {
        if (owner != null)
            return owner.getFullName(true) + '.' + name;
        else return name;
    }

    /**
     * With fullTypes false each type keeps only the text after its last dot:
     * {"java.lang.String","int"} gives "(String,int)". Null types give "" rather than "()".
     */
    public String getSignature(boolean fullTypes) {
        if (paramTypes == null) return "";
        StringBuffer sb = new StringBuffer(40);
        sb.append('(');
        for (int i = 0; i < paramTypes.length; ++i) {
            if (i > 0) sb.append(',');
            if (fullTypes) sb.append(paramTypes[i]);
            else {
                int index;
                if ((index = paramTypes[i].lastIndexOf('.')) >= 0)
                    sb.append(paramTypes[i].substring(index + 1));
                else sb.append(paramTypes[i]);
            }
        }
        sb.append(')');
        return sb.toString();
    }
}
