/*
 * Applies when a parse state has events and a class record has parts. For such a record it builds
 * a RangeNode table from the parts and shows it in a TrackPanel whose last flag is false.
 * createPlan returns null for records without parts. Comparison is never offered: sameKind returns
 * false and createComparison returns null.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.TrackPanel;

public final class CallRule extends Config {
  public CallRule() {
    super(
        decodeText(""),
        decodeText(""),
        decodeText(""),
        " ");
  }

  public boolean matchesNode(ParseState state) {
    return state != null && state.getEvents() != null;
  }

  public boolean matchesNetwork(ClassInfo classInfo) {
    return classInfo != null && classInfo.getParts() != null;
  }

  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    // The track mode from the options is handed to RangeNode as its mode argument.
    return new RangeNode(classInfo, formatOptions.trackMode);
  }

  public BaseView createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    }
    // The cast holds because createHandler always returns a RangeNode.
    RangeNode table = (RangeNode) this.createHandler(classInfo, formatOptions);
    return new TrackPanel(this.getTitle(), table, false);
  }

  public boolean sameKind(ParseState first, ParseState second) {
    return false;
  }

  public BaseView createComparison(
      ClassInfo first, ClassInfo second, FormatOptions formatOptions) {
    return null;
  }

  /**
   * Uses the same position-modulo-5 XOR scheme as the other rules, with its own five constants.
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
          salt = 18;
          break;
        case 1:
          salt = 91;
          break;
        case 2:
          salt = 46;
          break;
        case 3:
          salt = 5;
          break;
        default:
          salt = 32;
      }

      arr[et] = (char) (code ^ salt);
    }

    return new String(arr);
  }
}
