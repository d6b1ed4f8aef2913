/*
 * Finds members that wait on calls into certain classes. collectEntries tags each member by its
 * class name prefix as category 3, 1 or 0. prepareNode then walks links from untagged members and
 * raises some of them to category 2, based on their targets' categories. Finally each member still
 * at 0 gets an ItemDetails holding its summed wait on links to category 2 or 3 targets.
 */
package app.filter;

import app.core.Diagnostics;
import app.parse.AccessFlags;
import app.parse.Link;
import app.parse.MemberInfo;

import java.util.Enumeration;
import java.util.Vector;

public final class ChainUtil {

    public static boolean hasAttribute(AccessFlags descriptor) {
        return ((descriptor != null) ? (descriptor.hasFlag(0x200000)) : false);
    }

    public static Vector collectEntries(AccessFlags descriptor) {
        Diagnostics.reportFailure(ChainUtil.hasAttribute(descriptor), unscramble(""));
        MemberInfo[] list = descriptor.getMembers();
        Vector chains = new Vector();
        MemberInfo node;
        int i, j, k;
        // Flagged doubles as a visited mark: prefix-matched members start visited, so prepareNode
        // never recurses into them.
        for(i = 0; i < list.length; i++) {
            node = list[i];
            String name = node.getClassRef().getFullName();
            if(name.startsWith(unscramble(""))) {
                list[i].flagged = true;
                list[i].category = 3;
            } else if(name.startsWith(unscramble(""))) {
                list[i].flagged = true;
                list[i].category = 1;
            } else {
                list[i].flagged = false;
                list[i].category = 0;
            }
        }
        for(j = 0; j < list.length; j++) {
            if(!list[j].flagged) {
                prepareNode(list[j]);
            }
        }
        for(k = 0; k < list.length; k++) {
            if(list[k].category != 0) { continue; }
            node = list[k];
            Enumeration links = node.getLinks().elements();
            long wait = 0L;
            while(links.hasMoreElements()) {
                Link link = (Link)links.nextElement();
                // Targets at 2 or 3 count here; members that prepareNode raised to 2 were already
                // skipped above.
                if(link.getTarget().category >= 2L) {
                    wait += link.getWaitTime();
                }
            }
            if(wait > 0L) {
                ItemDetails details = new ItemDetails();
                details.source = node.getClassRef();
                // The percent field carries the raw wait total converted to float, not a ratio.
                details.percent = wait;
                details.length = wait;
                details.marked = true;
                chains.addElement(details);
            }
        }
        return chains;
    }

    private static void prepareNode(MemberInfo node) {
        // The node is marked visited before recursing, so a cycle of links stops here; a target
        // reached again while its own walk is still running is counted with its category at that
        // moment.
        node.flagged = true;
        if(!node.getClassRef().getName().equals(unscramble(""))) { return; }
        int[] count = new int[4];
        Enumeration links = node.getLinks().elements();
        while(links.hasMoreElements()) {
            MemberInfo child = ((Link)links.nextElement()).getTarget();
            if(!child.flagged) {
                prepareNode(child);
            }
            count[(int)child.category] += 1;
        }
        // Target categories [3] give 2; [2, 1] give 2, since no target is 0; [2, 0] depends on the
        // owner name; [1, 0] leaves the node unchanged.
        if(count[3] > 0) {
            node.category = 2;
            return;
        }
        if(count[2] <= 0) { return; }
        if(count[0] == 0) {
            node.category = 2;
            return;
        }
        String name = node.getClassRef().getOwnerName(false);
        if((name.indexOf(unscramble("")) >= 0)
                || (name.indexOf(unscramble("")) >= 0)
                || (name.indexOf(unscramble("")) >= 0)
                || (name.indexOf(unscramble("")) >= 0)) {
            node.category = 2;
        }
        if(Diagnostics.isEnabled()) {
            System.out.println(unscramble("") + (node.category == 2) + unscramble("") + node.getClassRef().getOwnerName(true));
        }
    }

    private ChainUtil() { }

    // Decodes an XOR-masked string.
    private static String unscramble(String input) {
        char[] output = input.toCharArray();
        for(int i = 0, size = output.length; i < size; i++) {
            output[i] ^= (((i % 5) == 0) ? (char)'z' : (((i % 5) == 1) ? (char)'}' : (((i % 5) == 2) ? (char)'O' : (((i % 5) == 3) ? (char)'s' : (char)'O'))));
        }
        return new String(output);
    }

}
