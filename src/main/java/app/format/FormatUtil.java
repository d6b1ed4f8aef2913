/*
 * Static helpers that turn numbers and digit strings into display text: padding by length,
 * splitting digits into groups of three, and fixed-point output to one or two decimals by scaling,
 * rounding half up and slicing the digit string. Each formatter picks a case from the digit count,
 * with the switch arms laying out short numbers and the final return handling longer ones. The
 * alternate flag is shared with FormatOptions, and formatOneDecimalAlt may flip it after a
 * negative value with four or more digits when FormattedTable.instances is nonzero, so later calls
 * see a changed state.
 */
package app.format;

import app.graph.FormattedTable;

public abstract class FormatUtil
{
  // ## Static Fields:

  public static boolean alternate = false;

  // ## Methods:

  public static String padLeft(String input)
  {
    // Picks the prefix by input length; empty input and inputs longer than nine characters are
    // returned unchanged.
    switch(input.length()) {
      case 1: return xorDecode("")
        + input;

      case 2: return xorDecode("")
        + input;

      case 3: return xorDecode("")
        + input;

      case 4: return xorDecode("")
        + input;

      case 5: return xorDecode("")
        + input;

      case 6: return xorDecode("")
        + input;

      case 7: return xorDecode("")
        + input;

      case 8: return xorDecode("")
        + input;

      // A nine-character input gets one leading space.
      case 9: return " "
        + input;
    }

    return input;
  }

  protected static String groupDigits(String input)
  {
    int length = input.length();

    // Lengths 1 to 3 and above 21 fall through unchanged. For 4 to 21, the first group holds
    // length mod 3 digits (three when that is zero) and each later group three; "1234567" gives
    // "1" + " 234" + " 567".
    switch(length) {
      case 4:
      case 5:
      case 6:

        return	input.substring(0, length - 3) + ' '
          + input.substring(length - 3, length);

      case 7:
      case 8:
      case 9:

        return	input.substring(0, length - 6) + ' '
          + input.substring(length - 6, length - 3) + ' '
          + input.substring(length - 3, length);

      case 10:
      case 11:
      case 12:

        return	input.substring(0, length - 9) + ' '
          + input.substring(length - 9, length - 6) + ' '
          + input.substring(length - 6, length - 3) + ' '
          + input.substring(length - 3, length);

      case 13:
      case 14:
      case 15:

        return	input.substring(0, length - 12) + ' '
          + input.substring(length - 12, length - 9) + ' '
          + input.substring(length - 9, length - 6) + ' '
          + input.substring(length - 6, length - 3) + ' '
          + input.substring(length - 3, length);

      case 16:
      case 17:
      case 18:

        return	input.substring(0, length - 15) + ' '
          + input.substring(length - 15, length - 12) + ' '
          + input.substring(length - 12, length - 9) + ' '
          + input.substring(length - 9, length - 6) + ' '
          + input.substring(length - 6, length - 3) + ' '
          + input.substring(length - 3, length);

      case 19:
      case 20:
      case 21:

        return "" + input.substring(0, length - 18)
          + ' ' + input.substring(length - 18, length - 15)
          + ' ' + input.substring(length - 15, length - 12)
          + ' ' + input.substring(length - 12, length - 9) + ' '
          + input.substring(length - 9, length - 6)
          + ' ' + input.substring(length - 6, length - 3)
          + ' ' + input.substring(length - 3, length);
    }

    return input;
  }

  protected static String formatOneDecimal(double value)
  {
    // Format up to one decimal place.
    if(value >= 0.0D) {
      // Multiplying by ten and adding 0.5 before truncating to long rounds half up to tenths; 2.34
      // gives 23.4 + 0.5 = 23.9, truncated to 23, so digits is "23".
      String digits = Long.toString((long)(10.0D
        *value + .5D));

      int length = digits.length();

      switch(length) {
        case 1: return xorDecode("")
          + digits;

        case 2: return xorDecode("")
          + digits.substring(0, 1) + ""
          + digits.substring(1);

        case 3: return " "
          + digits.substring(0, 2) + ""
          + digits.substring(2);
      }

      // Four or more digits: the last digit is the tenths digit and is split from the rest.
      return digits.substring(0, length - 1)
        + "" + digits.substring(length - 1);
    }

    // Negative values are negated before scaling, so digits holds the magnitude; -1.25 gives 12.5
    // + 0.5 = 13, so digits is "13".
    String digits = Long.toString((long)(-10.0D
      * value + .5D));

    int length = digits.length();

    // Unlike the non-negative branch, a three-digit magnitude goes to the general return.
    switch(length) {
      case 1: return xorDecode("")
        + digits;

      case 2: return xorDecode("")
        + digits.substring(0, 1) + ""
        + digits.substring(1);
    }

    return ""
      + digits.substring(0, length - 1)
      + "" + digits.substring(length - 1);
  }

  protected static String formatOneDecimalAlt(double value)
  {
    // The flag is read on entry, so the flip below is relative to its value before this call.
    boolean alt = alternate;

    if(value >= 0.0D) {
      String digits = Long.toString((long)(10.0D
        * value + .5D));

      int length = digits.length();

      switch(length) {
        case 1: return xorDecode("")
          + digits + xorDecode("");

        case 2: return ""
          + digits.charAt(0) + ""
          + digits.charAt(1) + xorDecode("");

        case 3: return ""
          + digits.substring(0, 2) + ""
          + digits.charAt(2) + xorDecode("");
      }

      return ""
        + digits.substring(0, length - 1)
        + "" + digits.substring(length - 1) + xorDecode("");
    }

    String digits = Long.toString((long)(-10.0D
      * value + .5D));

    int length = digits.length();

    switch(length) {
      case 1: return xorDecode("")
        + digits + xorDecode("");

      case 2: return xorDecode("")
        + digits.charAt(0) + ""
        + digits.charAt(1) + xorDecode("");

      case 3: return xorDecode("")
        + digits.substring(0, 2) + ""
        + digits.charAt(2) + xorDecode("");
    }

    String result = xorDecode("")
      + digits.substring(0, length - 1)
      + "" + digits.substring(length - 1) + xorDecode("");

    // Only negative values reaching this general case can change alternate; every earlier return
    // leaves it as it was.
    if (FormattedTable.instances != 0)
      alternate = !alt;

    return result;
  }

  protected static String formatTwoDecimals(float value)
  {
    // Float arithmetic scales to hundredths and rounds half up; 3.14159 gives 314.159 + 0.5,
    // truncated to 314, so digits is "314".
    String digits = Long.toString((long)(value * 100
      + .5F));
    int length = digits.length();

    switch(length) {
      case 1: return xorDecode("")
        + digits;

      case 2: return xorDecode("")
        + digits;
    }

    // Three or more digits: the last two are the hundredths and the rest the whole part.
    return digits.substring(0, length - 2)
      + "" + digits.substring(length - 2);
  }

  // XOR-decodes a string with a repeating five-value key.
  private static String xorDecode(String input)
  {
    char[] chars = input.toCharArray();
    int n = chars.length;
    for (int i = 0; i < n; i++) {
      // The key position cycles every five characters, and toCharArray gives a fresh array, so
      // input itself is not altered.
      switch (i % 5) {
        case 0: chars[i] = (char)(chars[i] ^ 50); break;
        case 1: chars[i] = (char)(chars[i] ^ 57); break;
        case 2: chars[i] = (char)(chars[i] ^ 105); break;
        case 3: chars[i] = (char)(chars[i] ^ 35); break;
        default: chars[i] = (char)(chars[i] ^ 88); break;
      }
    }
    return new String(chars);
  }
}
