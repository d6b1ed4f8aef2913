/*
 * Lists the members of a valid ClassInfo's root that stand out by count, for roots carrying flag
 * 1024. collect first sums every member's total count and gives up below 250000. It then keeps
 * each member above 1.5% of that sum that also has fewer than 3 links, a depth under 24, and a
 * type other than two excluded names. Each kept member becomes an ItemDetails scored by share,
 * depth and links. When the handle is version 3 and its descriptor has flag 2048, a matching
 * reference member may supply a factor that turns counts into estimated lengths.
 */
package app.ui.table;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.filter.ClassInfo;
import app.filter.ItemDetails;
import app.parse.AccessFlags;
import app.parse.ClassRef;
import app.parse.MemberInfo;

import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

public final class HeavyMemberFormat extends EntryListFormat {
    private static ImageIcon icon;

    static {
        URL url = null;
        try {
            url = ResourceLoader.findResource(decode4(""));
            icon = new ImageIcon(url);
        } catch (NullPointerException e) {
            icon = null;
        }
    }

    public HeavyMemberFormat() {
        super(decode4(""));
    }

    @Override // app.ui.table.AbstractFormat
    protected String getKind() {
        return decode4("");
    }

    @Override // app.ui.table.AbstractFormat
    public ImageIcon getIcon() {
        return icon;
    }

    @Override // app.ui.table.AbstractFormat
    public String getTooltip() {
        return decode4("");
    }

    @Override // app.ui.table.AbstractFormat
    public boolean accepts(ClassInfo classInfo) {
        // Requires a non-null ClassInfo that is valid, with a non-null root that has flag 1024;
        // each test runs before the next, so a null root is never dereferenced.
        return (classInfo == null || classInfo.getRoot() == null || !classInfo.isValid() || !classInfo.getRoot().hasFlag(1024)) ? false : true;
    }

    @Override // app.ui.table.AbstractFormat
    protected Vector collect(ClassInfo classInfo) {
        float factor = 0.0f;
        Diagnostics.reportFailure(accepts(classInfo), decode4(""));
        boolean scaled = false;
        // A matching reference member with more than 100000 counts sets the estimate factor
        if (classInfo.isValid() && classInfo.getHandle().getVersion() == 3 && classInfo.getHandle().getDescriptor() != null
                && classInfo.getHandle().getDescriptor().hasFlag(2048)) {
            // The factor is 0.5 times the member's alloc count over its total count, e.g. 60000 of
            // 200000 gives 0.15; only the first matching member is used.
            MemberInfo[] refs = classInfo.getHandle().getDescriptor().getMembers();
            for (int k = 0; k < refs.length; k++) {
                if (refs[k].getClassRef().getName().equals(decode4("")) && refs[k].getTotalCount() > 100000L) {
                    factor = 0.5f * refs[k].getAllocCount() / refs[k].getTotalCount();
                    scaled = true;
                    break;
                }
            }
        }
        AccessFlags flags = classInfo.getRoot();
        MemberInfo[] members = flags.getMembers();
        long total = 0L;
        for (int k = 0; k < members.length; k++) {
            total += members[k].getTotalCount();
        }
        // Totals under 250000 give null, which AbstractFormat shows as an empty list.
        if (total < 250000) {
            return null;
        }
        // With a total of 1000000 the threshold is 15000, so only members above 1.5% of all counts
        // can be listed.
        long threshold = (long) (total * 0.015f);
        Vector result = new Vector();
        for (int k = 0; k < members.length; k++) {
            MemberInfo member = members[k];
            if (member.getLinks().size() < 3 && member.getDepth() < 24 && member.getTotalCount() > threshold
                    && !matchesType(member.getClassRef())) {
                ItemDetails details = new ItemDetails();
                details.source = member.getClassRef();
                // The share of the total is divided by depth and by link count plus one: 40000 of
                // 1000000 at depth 4 with one link gives 4 / 4 / 2 = 0.5.
                details.percent = 100.0f * member.getTotalCount() / total / member.getDepth() / (member.getLinks().size() + 1);
                if (scaled) {
                    // With factor 0.15 a count of 40000 gives length 6000; unscaled entries leave
                    // length untouched and are marked false.
                    details.length = (long) (member.getTotalCount() * factor);
                    details.marked = true;
                } else {
                    details.marked = false;
                }
                result.addElement(details);
            }
        }
        return result;
    }

    /**
     * True when the type's name equals either of two decoded names; members of those types are
     * never listed.
     */
    private boolean matchesType(ClassRef type) {
        return type.getName().equals(decode4("")) || type.getName().equals(decode4(""));
    }

    // Strings are stored XOR-masked with a five-value cycle.
    private static String decode4(String in) {
        char[] chars = in.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
