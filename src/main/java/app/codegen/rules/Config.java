/*
 * Abstract Profile that passes all four constructor arguments to Profile unchanged and uses the
 * profile's suffix as the title of its views.
 */
package app.codegen.rules;

/**
 * A profile whose views are titled by the profile itself.
 */
public abstract class Config extends Profile {

    public static boolean enabled = false;

    Config(String name, String prefix, String suffix, String separator) {
        super(name, prefix, suffix, separator);
    }

    /**
     * Returns the title of the profile's views.
     */
    public final String getTitle() {
        return getSuffix();
    }
}
