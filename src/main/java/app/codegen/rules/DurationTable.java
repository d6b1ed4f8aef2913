/*
 * Ranks the members of the given flags object by wait time per call. A first pass finds the widest
 * wait time and call total, which size the padded text columns. A second pass builds an entry for
 * each member with calls, and the entries are then sorted and stored. Wait times are used as
 * returned, without clamping.
 */
package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class DurationTable extends EntryGraph {
  public DurationTable(AccessFlags accessFlags) {
    // The flags argument carries 16 only when the input has flag 16.
    super(accessFlags.hasFlag(16) ? 16 : 0, 1);
    MemberInfo[] members = accessFlags.getMembers();
    RouteEntry[] result = new RouteEntry[members.length];
    long maxTime = Long.MIN_VALUE;
    long maxCount = Long.MIN_VALUE;
    // find maxima
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      member.getClassRef().getFullName();
      long value = member.getWaitTime();
      if (value > maxTime) {
        maxTime = value;
      }
      value = member.getTotalCount();
      if (value > maxCount) {
        maxCount = value;
      }
    }
    int maxTimeLen = Long.toString(maxTime).length();
    int maxCountLen = Long.toString(maxCount).length();
    int npos = 0;
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      member.getClassRef().getFullName();
      long value = member.getWaitTime();
      long callCount = member.getTotalCount();
      // A member with zero calls gets no entry, which also keeps the division below from hitting
      // zero.
      if (callCount > 0) {
        StringBuffer buffer = new StringBuffer(maxTimeLen + maxCountLen + 3);
        buffer.append(padLeft(maxTimeLen, Long.toString(value)));
        buffer.append(decode(""));
        buffer.append(padRight(maxCountLen, Long.toString(callCount)));
        // This is the per-call value times 1000, rounded down, so 900 over 8 calls gives 112500.
        value = 1000L * value / callCount;
        result[npos++] = new RouteEntry(member.getClassRef(), value, buffer.toString());
      }
    }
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
          key = 106;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 47;
          break;
        case 3:
          key = 26;
          break;
        default:
          key = 125;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
