/*
 * Wraps every child node of the class info, without filtering, as an entry holding its start and
 * end time. The flags argument is 0 for timed handles and 8 otherwise, and no sorting is applied
 * here.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.NodeStatTable;
import app.graph.NodeStat;
import app.parse.GroupedNode;

final class RowTable extends NodeStatTable {
  public RowTable(ClassInfo cinfo, int counts) {
    super((cinfo.getHandle().isTimed() ? 0 : 8));
    GroupedNode[] nodes = cinfo.getChildren();
    NodeStat[] entries = new NodeStat[nodes.length];
    for (int i = 0, j = nodes.length; i < j; i++) {
      entries[i] = new NodeStat(nodes[i], nodes[i].getStartTime(), nodes[i].getEndTime());
    }
    setEntries(entries, entries.length);
  } // Constructor
}
