package app.codegen.rules;

import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.MemberInfo;

final class HitsTable extends EntryGraph {
  public HitsTable(AccessFlags params) {
    super(16, 1);
    MemberInfo[] params2 = params.getMembers();
    RouteEntry[] result = new RouteEntry[params2.length];
    long maxHits = Long.MIN_VALUE;
    long maxCount = Long.MIN_VALUE;
    // find maxima
    for (int i = 0, j = params2.length; i < j; i++) {
      MemberInfo member = params2[i];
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
    for (int i = 0, j = params2.length; i < j; i++) {
      MemberInfo cdef2 = params2[i];
      long value = cdef2.getSelfCount();
      long cnum = cdef2.getTotalCount();
      if (cnum > 0) {
        StringBuffer buffer = new StringBuffer(maxHitsLen + maxCountLen + 3);
        buffer.append(padLeft(maxHitsLen, Long.toString(value)));
        buffer.append(decode(""));
        buffer.append(padRight(maxCountLen, Long.toString(cnum)));
        value = 1000L * value / cnum;
        result[npos++] = new RouteEntry(cdef2.getClassRef(), value, buffer.toString());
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
