/*
 * Collects the handle's events that have data into a statistics table and orders them by kind. A
 * counting pass sizes the array exactly, so it has no empty slots. A second pass then fills it
 * with each node's start and end time, before sortByKind runs with counts.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.NodeStatTable;
import app.graph.NodeStat;
import app.parse.GroupNode;

final class FilteredRows extends NodeStatTable {
  public FilteredRows(ClassInfo cinfo, int counts) {
    super(0);
    GroupNode[] nodes = cinfo.getHandle().getEvents();
    int ntotal = 0;
    for (int i = 0, j = nodes.length; i < j; i++) {
      if (nodes[i].hasData()) {
        ntotal++;
      }
    }
    NodeStat[] entries = new NodeStat[ntotal];
    int npos = 0;
    for (int i = 0, j = nodes.length; i < j; i++) {
      if (nodes[i].hasData()) {
        entries[npos++] = new NodeStat(nodes[i], nodes[i].getStartTime(), nodes[i].getEndTime());
      }
    }
    setEntries(entries, npos);
    sortByKind(counts);
  } // Constructor
}
