package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryTable2;
import app.graph.NodeStat;
import app.parse.GroupedNode;

final class RowTable extends EntryTable2 {
  public RowTable(ClassInfo cinfo, int counts) {
    super((cinfo.getNode().isVisible() ? 0 : 8));
    GroupedNode[] nodes = cinfo.getGroupedNodes();
    NodeStat[] entries = new NodeStat[nodes.length];
    for (int i = 0, j = nodes.length; i < j; i++) {
      entries[i] = new NodeStat(nodes[i], nodes[i].getInCount(), nodes[i].getOutCount());
    }
    setEntries(entries, entries.length);
  } // Constructor
}
