/*
 * Ranks members by wait time per call, optionally reduced by their child count. Whether that
 * reduction applies depends on flag 1048576 and FormatOptions.debugMode, and the same condition
 * adds 48 to the flags passed to the base class. Both passes apply the identical adjustment, so
 * the column widths found in the first pass fit the values printed in the second.
 */
package app.codegen.rules;

import app.format.FormatOptions;
import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class SelfTimeTable extends EntryGraph {
  public SelfTimeTable(AccessFlags accessFlags) {
    // Flags 4 and 16 are copied through when present, and 48 is added only when flag 1048576 is
    // set outside debug mode.
    super((accessFlags.hasFlag(4) ? 4 : 0) | (accessFlags.hasFlag(16) ? 16 : 0) | ((accessFlags.hasFlag(1048576) && !FormatOptions.debugMode) ? 48 : 0), 1
    );
    MemberInfo[] members = accessFlags.getMembers();
    boolean subtractChildTime = false;
    if (accessFlags.hasFlag(1048576)) {
      if (!FormatOptions.debugMode) {
        subtractChildTime = true;
      }
    }
    RouteEntry[] result = new RouteEntry[members.length];
    int npos = 0;
    long maxTime = Long.MIN_VALUE;
    long maxCount = Long.MIN_VALUE;
    // find maxima
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      long value = member.getWaitTime();
      if (subtractChildTime) {
        // The subtraction can go below zero, so it is clamped: a wait of 50 with a child count of
        // 70 becomes 0.
        value -= member.getChildCount();
        if (value < 0) {
          value = 0;
        }
      }
      long callCount = member.getTotalCount();
      if (value > maxTime) {
        maxTime = value;
      }
      if (callCount > maxCount) {
        maxCount = callCount;
      }
    }
    int maxTimeLen = Long.toString(maxTime).length();
    int maxCountLen = Long.toString(maxCount).length();
    for (int i = 0, j = members.length; i < j; i++) {
      MemberInfo member = members[i];
      long value = member.getWaitTime();
      if (subtractChildTime) {
        value -= member.getChildCount();
        if (value < 0) {
          value = 0;
        }
      }
      long callCount = member.getTotalCount();
      // Members without calls are skipped, so the divisor below is at least 1.
      if (callCount > 0) {
        StringBuffer buffer = new StringBuffer(maxTimeLen + maxCountLen + 3);
        buffer.append(padLeft(maxTimeLen, Long.toString(value)));
        buffer.append(decode(""));
        buffer.append(padRight(maxCountLen, Long.toString(callCount)));
        // This is 1000 times the adjusted time over calls, rounded down, so 30 over 4 calls gives
        // 7500.
        value = (1000L * value / callCount);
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
          key = 100;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 64;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 109;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
