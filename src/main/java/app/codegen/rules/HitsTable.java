/*
 * Ranks members by self count per call. One pass finds the largest self count and call total to
 * fix padded column widths. A second pass builds an entry for each member with calls, and the
 * entries are sorted and stored. Negative counts are not clamped here.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class HitsTable extends EntryGraph {
  public HitsTable(AccessFlags accessFlags) {
    // The flags argument is fixed at 16, whatever the input's flags.
    super(16, 1);
    MemberInfo[] members = accessFlags.getMembers();
    RouteEntry[] result = new RouteEntry[members.length];
    long maxHits = Long.MIN_VALUE;
    long maxCount = Long.MIN_VALUE;
    // find maxima
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      long value = member.getSelfCount();
      if (value > maxHits) {
        maxHits = value;
      }
      value = member.getTotalCount();
      if (value > maxCount) {
        maxCount = value;
      }
    }
    int maxHitsLen = Long.toString(maxHits).length();
    int maxCountLen = Long.toString(maxCount).length();
    int npos = 0;
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      long value = member.getSelfCount();
      long callCount = member.getTotalCount();
      // Skipping members with no calls avoids a zero divisor.
      if (callCount > 0) {
        StringBuffer buffer = new StringBuffer(maxHitsLen + maxCountLen + 3);
        buffer.append(padLeft(maxHitsLen, Long.toString(value)));
        buffer.append(decode(""));
        buffer.append(padRight(maxCountLen, Long.toString(callCount)));
        // The sort key is hits per call times 1000, so 3 hits over 2 calls gives 1500.
        value = 1000L * value / callCount;
        result[npos++] = new RouteEntry(member.getClassRef(), value, buffer.toString());
      }
    }
    // npos, not members.length, bounds the filled part of result.
    new RouteComparator().sortFirst(result, npos);
    setEntries(result, npos);
  } // Constructor
  public boolean isGrouped() { return true; }
  // decodes an obfuscated string literal
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0, j = cs.length; i < j; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 21;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 114;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
