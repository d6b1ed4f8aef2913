/*
 * A NodeStatTable with one NodeStat per group of the class record's parts, each spanning that
 * group's start time to its end time. The superclass argument is 0 when the record's handle is
 * timed and 8 otherwise.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.NodeStatTable;
import app.graph.NodeStat;
import app.parse.GroupNode;

final class RangeNode extends NodeStatTable {
  public RangeNode(ClassInfo classInfo, int mode) {
    super(classInfo.getHandle().isTimed() ? 0 : 8);
    GroupNode[] groups = classInfo.getParts();
    NodeStat[] instSegs = new NodeStat[groups.length];

    for (int index = 0; index < instSegs.length; ++index) {
      instSegs[index] = new NodeStat(
          groups[index],
          groups[index].getStartTime(),
          groups[index].getEndTime());
    }

    // Every group gets an entry, so the count passed is the full array length.
    this.setEntries(instSegs, groups.length);
  }
}
