/*
 * Collects the handle's points that have data into a statistics table sorted by kind. The first
 * pass counts the nodes with data, so the array holds no null slots. The second pass stores each
 * such node with its start and end time, and sortByKind then orders them using counts.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.NodeStatTable;
import app.graph.NodeStat;
import app.parse.GroupedNode;

final class FilteredSlots extends NodeStatTable {
  public FilteredSlots(ClassInfo cinfo, int counts) {
    super(0);
    GroupedNode[] nodes = cinfo.getHandle().getPoints();
    int ntotal = 0;
    for (int i = 0, j = nodes.length; i < j; i++) {
      if (nodes[i].hasData()) {
        ntotal++;
      }
    }
    NodeStat[] es = new NodeStat[ntotal];
    int npos = 0;
    for (int i = 0, j = nodes.length; i < j; i++) {
      if (nodes[i].hasData()) {
        es[npos++] = new NodeStat(nodes[i], nodes[i].getStartTime(), nodes[i].getEndTime());
      }
    }
    setEntries(es, npos);
    sortByKind(counts);
  } // Constructor
}
