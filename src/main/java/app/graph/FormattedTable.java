/*
 * Renders a column of labeled long values as text: subclasses supply size, getLabel and getValue,
 * and the methods here format, pad and group the numbers around them. The mode chosen at
 * construction selects plain digits or a thousandths layout, and formatNumber, computeWidths,
 * measureWidth and groupDigits branch on it. computeWidths caches the widest formatted value in
 * maxWidth, which groupDigits later reads, so it should run once the values are in place. Optional
 * hooks such as isGrouped and getAnnotation switch cell rendering to parenthesized annotations,
 * and describeFlags turns the flag bits into text.
 */
package app.graph;

import app.core.Diagnostics;
import app.format.FormatUtil;
import java.io.PrintWriter;

public abstract class FormattedTable {
   public static final int PLAIN_STYLE = 0;
   public static final int THOUSANDTHS_STYLE = 1;
   /**
    * THOUSANDTHS_STYLE selects the thousandths branches; any other value, not only PLAIN_STYLE,
    * falls through to the plain digit rules, though isPlain is true only for zero.
    */
   private int mode;
   /**
    * A total of zero counts as no total in hasTotal.
    */
   private long total;
   /**
    * Set only by computeWidths and zero until it runs; groupDigits compares it against its limit.
    */
   private int maxWidth;
   public static final int FLAG_NONE = 0;
   public static final int FLAG_ONE = 1;
   public static final int FLAG_TWO = 2;
   public static final int FLAG_FOUR = 4;
   public static final int FLAG_EIGHT = 8;
   public static final int FLAG_SIXTEEN = 16;

   public static final int FLAG_THIRTY_TWO = 32;
   protected int flags;
   public static int instances = 0;

   protected FormattedTable(int flags, int mode) {
      this.flags = flags;
      this.mode = mode;
   }

   protected FormattedTable(int flags) {
      this(flags, 0);
   }

   protected FormattedTable() {
      this(0);
   }

   public abstract int size();

   public abstract String getLabel(int index);

   public abstract long getValue(int index);

   /**
    * The default hooks describe an ungrouped table with no annotations, header, groups, details or
    * title; subclasses override whichever they support.
    */
   public boolean isGrouped() {
      return false;
   }

   public String getAnnotation(int index) {
      return null;
   }

   public final boolean hasTotal() {
      return this.total != 0L;
   }

   public final boolean isPlain() {
      return this.mode == PLAIN_STYLE;
   }

   public final long getTotal() {
      return this.total;
   }

   protected final void setTotal(long total) {
      this.total = total;
   }

   public final int getFlags() {
      return this.flags;
   }

   protected final int getMode() {
      return this.mode;
   }

   public final int getMaxWidth() {
      return this.maxWidth;
   }

   /**
    * Only the smallest and largest values are formatted, since one of those two sets the width;
    * e.g. plain values 5, 40, 1200 give lengths 1 and 4, so maxWidth becomes 4. An empty table
    * stores 0.
    */
   public final void computeWidths() {
      int width = this.size();
      if (width > 0) {
         long min = this.getValue(0);
         long max = min;

         for(int index = 1; index < width; ++index) {
            long value = this.getValue(index);
            if (value < min) {
               min = value;
            }

            if (value > max) {
               max = value;
            }
         }

         width = Math.max(this.formatNumber(min).length(), this.formatNumber(max).length());
      }

      this.maxWidth = width;
   }

   /**
    * Long.MIN_VALUE has no positive counterpart, so it is replaced by -Long.MAX_VALUE first;
    * negating it directly would give MIN_VALUE back and recurse without end. Other negatives are
    * formatted through their magnitude.
    */
   public final String formatNumber(long value) {
      if (value == Long.MIN_VALUE) {
         return this.formatNumber(-9223372036854775807L);
      } else if (value < 0L) {
         return "" + this.formatNumber(-value);
      } else {
         String digits = Long.toString(value);
         switch(this.mode) {
         // Values of four or more digits are split before the last three, e.g. 12345 into "12" and
         // "345" joined through a string literal; shorter ones get a prefix from xorWithKey.
         case THOUSANDTHS_STYLE:
            switch(digits.length()) {
            case 1:
               return xorWithKey("") + digits;
            case 2:
               return xorWithKey("") + digits;
            case 3:
               return xorWithKey("") + digits;
            default:
               return digits.substring(0, digits.length() - 3) + "" + digits.substring(digits.length() - 3);
            }
         default:
            return digits;
         }
      }
   }

   /**
    * Pads by the gap between width and text length: a gap of 1 adds one space, gaps of 2 to 12 use
    * a prefix from xorWithKey, and any other gap, including zero, negative or above 12, returns
    * text unchanged.
    */
   public final String padLeft(int width, String text) {
      switch(width - text.length()) {
      case 1:
         return " " + text;
      case 2:
         return xorWithKey("") + text;
      case 3:
         return xorWithKey("") + text;
      case 4:
         return xorWithKey("") + text;
      case 5:
         return xorWithKey("") + text;
      case 6:
         return xorWithKey("") + text;
      case 7:
         return xorWithKey("") + text;
      case 8:
         return xorWithKey("") + text;
      case 9:
         return xorWithKey("") + text;
      case 10:
         return xorWithKey("") + text;
      case 11:
         return xorWithKey("") + text;
      case 12:
         return xorWithKey("") + text;
      default:
         return text;
      }
   }

   /**
    * Mirrors padLeft but puts the filler after text, with the same 1 to 12 gap range.
    */
   public final String padRight(int width, String text) {
      switch(width - text.length()) {
      case 1:
         return text + " ";
      case 2:
         return text + xorWithKey("");
      case 3:
         return text + xorWithKey("");
      case 4:
         return text + xorWithKey("");
      case 5:
         return text + xorWithKey("");
      case 6:
         return text + xorWithKey("");
      case 7:
         return text + xorWithKey("");
      case 8:
         return text + xorWithKey("");
      case 9:
         return text + xorWithKey("");
      case 10:
         return text + xorWithKey("");
      case 11:
         return text + xorWithKey("");
      case 12:
         return text + xorWithKey("");
      default:
         return text;
      }
   }

   /**
    * Grouping applies only when maxWidth exceeds the limit (limit + 4 in thousandths mode), so
    * computeWidths must have run first; lengths outside the listed cases come back unchanged.
    */
   public final String groupDigits(String digits, int limit) {
      switch(this.mode) {
      case THOUSANDTHS_STYLE:
         if (this.maxWidth <= limit + 4) {
            return digits;
         }

         // Thousandths mode keeps the last seven characters as one block and groups the rest in
         // threes, e.g. "123456789" becomes "12 3456789" and "12345678901" becomes "1 234
         // 5678901".
         switch(digits.length()) {
         case 8:
         case 9:
         case 10:
            return digits.substring(0, digits.length() - 7) + ' ' + digits.substring(digits.length() - 7, digits.length());
         case 11:
         case 12:
         case 13:
            return digits.substring(0, digits.length() - 10) + ' ' + digits.substring(digits.length() - 10, digits.length() - 7) + ' ' + digits.substring(digits.length() - 7, digits.length());
         case 14:
         case 15:
         case 16:
            return digits.substring(0, digits.length() - 13) + ' ' + digits.substring(digits.length() - 13, digits.length() - 10) + ' ' + digits.substring(digits.length() - 10, digits.length() - 7) + ' ' + digits.substring(digits.length() - 7, digits.length());
         case 17:
         case 18:
         case 19:
            return digits.substring(0, digits.length() - 16) + ' ' + digits.substring(digits.length() - 16, digits.length() - 13) + ' ' + digits.substring(digits.length() - 13, digits.length() - 10) + ' ' + digits.substring(digits.length() - 10, digits.length() - 7) + ' ' + digits.substring(digits.length() - 7, digits.length());
         case 20:
         case 21:
         case 22:
            return digits.substring(0, digits.length() - 19) + ' ' + digits.substring(digits.length() - 19, digits.length() - 16) + ' ' + digits.substring(digits.length() - 16, digits.length() - 13) + ' ' + digits.substring(digits.length() - 13, digits.length() - 10) + ' ' + digits.substring(digits.length() - 10, digits.length() - 7) + ' ' + digits.substring(digits.length() - 7, digits.length());
         default:
            return digits;
         }
      default:
         if (this.maxWidth <= limit) {
            return digits;
         }

         // Plain mode groups from the right in threes, e.g. "1234567" becomes "1 234 567"; strings
         // of three or fewer, or more than 21, characters are returned as is.
         switch(digits.length()) {
         case 4:
         case 5:
         case 6:
            return digits.substring(0, digits.length() - 3) + ' ' + digits.substring(digits.length() - 3, digits.length());
         case 7:
         case 8:
         case 9:
            return digits.substring(0, digits.length() - 6) + ' ' + digits.substring(digits.length() - 6, digits.length() - 3) + ' ' + digits.substring(digits.length() - 3, digits.length());
         case 10:
         case 11:
         case 12:
            return digits.substring(0, digits.length() - 9) + ' ' + digits.substring(digits.length() - 9, digits.length() - 6) + ' ' + digits.substring(digits.length() - 6, digits.length() - 3) + ' ' + digits.substring(digits.length() - 3, digits.length());
         case 13:
         case 14:
         case 15:
            return digits.substring(0, digits.length() - 12) + ' ' + digits.substring(digits.length() - 12, digits.length() - 9) + ' ' + digits.substring(digits.length() - 9, digits.length() - 6) + ' ' + digits.substring(digits.length() - 6, digits.length() - 3) + ' ' + digits.substring(digits.length() - 3, digits.length());
         case 16:
         case 17:
         case 18:
            return digits.substring(0, digits.length() - 15) + ' ' + digits.substring(digits.length() - 15, digits.length() - 12) + ' ' + digits.substring(digits.length() - 12, digits.length() - 9) + ' ' + digits.substring(digits.length() - 9, digits.length() - 6) + ' ' + digits.substring(digits.length() - 6, digits.length() - 3) + ' ' + digits.substring(digits.length() - 3, digits.length());
         case 19:
         case 20:
         case 21:
            return digits.substring(0, digits.length() - 18) + ' ' + digits.substring(digits.length() - 18, digits.length() - 15) + ' ' + digits.substring(digits.length() - 15, digits.length() - 12) + ' ' + digits.substring(digits.length() - 12, digits.length() - 9) + ' ' + digits.substring(digits.length() - 9, digits.length() - 6) + ' ' + digits.substring(digits.length() - 6, digits.length() - 3) + ' ' + digits.substring(digits.length() - 3, digits.length());
         default:
            return digits;
         }
      }
   }

   public final String formatCell(int index) {
      return this.formatNumber(this.getValue(index));
   }

   /**
    * Computes the same width as computeWidths without storing it; a grouped table instead uses the
    * first annotation's length plus 2 for the parentheses appendCell adds, so "ab" gives 4. An
    * empty table gives 0.
    */
   public final int measureWidth() {
      int count = this.size();
      if (count == 0) {
         return 0;
      } else if (this.isGrouped()) {
         return this.getAnnotation(0).length() + 2;
      } else {
         long min = this.getValue(0);
         long max = min;

         for(int index = 1; index < count; ++index) {
            long value = this.getValue(index);
            if (value < min) {
               min = value;
            }

            if (value > max) {
               max = value;
            }
         }

         return Math.max(this.formatNumber(min).length(), this.formatNumber(max).length());
      }
   }

   /**
    * Grouped tables print the annotation in parentheses and ignore width; otherwise the formatted
    * value is right-padded to width.
    */
   public final void appendCell(StringBuffer buffer, int index, int width) {
      if (this.isGrouped()) {
         buffer.append('(');
         buffer.append(this.getAnnotation(index));
         buffer.append(')');
         return;
      }

      buffer.append(this.padRight(width, this.formatCell(index)));
   }

   /**
    * Returns null when no flag is set. Bits are taken in the fixed order 4, 2, 1, 8, 16, 32, each
    * appending its text and being cleared by its complement mask (-5 is ~4), with a separator
    * between pieces while bits remain; flags 5 yield the text for 4, a separator, then the text
    * for 1.
    */
   public final String describeFlags() {
      if (this.flags == 0) {
         return null;
      } else {
         StringBuffer buffer = new StringBuffer("");
         int remaining = this.flags;

         while(remaining != 0) {
            if ((remaining & FLAG_FOUR) != 0) {
               buffer.append(xorWithKey(""));
               remaining &= -5;
            } else if ((remaining & FLAG_TWO) != 0) {
               buffer.append(xorWithKey(""));
               remaining &= -3;
            } else if ((remaining & FLAG_ONE) != 0) {
               buffer.append(xorWithKey(""));
               remaining &= -2;
            } else if ((remaining & FLAG_EIGHT) != 0) {
               buffer.append(xorWithKey(""));
               remaining &= -9;
            } else if ((remaining & FLAG_SIXTEEN) != 0) {
               buffer.append(xorWithKey(""));
               remaining &= -17;
            } else if ((remaining & FLAG_THIRTY_TWO) != 0) {
               buffer.append(xorWithKey(""));
               remaining &= -33;
            } else {
               // an unknown flag bit is left over
               Diagnostics.reportFailure(false, xorWithKey(""));
               // No branch can clear bits outside the six known flags, so the loop stops here
               // after the report rather than repeating forever.
               break;
            }

            if (remaining != 0) {
               buffer.append(xorWithKey(""));
            }
         }

         buffer.append("");
         return buffer.toString();
      }
   }

   public boolean hasHeader() {
      return false;
   }

   public MergeableGraph getGroup(int index) {
      return null;
   }

   public PairWeightTable getDetail(int index) {
      return null;
   }

   public String getTitle() {
      return null;
   }

   /**
    * Each row is the padded formatted value, a space and the label; the writer is flushed once
    * after all rows.
    */
   public final void writeTo(PrintWriter writer) {
      for(int index = 0; index < this.size(); ++index) {
         writer.print(FormatUtil.padLeft(this.formatCell(index)));
         writer.print(" ");
         writer.println(this.getLabel(index));
      }

      writer.flush();
   }

   /**
    * XORs each character with a key that cycles through five values by position (index mod 5) and
    * returns the result as a new string, leaving the input unchanged.
    */
   private static String xorWithKey(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 75;
            break;
         case 1:
            key = 2;
            break;
         case 2:
            key = 48;
            break;
         case 3:
            key = 1;
            break;
         default:
            key = 34;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars);
   }
}
