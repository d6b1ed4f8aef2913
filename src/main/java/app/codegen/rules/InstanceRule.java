/*
 * Applies when a parse state has points and a class record has children, the same tests CastRule
 * uses. Here the record and the options' track mode become a FilteredSlots table. That table is
 * shown in a TrackPanel whose last flag is true, where CallRule and CastRule pass false. Records
 * without children get null from createPlan. Comparison is never offered: sameKind returns false
 * and createComparison returns null.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.parse.ParseState;
import app.ui.table.BaseView;
import app.ui.table.TrackPanel;

public final class InstanceRule extends Config {
  public InstanceRule() {
    super(
        decodeText(""),
        decodeText(""),
        decodeText(""),
        " ");
  }

  public boolean matchesNode(ParseState state) {
    return state != null && state.getPoints() != null;
  }

  public boolean matchesNetwork(ClassInfo classInfo) {
    return classInfo != null && classInfo.getChildren() != null;
  }

  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    // Only the track mode is read from the options.
    return new FilteredSlots(classInfo, formatOptions.trackMode);
  }

  public BaseView createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    }
    // The cast holds because createHandler always returns a FilteredSlots.
    FilteredSlots filteredInstances =
        (FilteredSlots) this.createHandler(classInfo, formatOptions);
    return new TrackPanel(this.getTitle(), filteredInstances, true);
  }

  public boolean sameKind(ParseState first, ParseState second) {
    return false;
  }

  public BaseView createComparison(
      ClassInfo first, ClassInfo second, FormatOptions formatOptions) {
    return null;
  }

  /**
   * XORs each character with one of five constants by index modulo 5, so the pattern repeats every
   * five characters.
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
          salt = 26;
          break;
        case 1:
          salt = 10;
          break;
        case 2:
          salt = 58;
          break;
        case 3:
          salt = 101;
          break;
        default:
          salt = 67;
      }

      arr[et] = (char) (code ^ salt);
    }

    return new String(arr);
  }
}
