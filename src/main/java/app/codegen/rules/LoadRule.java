package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.FormattedTable;
import app.graph.PairOwnerMatcher;
import app.parse.ParseState;
import app.ui.table.BasePanel2;
import app.ui.table.ResultTable;

public final class LoadRule extends Config {
  public LoadRule() {
    super(
        decodeText(""),
        decodeText(""),
        decodeText(""),
        " ");
  }

  public boolean matchesNode(ParseState formatVisitor) {
    return formatVisitor != null && formatVisitor.getFirstSplit() != null;
  }

  public boolean matchesNetwork(ClassInfo connectionInfo) {
    return connectionInfo != null && connectionInfo.getFirstSplit() != null;
  }

  @Override
  public FormattedTable createHandler(ClassInfo classInfo, FormatOptions formatOptions) {
    return new ServerTimeSummary(classInfo);
  }

  public BasePanel2 createPlan(ClassInfo classInfo, FormatOptions formatOptions) {
    if (!this.matchesNetwork(classInfo)) {
      return null;
    }

    ServerTimeSummary visit = (ServerTimeSummary) this.createHandler(classInfo, formatOptions);
    return new ResultTable(this.getTitle(), visit);
  }

  public boolean sameKind(ParseState first, ParseState second) {
    return (!this.matchesNode(first)) || (!this.matchesNode(second)) ? false : true;
  }

  public BasePanel2 createComparison(
      ClassInfo first, ClassInfo second, FormatOptions formatOptions) {
    ServerTimeSummary tComparer =
        (ServerTimeSummary) this.createHandler(first, formatOptions);
    ServerTimeSummary tComparer2 =
        (ServerTimeSummary) this.createHandler(second, formatOptions);
    PairOwnerMatcher cmp = new PairOwnerMatcher(tComparer, tComparer2);
    return new ResultTable(decodeText("") + this.getTitle(), cmp);
  }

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
