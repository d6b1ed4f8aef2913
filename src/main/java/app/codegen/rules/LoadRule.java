/*
 * Builds a ServerTimeSummary result table for class records that have a first split and shows it
 * in a ResultTable under the inherited title. The same first-split test is applied to parse states
 * in matchesNode and to class records in matchesNetwork. Two states are comparable only when both
 * have a first split. The comparison view pairs one summary per record through a PairOwnerMatcher,
 * with a decoded prefix before the title.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.graph.PairOwnerMatcher;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.ResultTable;

public final class LoadRule extends Config {
  public LoadRule() {
    super(
        decodeText(""),
        decodeText(""),
        decodeText(""),
        " ");
  }

  public boolean matchesNode(ParseState state) {
    // A null state, or one with no first split, does not match.
    return state != null && state.getFirstSplit() != null;
  }

  public boolean matchesNetwork(ClassInfo classInfo) {
    return classInfo != null && classInfo.getFirstSplit() != null;
  }

  @Override
  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    return new ServerTimeSummary(classInfo);
  }

  public BaseView createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    }

    // The cast holds because createHandler always returns a ServerTimeSummary.
    ServerTimeSummary table = (ServerTimeSummary) this.createHandler(classInfo, formatOptions);
    return new ResultTable(this.getTitle(), table);
  }

  public boolean sameKind(ParseState first, ParseState second) {
    // True only when both states pass matchesNode.
    return (!this.matchesNode(first)) || (!this.matchesNode(second)) ? false : true;
  }

  public BaseView createComparison(
      ClassInfo first, ClassInfo second, FormatOptions formatOptions) {
    // The first-split test is not repeated here before the two summaries are built.
    ServerTimeSummary firstTable =
        (ServerTimeSummary) this.createHandler(first, formatOptions);
    ServerTimeSummary secondTable =
        (ServerTimeSummary) this.createHandler(second, formatOptions);
    PairOwnerMatcher difference = new PairOwnerMatcher(firstTable, secondTable);
    return new ResultTable(decodeText("") + this.getTitle(), difference);
  }

  /**
   * XORs each character with a constant chosen by index modulo 5; index 7 uses the case for 7 % 5
   * = 2.
   */
  private static String decodeText(String string) {
    char[] arr = string.toCharArray();
    int len = arr.length;

    for (int i = 0; i < len; ++i) {
      int et = i;
      char code = arr[et];
      int salt;
      switch (i % 5) {
        case 0:
          salt = 18;
          break;
        case 1:
          salt = 103;
          break;
        case 2:
          salt = 101;
          break;
        case 3:
          salt = 65;
          break;
        default:
          salt = 46;
      }

      arr[et] = (char) (code ^ salt);
    }

    return new String(arr);
  }
}
