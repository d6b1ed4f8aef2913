/*
 * Builds a ranked table of the root's members by self count per call, and for any chosen row a
 * breakdown of that row's outgoing links. The constructor makes two passes over the members. The
 * first finds the largest count and call total, so both text columns can be padded to a common
 * width. The second builds one entry for each member with at least one call. getGroup later reads
 * the links of the same root, kept in source.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

final class CallTimeTable extends EntryGraph {
  private ClassInfo source;
  private boolean expanded;
  public CallTimeTable(ClassInfo cinfo) {
    // The first flags argument is 1 when the root lacks flag 2, or'ed with 16 when the root has
    // flag 16.
    super((cinfo.getRoot().hasFlag(2) ? 0 : 1) | (cinfo.getRoot().hasFlag(16) ? 16 : 0), 1);
    source = cinfo;
    MemberInfo[] members = source.getRoot().getMembers();
    RouteEntry[] result = new RouteEntry[members.length];
    long maxTime = Long.MIN_VALUE;
    long maxCount = Long.MIN_VALUE;
    // find maxima
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      long value = member.getSelfCount();
      // negative times count as zero
      value = (value < 0) ? 0 : value;
      long callCount = member.getTotalCount();
      if (value > maxTime) {
        maxTime = value;
      }
      if (callCount > maxCount) {
        maxCount = callCount;
      }
    }
    // Column widths are the digit counts of the maxima, so a largest count of 12345 pads every
    // count to five characters.
    int maxTimeLen = Long.toString(maxTime).length();
    int maxCountLen = Long.toString(maxCount).length();
    int npos = 0;
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      long value = member.getSelfCount();
      value = (value < 0) ? 0 : value;
      long callCount = member.getTotalCount();
      // Members with no calls are dropped, which keeps them out of the table and also keeps the
      // division below from using a zero divisor.
      if (callCount > 0) {
        StringBuffer buffer = new StringBuffer(maxTimeLen + maxCountLen + 3);
        buffer.append(padLeft(maxTimeLen, Long.toString(value)));
        buffer.append(decode(""));
        buffer.append(padRight(maxCountLen, Long.toString(callCount)));
        // The value is scaled by 1000 before integer division, so 7 over 4 calls gives 1750.
        value = (1000L * value / callCount);
        result[npos++] = new RouteEntry(member.getClassRef(), value, buffer.toString());
      }
    }
    // Only the first npos slots of result are filled and the rest stay null, so npos is passed on.
    new RouteComparator().sortFirst(result, npos);
    setEntries(result, npos);
  } // Constructor
  public MergeableGraph getGroup(int index) {
    Link[] links = source.getRoot().getLinks();
    ClassRef self = getClassRef(index);
    MergeableGraph g = new MergeableGraph(
        decode("") + self.getName(),
        decode(""),
        false,
        source.getHandle().hasHeartRate(),
        1);
    for (int i = 0, j = links.length; i < j; i++) {
      Link link = links[i];
      // The match below uses reference identity, so a link counts only when its source yields the
      // very ClassRef object held by this row.
      ClassRef ref = link.getSource().getClassRef();
      // only links leaving the selected entry are shown, keyed by their target
      if (ref == self) {
        ref = link.getTarget().getClassRef();
      } else {
        continue;
      }
      long value = link.getWaitTime();
      value = (value < 0) ? 0 : value;
      long callCount = link.getTotalCount();
      // A zero or negative call total is treated as one, so a link with no calls shows its whole
      // wait time times 1000.
      value = 1000L * value / (callCount < 1 ? 1 : callCount);
      g.addItem(ref, value);
    }
    g.finish();
    return g;
  }
  public boolean isGrouped() { return true; }
  public boolean hasHeader() {
    return source.getRoot().hasAnyFlag(18874368);
  }
  public String getTitle() {
    return decode("");
  }
  // decodes an obfuscated string literal
  private static String decode(String s) {
    // Each char is XORed with one of five keys picked by its position mod 5, so applying the
    // method twice returns the input.
    char[] cs = s.toCharArray();
    for (int i = 0, j = cs.length; i < j; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 89;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
