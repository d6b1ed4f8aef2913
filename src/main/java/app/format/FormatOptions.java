/*
 * Holds a mutable set of number-formatting settings, filled with defaults by the constructor and
 * duplicated by copy. Construction reads the shared FormatUtil.alternate flag and, when it is set,
 * increments FormattedTable.instances, which FormatUtil later checks.
 */
package app.format;

import app.graph.FormattedTable;

public final class FormatOptions
  implements Cloneable
{
  // ## Constants:

  public static final int defaultLimit = 5;

  // ## Static Fields:

  public static boolean debugMode = false;

  // ## Instance Fields:

  public int limit;
  public boolean useGrouping;
  public boolean alwaysSign;
  public boolean negativeParens;
  public boolean useCurrency;
  public boolean usePercent;
  public boolean includeSymbol;
  public String groupSeparator;
  public String directory;
  public int trackMode;

  // ## Constructors:

  public FormatOptions()
  {
    boolean alt = FormatUtil.alternate;

    limit = defaultLimit;
    useGrouping = true;
    alwaysSign = false;
    negativeParens = false;
    useCurrency = false;
    usePercent = false;
    includeSymbol = true;
    groupSeparator = ".";
    directory = ".";
    trackMode = 0;

    if (alt) FormattedTable.instances += 1;
  }

  // ## Methods:

  public FormatOptions copy()
  {
    try {
      // Object.clone makes a field-by-field copy, so the copy and the original refer to the same
      // String objects.
      return (FormatOptions)clone();
    }
    catch(CloneNotSupportedException ex) {
      // The class implements Cloneable, so Object.clone does not throw here; this branch falls
      // back to a fresh default instance.
      return new FormatOptions();
    }
  }
}
