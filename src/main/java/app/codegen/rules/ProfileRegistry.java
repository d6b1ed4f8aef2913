/*
 * Holds fixed, statically built lists of profiles, criteria and formats, and looks up profiles by
 * name. All instances are created once, when the class loads. The getters return the shared arrays
 * themselves rather than copies, so a caller that replaces an element changes what every later
 * lookup sees.
 */
package app.codegen.rules;

import app.ui.table.AbstractFormat;
import app.ui.table.CollectorFormat;
import app.ui.table.Criterion;
import app.ui.table.HeavyMemberFormat;
import app.ui.table.HelpPage;
import app.ui.table.NullCriterion;
import app.ui.table.OptionCriterion;
import app.ui.table.QuestionCriterion;
import app.ui.table.ScannerFormat;

public final class ProfileRegistry {

    /**
     * The private constructor leaves only the static members in use.
     */
    private ProfileRegistry() {
    }


    /**
     * Array order is kept as listed, and null slots sit between groups, so any code that walks
     * getProfiles must skip nulls as findProfile does.
     */
    private static final Profile[] PROFILES = {
        new LinkProfile(),new BoundaryProfile(),
        null,new FlagStyleOp(),
        new RoadProfile(),null,
        new ReadOnlyCheckRule(),new InterfaceSyntheticRule(),null,
        new WrapperPairRule(),
        new TrackProfile(),
        new EnumSyntheticRule(),null,
        new FlagToggleOp(),
        new AnnotationStrictRule(),null,
        new HiddenFlagRule(),new ExecutableFlagRule(),new ExtendedFlagRule(),null,
        new AbstractFlagRule(),
        new TypeCompareRule(),
        new QueueRule(),null,new BorderStyleOp(),new SpacingStyleOp(),new AlignStyleOp(),
        new NativeFlagRule(),
        new StrictFlagRule(),null,
        new CastRule(),new CallRule(),null,
        new LinkOrFileRule(),new CompareRule(),
        new EqualRule(),null,
        new NamedRefAltRule(),
        new NamedRefRule(),new BlockRule(),
        new LoadRule(),new ValueRule(),null,
        new ColorStyleOp(),
        new SpanProfile(),
        new SlotRule(),
        new IndentStyleOp(),
        new AnnotationFlagRule(),
        };

    /**
     * The first criterion is built with a null argument; the other two each wrap a new rule
     * instance.
     */
    private static final Criterion[] TYPES = {
        new NullCriterion(null), new QuestionCriterion(new NewRule()), new OptionCriterion(new InstanceRule()),
    };

    private static final AbstractFormat[] FILTERS = {
        new CollectorFormat(), new ScannerFormat(), new HeavyMemberFormat(), new HelpPage(),
    };

    public static Profile[] getProfiles() {
        return PROFILES;
    }

    /**
     * Returns a fixed 19, not derived from any array length here.
     */
    public static final int size() {
        return 19;
    }


    /**
     * Returns the available criteria.
     */
    public static Criterion[] getTypes() {
        return TYPES;
    }

    /**
     * Returns the available formats.
     */
    public static AbstractFormat[] getFilters() {
        return FILTERS;
    }

    /**
     * Returns the profile with the specified name, or null if there is none.
     */
    public static Profile findProfile(String name) {
        // Scans linearly in array order. When two profiles share a name the earlier one wins, and
        // a null name matches none and gives null.
        int i;
        for (i = 0; i < PROFILES.length; i++) {
            if (PROFILES[i] == null)
                continue;
            if (PROFILES[i].getName().equals(name))
                return PROFILES[i];
        }

        return null;
    }

}
