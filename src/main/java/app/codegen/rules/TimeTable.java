package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

/**
 * The TimeTable class provides a weighted outgoing-edge view for each class
 * used by an object, ranked by the total time.
 */
final class TimeTable extends EntryGraph {
    private ClassInfo source;

    public TimeTable(ClassInfo classInfo) {
        super(classInfo.getRoot().hasFlag(9) ? 0 : 2);
        RouteEntry[] r;
        MemberInfo[] l;
        source = classInfo;
        l = source.getRoot().getMembers();

	r = new RouteEntry[l.length];
        for(int i = 0; i < l.length; i++) {
            MemberInfo member = l[i];
            r[i] = new RouteEntry(member.getClassRef(), member.getWaitTime());
        }

        (new RouteComparator()).sortFirst(r, r.length);
        setEntries(r, r.length);
    }

    /**
     * Indicates if this view is applicable to the class.
     */
    public boolean hasHeader() {
        return (source.getRoot().hasFlag(2097152));
    }

    /**
     * Returns the label of this view.
     */
    public String getTitle() {
        return decodeString("");
    }

    /**
     * Creates a new graph representing the outgoing edges from one of the
     * nodes.
     */
    public MergeableGraph getGroup(int index) {
        Link[] links = source.getRoot().getLinks();
        ClassRef iref = getClassRef(index);
        Link link;

        MergeableGraph result =
            new MergeableGraph(decodeString("") + iref.getName(), decodeString(""), false,
                source.getHandle().hasHeartRate());

        for (int p = 0; p < links.length; p++) {
            link = links[p];
            if (link.getSource().getClassRef() == iref)
                result.addItem(link.getTarget().getClassRef(), link.getWaitTime());
        }

        result.finish();
        return (result);
    }

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decodeString(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
