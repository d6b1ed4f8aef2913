/*
 * Ranks members by the sum of their in and out counts and records the grand total of those sums
 * through setTotal. Every member gets an entry, including those whose sum is zero. No division or
 * padded text is produced.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.MemberInfo;

final class TotalsTable extends EntryGraph {
  private ClassInfo source;
  public TotalsTable(ClassInfo cinfo) {
    super(2);
    source = cinfo;
    MemberInfo[] entries = source.getRoot().getMembers();
    RouteEntry[] result = new RouteEntry[entries.length];
    long total = 0L;
    for (int i = 0, j = result.length; i < j; i++) {
      MemberInfo member = entries[i];
      long value = member.getInCount() + member.getOutCount(); // in&out mixed
      total += value;
      result[i] = new RouteEntry(member.getClassRef(), value);
    }
    new RouteComparator().sortFirst(result, result.length);
    setEntries(result, result.length);
    setTotal(total);
  } // Constructor
  public boolean hasHeader() {
    return false;
  }
}
