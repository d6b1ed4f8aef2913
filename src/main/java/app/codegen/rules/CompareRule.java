/*
 * Builds a result table for records that have a third split or whose root carries flag 1032.
 * createHandler picks one of two EntryTable kinds depending on whether the third split is present.
 * createPlan wraps that table in a ResultTable under the inherited title. Two matching states can
 * be compared: createComparison builds a table for each record and joins them in a
 * PairOwnerMatcher shown under a decoded prefix plus the title.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.EntryTable;
import app.graph.FormattedTable;
import app.graph.PairOwnerMatcher;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.ResultTable;

public final class CompareRule extends Config {
  public CompareRule() {
    super(
        decodeText(""),
        decodeText(""),
        decodeText(""),
        " ");
  }

  public boolean matchesNode(ParseState state) {
    // && binds tighter than ||, so the state matches when it has a third split, or when it has a
    // descriptor that carries flag 1032. matchesNetwork applies the same test to a class record's
    // root.
    return state != null
        && (state.getThirdSplit() != null
            || state.getDescriptor() != null
                && state.getDescriptor().hasFlag(1032));
  }

  public boolean matchesNetwork(ClassInfo classInfo) {
    return classInfo != null
        && (classInfo.getThirdSplit() != null
            || classInfo.getRoot() != null && classInfo.getRoot().hasFlag(1032));
  }

  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    // For example, a record with both a third split and a flagged root gets PeerTimeSummary; a
    // record with only the flagged root gets MinCostRouter.
    return classInfo.getThirdSplit() != null
        ? new PeerTimeSummary(classInfo)
        : new MinCostRouter(classInfo);
  }

  public BaseView createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    }
    // The cast holds for both branches, as both results are used as EntryTable here.
    EntryTable table =
        (EntryTable) this.createHandler(classInfo, formatOptions);
    return new ResultTable(this.getTitle(), table);
  }

  public boolean sameKind(ParseState first, ParseState second) {
    // True only when both states pass matchesNode; a null state fails it.
    return (!this.matchesNode(first)) || (!this.matchesNode(second)) ? false : true;
  }

  public BaseView createComparison(
      ClassInfo first, ClassInfo second, FormatOptions formatOptions) {
    // Unlike createPlan, no match check runs here before the two tables are built.
    EntryTable firstTable =
        (EntryTable) this.createHandler(first, formatOptions);
    EntryTable secondTable =
        (EntryTable) this.createHandler(second, formatOptions);
    PairOwnerMatcher difference = new PairOwnerMatcher(firstTable, secondTable);
    return new ResultTable(decodeText("") + this.getTitle(), difference);
  }

  /**
   * XORs each character with a constant chosen by its index modulo 5; applying it twice gives back
   * the input.
   */
  private static String decodeText(String s) {
    char[] arr = s.toCharArray();
    int len = arr.length;

    for (int i = 0; i < len; ++i) {
      int et = i;
      char code = arr[et];
      int salt;
      switch (i % 5) {
        case 0:
          salt = 82;
          break;
        case 1:
          salt = 57;
          break;
        case 2:
          salt = 69;
          break;
        case 3:
          salt = 95;
          break;
        default:
          salt = 54;
      }

      arr[et] = (char) (code ^ salt);
    }

    return new String(arr);
  }
}
