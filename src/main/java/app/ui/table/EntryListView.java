/*
 * Shows a table model's entries as a horizontal bar chart, one 16-pixel row per entry, each with a
 * right-aligned value, an optional percentage column, an optional annotation column, a plain
 * package prefix and a bold name. The constructor sizes the per-row arrays. onAttach and refresh
 * then run readSettings, fillRows and layoutColumns in that order, because each step reads what
 * the one before it wrote; paint then draws only the rows inside the clip. Find support marks
 * matching rows in the inherited selected array, and a 1-based cursor steps through the matches.
 * export writes the same rows as text lines.
 */
package app.ui.table;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.Diagnostics;
import app.filter.MemberMatcher;
import app.format.FormatOptions;
import app.format.FormatUtil;
import app.graph.ColumnarTable;
import app.graph.FormattedTable;
import app.parse.Element;

public final class EntryListView extends SelectablePanel {
   /**
    * Pixel width of the value column, plus the percentage column when it is shown; percentages
    * right-align against it and annotations start 3 pixels after it.
    */
   private int keyWidth;
   /**
    * keyWidth plus the annotation column when shown; prefixes start at 8 + valueWidth + 3.
    */
   private int valueWidth;
   private String[] prefixes;
   private String[] names;
   /**
    * Raw row values, used both for the value text and for bar lengths and the bar scale.
    */
   private long[] values;
   /**
    * layoutColumns first stores measured text widths here, then replaces them with x positions;
    * titleX and extraX go through the same two steps.
    */
   private int[] percentX;
   private boolean showPercent;
   private String[] percents;
   private boolean showPrefix;
   private int maxLength;
   private String[] extras;
   private int[] extraX;
   private int[] titleX;
   /**
    * X where each bold name starts, just after its plain prefix.
    */
   private int[] nameX;
   private boolean showExtra;
   private ColumnarTable model;
   /**
    * Value text per row, formatted and digit-grouped up to maxLength.
    */
   private String[] titles;

	public FormattedTable getModel() {
      return this.model;
   }

	/**
	 * Builds a bit mask from the model's traits, the presence of a header panel and the find
	 * state; with the 1-based cursor at 2 of 3 matches, both the previous-match and next-match
	 * bits are set.
	 */
	public int getFlags() {
      int flags = FLAG_ONE;
      if (this.model != null) {
         if (this.model.isPlain()) {
            flags |= FLAG_FOUR;
         }

         if (this.model.hasTotal()) {
            flags |= FLAG_EIGHT;
         }

         if (this.model.isGrouped()) {
            flags |= FLAG_SIXTEEN;
         }
      }

      if (this.contentPanel != null) {
         flags |= FLAG_SIXTYFOUR;
      }

      flags |= FLAG_1048576;
      flags |= FLAG_8192;
      if (this.selectedCount > 0) {
         flags |= FLAG_HAS_MATCHES;
      }

      if (1 < this.cursor) {
         flags |= FLAG_PREVIOUS_MATCH;
      }

      if (this.cursor < this.selectedCount) {
         flags |= FLAG_NEXT_MATCH;
      }

      flags |= FLAG_FIND;
      return flags;
   }

   /**
    * Row count is clamped to maxSelections, so any rows beyond it are never shown. percents and
    * extras are allocated only when the model has a total or is grouped, and readSettings needs
    * the same traits before it turns those columns on, so code guarded by those flags never reads
    * them while they are null.
    */
   public EntryListView(String caption, ColumnarTable model) {
		super(caption, model.describeFlags());
      this.model = model;
      this.count = this.model.size();
      if (this.count > maxSelections) {
         this.count = maxSelections;
      }

      this.titles = new String[this.count];
      this.prefixes = new String[this.count];
      this.names = new String[this.count];
      this.values = new long[this.count];
      if (this.model.hasTotal()) {
         this.percents = new String[this.count];
      }

      if (this.model.isGrouped()) {
         this.extras = new String[this.count];
      }

      this.selected = new boolean[this.count];
      this.selectedCount = 0;
      this.addLabelPanel();
   }

	/**
	 * The listener must be set before readSettings, which checks it and reads its options;
	 * fillRows needs those options, and layoutColumns needs the filled texts.
	 */
	public void onAttach(BaseActionPanel container) {
      this.listener = container;
      if (this.contentPanel != null) {
         this.listener.addComponent(this.contentPanel);
      }

      this.readSettings();
      this.fillRows();
      this.layoutColumns();
      this.installMouseListener();
   }

	/**
	 * The listener is cleared last because removeComponent is still called on it.
	 */
	public void onDetach(BaseActionPanel container) {
      this.uninstallMouseListener();
      if (this.contentPanel != null) {
         this.listener.removeComponent(this.contentPanel);
      }

      this.listener = null;
   }

   /**
    * The percentage and annotation columns each need both the user option and support from the
    * model.
    */
   private void readSettings() {
      Diagnostics.reportFailure(this.listener != null, decodeString5(""));
      FormatOptions options = this.listener.getContext();
      this.showPrefix = options.useGrouping;
      this.maxLength = options.limit;
      this.showPercent = options.negativeParens && this.model.hasTotal();
      this.showExtra = options.useCurrency && this.model.isGrouped();
   }

	public void refresh() {
      this.readSettings();
      this.fillRows();
      this.layoutColumns();
      this.canvas.repaint();
   }

	/**
	 * The header is the listener name, followed by the model caption when there is one; each row
	 * then becomes one line. The writer is flushed and closed here, and the method returns null.
	 */
	public String export(PrintWriter writer) {
      String caption = this.model.describeFlags();
      String header;
      if (caption != null) {
         header = new StringBuffer().append(this.listener.getName()).append(' ').append(caption).toString();
      } else {
         header = this.listener.getName();
      }

      writer.println(header);
      int length = this.prefixes.length;

      for (int i = 0; i < length; i++) {
         StringBuffer buffer = new StringBuffer(120);
         buffer.append(FormatUtil.padLeft(this.model.formatNumber(this.values[i])));
         buffer.append(" ");
         if (this.showPercent) {
            // pad the percentage column depending on its text length
            switch (this.percents[i].length()) {
               case 6:
                  buffer.append(decodeString5(""));
                  buffer.append(this.percents[i]);
                  break;
               // A 7-character text gets one leading space and any longer or other length gets
               // none.
               case 7:
                  buffer.append(" ");
                  buffer.append(this.percents[i]);
                  break;
               default:
                  buffer.append(this.percents[i]);
                  break;
            }

            buffer.append(" ");
         }

         if (this.showExtra) {
            buffer.append(decodeString5(""));
            buffer.append(this.extras[i]);
            buffer.append(" ");
         }

         buffer.append(this.prefixes[i]);
         buffer.append(this.names[i]);
         writer.println(buffer.toString());
      }

      writer.flush();
      writer.close();
      return null;
   }

	/**
	 * Requires at least one match; passes the package and name of the row under the cursor to
	 * CredentialsDialog.
	 */
	public String useSelectionForFind() {
      Diagnostics.reportFailure(this.selectedCount > 0, decodeString5(""));
      Element element = this.model.getColumn(this.findSelectedPosition(this.cursor));
      CredentialsDialog.setTwoValues(element.getPackageName(), element.getFullName(false));
      return null;
   }

	public String promptFind() {
      Diagnostics.reportFailure(this.listener != null, decodeString5(""));
      return CredentialsDialog.promptName(this.listener);
   }

	public String findAgain() {
      Diagnostics.reportFailure(this.listener != null, decodeString5(""));
      return CredentialsDialog.readName(this.listener);
   }

	/**
	 * Clears every flag first so that matches from an earlier search do not remain. The message
	 * returned depends on whether there are zero, one, or two or more matches, and in the last
	 * case it starts with the count.
	 */
	public String findMatches(MemberMatcher matcher, boolean selectAll) {
      Diagnostics.reportFailure(this.listener != null, decodeString5(""));

      for (int i = 0; i < this.selected.length; i++) {
         this.selected[i] = false;
      }

      // select matching rows; without selectAll only the first match is taken
      for (int i = 0; i < this.count; i++) {
         if (matcher.matchesFieldInfo(this.model.getColumn(i))) {
            this.selected[i] = true;
            if (!selectAll) {
               break;
            }
         }
      }

      // The cursor is a 1-based index among selected rows, so 1 means the first match.
      this.cursor = 1;
      this.recount();
      // The view is only moved when something matched; otherwise a repaint just clears the old
      // highlights.
      if (this.selectedCount > 0) {
         this.updateView();
      } else {
         this.canvas.repaint();
      }

      if (this.selectedCount == 0) {
         return decodeString5("");
      }

      if (this.selectedCount == 1) {
         return decodeString5("");
      }

      return new StringBuffer().append(Integer.toString(this.selectedCount)).append(decodeString5("")).toString();
   }

   /**
    * Fills the display texts for each row from the model, using the options that readSettings
    * read.
    */
   private void fillRows() {
      for (int i = 0; i < this.count; i++) {
         this.values[i] = this.model.getValue(i);
         this.titles[i] = this.model.groupDigits(this.model.formatNumber(this.values[i]), this.maxLength);
         Element element = this.model.getColumn(i);
         if (this.showPrefix) {
            this.prefixes[i] = element.getPackageName();
            if (this.prefixes[i] == null) {
               this.prefixes[i] = "";
            } else {
               // A package such as a.b becomes the prefix a.b. so that prefix and name together
               // read as a qualified name; a null package gives an empty prefix.
               this.prefixes[i] = new StringBuffer().append(this.prefixes[i]).append('.').toString();
            }
         } else {
            this.prefixes[i] = "";
         }

         this.names[i] = element.getFullName(false);
         if (this.showPercent) {
            // For example, a value of 25 with a total of 200 gives 12.5 before formatting.
            this.percents[i] = FormatUtil.formatOneDecimalAlt(100.0 * this.values[i] / this.model.getTotal());
         }

         if (this.showExtra) {
            this.extras[i] = this.model.getAnnotation(i);
         }
      }
   }

   /**
    * Measures every text, finds the value range, turns widths into x positions and sets the canvas
    * extent. With zero rows the arrays are left empty and the scale and extent keep their earlier
    * values.
    */
   private void layoutColumns() {
      this.plainMetrics = this.canvas.getFontMetrics(BaseView.plainFont);
      this.boldMetrics = this.canvas.getFontMetrics(BaseView.boldFont);
      this.titleX = new int[this.count];
      if (this.showPercent) {
         this.percentX = new int[this.count];
      }

      if (this.showExtra) {
         this.extraX = new int[this.count];
      }

      this.nameX = new int[this.count];
      if (this.count == 0) {
         return;
      }

      // Row 0 seeds the widest width and both ends of the value range, so the loop only has to
      // widen them.
      int titleWidth = this.plainMetrics.stringWidth(this.titles[0]);
      this.titleX[0] = titleWidth;
      this.startValue = this.values[0];
      this.endValue = this.values[0];

      for (int i = 0; i < this.count; i++) {
         if (this.values[i] < this.startValue) {
            this.startValue = this.values[i];
         }

         if (this.values[i] > this.endValue) {
            this.endValue = this.values[i];
         }

         int width = this.plainMetrics.stringWidth(this.titles[i]);
         this.titleX[i] = width;
         if (width > titleWidth) {
            titleWidth = width;
         }
      }

      // the bar scale always includes zero
      if (this.startValue > 0L) {
         this.startValue = 0L;
      }

      // For example, values from 5 to 40 give a scale of 0 to 40, and values from -10 to -2 give
      // -10 to 0.
      if (this.endValue < 0L) {
         this.endValue = 0L;
      }

      // 4 pixels of gap after the widest value text.
      titleWidth += 4;
      this.keyWidth = titleWidth;
      if (this.showPercent) {
         int maxWidth = 0;

         for (int i = 0; i < this.count; i++) {
            int width = this.plainMetrics.stringWidth(this.percents[i]);
            this.percentX[i] = width;
            if (width > maxWidth) {
               maxWidth = width;
            }
         }

         this.keyWidth += maxWidth + 3;
      }

      this.valueWidth = this.keyWidth;
      if (this.showExtra) {
         int maxWidth = 0;

         for (int i = 0; i < this.count; i++) {
            int width = this.plainMetrics.stringWidth(this.extras[i]);
            this.extraX[i] = width;
            if (width > maxWidth) {
               maxWidth = width;
            }
         }

         // The annotation column also reserves the width of the fixed text that paint draws before
         // each annotation, plus a 3-pixel gap.
         this.valueWidth += maxWidth + this.plainMetrics.stringWidth(decodeString5("")) + 3;
      }

      int textWidth = 0;

      // turn measured widths into right-aligned x positions
      for (int i = 0; i < this.count; i++) {
         // With a padded titleWidth of 60 and a 40-pixel text, x = 8 + 60 - 40 = 28, so every
         // right edge lands at 68.
         this.titleX[i] = 8 + titleWidth - this.titleX[i];
         if (this.showPercent) {
            this.percentX[i] = 8 + this.keyWidth - this.percentX[i];
         }

         if (this.showExtra) {
            // Annotations are left-aligned, 3 pixels past the key column.
            this.extraX[i] = 8 + this.keyWidth + 3;
         }

         int prefixWidth = this.plainMetrics.stringWidth(this.prefixes[i]);
         this.nameX[i] = 8 + this.valueWidth + 3 + prefixWidth;
         int width = prefixWidth + this.boldMetrics.stringWidth(this.names[i]);
         if (width > textWidth) {
            textWidth = width;
         }
      }

      // Height is a 3-pixel top margin plus 16 per row, so 10 rows give 163; the width reaches to
      // the end of the widest prefix and name.
      this.rangeEnd = 3 + this.count * 16;
      this.rangeStart = 8 + this.valueWidth + 3 + textWidth;
      this.canvas.updateSize();
   }

	/**
	 * Draws bars and highlights first, then all the text on top of them, and only for rows that
	 * the clip touches.
	 */
	protected void paint(Graphics context) {
      if (this.values == null) {
         return;
      }

      if (this.count != 0) {
         Rectangle clipBounds = context.getClipBounds();
         // A clip with y 35 and height 40 gives firstRow (35-3)/16 = 2 and lastRow (75-3)/16 + 1 =
         // 5.
         int firstRow = (clipBounds.y - 3) / 16;
         int lastRow = (clipBounds.y + clipBounds.height - 3) / 16 + 1;
         if (lastRow > this.count) {
            lastRow = this.count;
         }

         // The scale always includes zero, so the range is zero only when every value is zero;
         // clamping it to 1 keeps the divisions valid.
         long range = this.endValue - this.startValue;
         if (range < 1L) {
            range = 1L;
         }

         int barWidth = this.leftInset - 16;
         if (barWidth < 0) {
            barWidth = 0;
         }

         // x offset of the zero line inside the bar area
         int zeroX = -(int) (this.startValue * barWidth / range);
         Color barColor = ColorCache.getColor(BaseView.grayColor);
         Color selectedColor = ColorCache.getColor(BaseView.lightYellowColor);
         Color cursorColor = ColorCache.getColor(BaseView.lightCyanColor);
         context.setColor(barColor);
         int cursorRow;
         // Outside 1..selectedCount no row gets the cursor highlight.
         if (1 <= this.cursor && this.cursor <= this.selectedCount) {
            cursorRow = this.findSelectedPosition(this.cursor);
         } else {
            cursorRow = -1;
         }

         for (int row = firstRow; row < lastRow; row++) {
            int y = 3 + row * 16;
            // The cursor highlight takes precedence over the plain selection highlight for the
            // same row.
            if (row == cursorRow) {
               context.setColor(cursorColor);
               context.fillRect(1, y - 1, this.leftInset - 2, 15);
               context.setColor(barColor);
            } else if (this.selected[row]) {
               context.setColor(selectedColor);
               context.fillRect(1, y - 1, this.leftInset - 2, 15);
               context.setColor(barColor);
            }

            // Positive values grow right from the zero line; in the example above, 30 gives end
            // (30+10)*200/40 = 200, a 150-pixel bar. Zero and negative values grow left, and a
            // zero value draws nothing.
            if (this.values[row] > 0L) {
               int end = (int) ((this.values[row] - this.startValue) * barWidth / range);
               if (end < zeroX) {
                  end = zeroX;
               }

               if (end > zeroX) {
                  context.fillRect(8 + zeroX, y, end - zeroX, 13);
               }
            } else {
               int start = (int) ((this.values[row] - this.startValue) * barWidth / range);
               if (start > zeroX) {
                  start = zeroX;
               }

               if (start < zeroX) {
                  context.fillRect(8 + start, y, zeroX - start, 13);
               }
            }
         }

         context.setColor(ColorCache.getColor(BaseView.blackColor));
         context.setFont(BaseView.plainFont);

         for (int row = firstRow; row < lastRow; row++) {
            int y = 3 + row * 16;
            context.drawString(this.titles[row], this.titleX[row], y + 13 - 2);
            if (this.showPercent) {
               context.drawString(this.percents[row], this.percentX[row], y + 13 - 2);
            }

            if (this.showExtra) {
               context.drawString(new StringBuffer().append(decodeString5("")).append(this.extras[row]).toString(), this.extraX[row], y + 13 - 2);
            }

            context.drawString(this.prefixes[row], 8 + this.valueWidth + 3, y + 13 - 2);
            // Only the name is bold; the font goes back to plain for the next row.
            context.setFont(BaseView.boldFont);
            context.drawString(this.names[row], this.nameX[row], y + 13 - 2);
            context.setFont(BaseView.plainFont);
         }
      }
   }

   /**
    * Only models with a header get a panel; onAttach and onDetach add and remove it, and getFlags
    * reports whether it exists.
    */
   private void addLabelPanel() {
      if (this.model.hasHeader()) {
         JPanel panel = new JPanel();
         panel.add(new JLabel(new StringBuffer().append(decodeString5("")).append(this.model.getTitle()).toString()));
         this.contentPanel = panel;
      }
   }

	/**
	 * XORs each character with a key that repeats every five positions; since XOR undoes itself,
	 * running the result through again gives back the input.
	 */
	private static String decodeString5(String input) {
      char[] chars = input.toCharArray();
      int length = chars.length;

      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 30;
            break;
         case 1:
            key = 74;
            break;
         case 2:
            key = 72;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 58;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars);
   }
}
