/*
 * Builds a ServerBytesSummary result table for class records that have a first split, using the
 * same tests as LoadRule. createPlan returns null for other records and otherwise wraps the
 * summary in a ResultTable under the inherited title. Two states are comparable when both have a
 * first split. The comparison view joins one summary per record in a PairOwnerMatcher, titled with
 * a decoded prefix before the title.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.graph.PairOwnerMatcher;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.ResultTable;

public final class ValueRule extends Config {
  public ValueRule() {
    super(decodeText(""), decodeText(""), decodeText(""), " ");
  }

  public boolean matchesNode(ParseState state) {
    // A null state, or one with no first split, does not match.
    return state != null && state.getFirstSplit() != null;
  }

  public boolean matchesNetwork(ClassInfo classInfo) {
    return classInfo != null && classInfo.getFirstSplit() != null;
  }

  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    return new ServerBytesSummary(classInfo);
  }

  public BaseView createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    } else {
      // The cast holds because createHandler always returns a ServerBytesSummary.
      ServerBytesSummary table = (ServerBytesSummary)this.createHandler(classInfo, formatOptions);
      return new ResultTable(this.getTitle(), table);
    }
  }

  public boolean sameKind(ParseState first, ParseState second) {
    // Short-circuits, so the second state is not tested once the first fails.
    return this.matchesNode(first) && this.matchesNode(second);
  }

  public BaseView createComparison(ClassInfo classInfo1, ClassInfo classInfo2, FormatOptions formatOptions) {
    // No first-split check runs here before the two summaries are built.
    ServerBytesSummary firstTable = (ServerBytesSummary)this.createHandler(classInfo1, formatOptions);
    ServerBytesSummary secondTable = (ServerBytesSummary)this.createHandler(classInfo2, formatOptions);
    PairOwnerMatcher difference = new PairOwnerMatcher(firstTable, secondTable);
    return new ResultTable(decodeText("") + this.getTitle(), difference);
  }

  /**
   * XORs each character with a constant chosen by its index modulo 5; an empty input returns an
   * empty string.
   */
  private static String decodeText(String string) {
    char[] arr = string.toCharArray();
    int len = arr.length;

    for(int i = 0; i < len; ++i) {
      int et = i;
      char code = arr[et];
      int salt;
      switch(i % 5) {
      case 0:
        salt = 112;
        break;
      case 1:
        salt = 59;
        break;
      case 2:
        salt = 101;
        break;
      case 3:
        salt = 116;
        break;
      default:
        salt = 40;
      }

      arr[et] = (char)(code ^ salt);
    }

    return new String(arr);
  }
}
