/*
 * Shows the entries of an EntryGraph as a Swing table. Each row has a value with a bar, an
 * optional percentage of the model total, an optional tag, and a member name split into qualifier,
 * bold short name and signature. The constructor sizes arrays that share one row index. onAttach
 * then loads display options from the frame, updateRows fills the row strings and computeLayout
 * measures them into x positions, which paint uses for bars, highlights and text. findMatches
 * marks rows in selected and cursor walks those matches 1-based; export writes the same rows as
 * text. Several methods branch on BaseView.debugFlag, and the comments below trace the path taken
 * when it is zero.
 */
package app.ui.table;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.Diagnostics;
import app.graph.EntryGraph;
import app.graph.FormattedTable;
import app.filter.MemberMatcher;
import app.parse.ClassRef;
import app.format.FormatOptions;
import app.format.FormatUtil;

public final class RowTable extends SelectablePanel {

   private EntryGraph model;
   /**
    * Value text after digit grouping by formatMode, used for painting; export formats values
    * itself instead.
    */
   private String[] formattedValues;
   private String[] names;
   private String[] shortNames;
   private String[] extras;
   /**
    * Raw row values from the model; computeLayout scans them for startValue and endValue, and
    * paint scales bars from them.
    */
   private long[] values;
   /**
    * Stays null unless the model has a total, which is why showPercent is only set together with
    * hasTotal.
    */
   private String[] percents;
   /**
    * Stays null unless the model is grouped; showTags is gated the same way.
    */
   private String[] tags;
   /**
    * Right edge, before the 8-pixel margin, of the value column plus the percent column when
    * percents are shown; percents right-align here.
    */
   private int nameColumnWidth;
   /**
    * nameColumnWidth widened by the tag column when tags are shown; qualifiers start 3 pixels past
    * it.
    */
   private int detailColumnWidth;
   /**
    * In computeLayout, valueX, percentX and tagX first hold measured text widths and are then
    * rewritten as x coordinates, so they hold positions only after that method finishes.
    */
   private int[] valueX;
   private int[] percentX;
   private int[] tagX;
   private int[] nameX;
   private int[] extraX;
   private boolean showFullNames;
   private boolean showExtras;
   private boolean showPercent;
   private boolean showTags;
   private int formatMode;

   /**
    * Row count is capped at maxSelections, so model rows past the cap are never formatted, drawn,
    * searched or exported.
    */
   public RowTable(String group, EntryGraph graph) {
      super(group, graph.describeFlags());
      model = graph;
      count = model.size();
      if (count > maxSelections) {
         count = maxSelections;
      }

      formattedValues = new String[count];
      names = new String[count];
      shortNames = new String[count];
      extras = new String[count];
      values = new long[count];
      if (model.hasTotal()) {
         percents = new String[count];
      }

      if (model.isGrouped()) {
         tags = new String[count];
      }

      // selected shares its index with the other row arrays and starts with nothing selected.
      selected = new boolean[count];
      selectedCount = 0;
      // Runs before onAttach, which adds the banner panel to the frame if one was built.
      buildBanner();
   }

   public FormattedTable getModel() {
      return model;
   }

   // Builds a bit set of flags from the current model and selection state.
   public int getFlags() {
      // cursor is 1-based over selected rows, so previous-match is offered from the second match
      // on and next-match while matches remain after it; cursor 2 of 3 selected sets both.
      // FLAG_SIXTYFOUR marks that buildBanner produced a panel.
      return 3 | (model != null && model.isPlain() ? FLAG_FOUR : 0) | (model != null && model.hasTotal() ? FLAG_EIGHT : 0) | (model != null && model.isGrouped() ? FLAG_SIXTEEN : 0) | (contentPanel != null ? FLAG_SIXTYFOUR : 0) | FLAG_1048576 | FLAG_4096 | (selectedCount > 0 ? FLAG_HAS_MATCHES : 0) | (1 < cursor ? FLAG_PREVIOUS_MATCH : 0) | (cursor < selectedCount ? FLAG_NEXT_MATCH : 0) | FLAG_FIND;
   }

   public void onAttach(BaseActionPanel frame) {
      // The expectation that no frame is attached yet goes to Diagnostics.reportFailure before the
      // frame is stored.
      Diagnostics.reportFailure(listener == null, decode(""));
      listener = frame;
      // Order matters: updateRows reads the toggles set here, and computeLayout measures the
      // strings updateRows builds.
      loadSettings();
      if (contentPanel != null) {
         listener.addComponent(contentPanel);
      }

      updateRows();
      computeLayout();
      installMouseListener();
   }

   public void onDetach(BaseActionPanel frame) {
      // Mirrors onAttach; the banner panel is removed through listener before that reference is
      // dropped.
      Diagnostics.reportFailure(listener != null, decode(""));
      if (contentPanel != null) {
         listener.removeComponent(contentPanel);
      }

      uninstallMouseListener();
      listener = null;
   }

   private void loadSettings() {
      // The options come from listener.getContext(), so this needs an attached frame.
      Diagnostics.reportFailure(listener != null, decode(""));
      FormatOptions options = listener.getContext();
      showFullNames = options.useGrouping;
      showExtras = options.alwaysSign;
      formatMode = options.limit;
      // Percent and tag display also need support from the model, since their arrays exist only
      // then; a frame option alone cannot turn them on.
      showPercent = options.negativeParens && model.hasTotal();
      showTags = options.useCurrency && model.isGrouped();
   }

   /**
    * Repeats the attach pipeline without touching the banner or mouse listener, then repaints so
    * changed options show at once.
    */
   public void refresh() {
      loadSettings();
      updateRows();
      computeLayout();
      canvas.repaint();
   }

   /**
    * Writes a header of the frame name, a space and the model description, or the frame name alone
    * when the description is null. It then writes one line per row, and finally flushes and closes
    * the writer, so the caller cannot write to it afterwards; the only return gives null.
    */
   public String export(PrintWriter out) {
      int flag = BaseView.debugFlag;
      Diagnostics.reportFailure(listener != null, decode(""));
      String title = model.describeFlags();
      String current = title;
      String header;
      if (flag == 0) {
         if (current != null) {
            header = new StringBuffer().append(listener.getName()).append(' ').append(title).toString();
            if (flag != 0) {
               current = listener.getName();
               header = current;
            }
         } else {
            current = listener.getName();
            header = current;
         }
      } else {
         header = current;
      }

      out.println(header);
      int length = names.length;
      int row = 0;
      int pending;
      if (flag != 0) {
         pending = 0;
      } else {
         pending = 1;
      }

      while (true) {
         if (pending != 0) {
            if (row >= length) {
               out.flush();
               out.close();
               return null;
            }

            pending = 0;
            continue;
         }

         StringBuffer line = new StringBuffer(120);
         // Each line starts with the value run through model.formatNumber and FormatUtil.padLeft,
         // not the digit-grouped formattedValues used on screen.
         line.append(FormatUtil.padLeft(model.formatNumber(values[row])));
         line.append(" ");
         boolean show = showPercent;
         if (flag == 0) {
            if (show) {
               percentDone: {
                  percentPlain: {
                     // The percent text's length picks its prefix: length 6 gets the prefix
                     // returned by decode, length 7 a single space, any other length none; a space
                     // follows in every case.
                     switch (percents[row].length()) {
                        case 6: {
                           line.append(decode(""));
                           line.append(percents[row]);
                           if (flag != 0) {
                              break;
                           }
                           break percentDone;
                        }
                        case 7:
                           break;
                        default:
                           break percentPlain;
                     }

                     line.append(" ");
                     line.append(percents[row]);
                     if (flag == 0) {
                        break percentDone;
                     }
                  }

                  line.append(percents[row]);
               }

               line.append(" ");
            }

            show = showTags;
         }

         // show now reflects showTags; each tag gets a decoded prefix and a trailing space.
         if (show) {
            line.append(decode(""));
            line.append(tags[row]);
            line.append(" ");
         }

         // A non-empty qualifier already ends in a dot, so the three name parts are joined without
         // separators.
         line.append(names[row]);
         line.append(shortNames[row]);
         line.append(extras[row]);
         out.println(line.toString());
         row++;
         pending = 1;
      }
   }

   public String useSelectionForFind() {
      Diagnostics.reportFailure(selectedCount > 0, decode(""));
      // Turns the 1-based cursor into a row index through findSelectedPosition and passes that
      // row's owner name and signature in full form, whatever showFullNames says, to
      // CredentialsDialog; needs at least one match.
      ClassRef ref = model.getClassRef(findSelectedPosition(cursor));
      CredentialsDialog.setThreeValues(ref.getOwnerName(true), ref.getName(), ref.getSignature(true));
      return null;
   }

   public String promptFind() {
      Diagnostics.reportFailure(listener != null, decode(""));
      // Both find prompts go through CredentialsDialog with the attached frame, so they need
      // onAttach first.
      return CredentialsDialog.promptFull(listener);
   }

   public String findAgain() {
      Diagnostics.reportFailure(listener != null, decode(""));
      return CredentialsDialog.readFull(listener);
   }

   // Clears the selection, marks the rows whose entry the matcher accepts and returns a status message.
   public String findMatches(MemberMatcher finder, boolean selectAll) {
      int flag = BaseView.debugFlag;
      Diagnostics.reportFailure(listener != null, decode(""));
      int i = 0;
      int pending;
      if (flag != 0) {
         pending = 0;
      } else {
         pending = 1;
      }

      // The first loop sets every entry of selected to false; i is then reset for the matching
      // pass.
      while (true) {
         if (pending != 0) {
            if (i < selected.length) {
               pending = 0;
               continue;
            }

            i = 0;
            // Matching pass over count rows, which equals selected.length since both are set in
            // the constructor. Each accepted row is marked, but when selectAll is false the pass
            // stops after the first match: matches at rows 2 and 4 leave only row 2 selected.
            if (flag == 0 || flag == 0) {
               while (true) {
                  RowTable table = null;
                  int done;
                  if (i >= count) {
                     done = 1;
                  } else {
                     table = this;
                     done = 0;
                  }

                  while (true) {
                     if (done != 0) {
                        // After matching, cursor returns to the first match and recount refreshes
                        // selectedCount. That count chooses between updateView and a bare repaint,
                        // and picks the message: one for none, one for a single match, otherwise
                        // the count followed by a decoded suffix.
                        cursor = 1;
                        recount();
                        table = this;
                        if (flag == 0) {
                           if (flag == 0) {
                              if (table.selectedCount > 0) {
                                 updateView();
                                 if (flag != 0) {
                                    table = this;
                                    table.canvas.repaint();
                                 }
                              } else {
                                 table = this;
                                 table.canvas.repaint();
                              }
                           } else {
                              table.canvas.repaint();
                           }

                           int found = selectedCount;
                           if (flag == 0) {
                              if (found == 0) {
                                 return decode("");
                              }

                              found = selectedCount;
                           }

                           if (found == 1) {
                              return decode("");
                           }

                           return new StringBuffer().append(Integer.toString(selectedCount)).append(decode("")).toString();
                        }

                        done = 0;
                        continue;
                     }

                     boolean matched = finder.matchesClassInfo(table.model.getClassRef(i));
                     if (flag == 0) {
                        if (!matched) {
                           break;
                        }

                        selected[i] = true;
                        matched = selectAll;
                     }

                     if (matched) {
                        break;
                     }

                     done = 1;
                  }

                  i++;
               }
            }
         } else {
            selected[i] = false;
         }

         i++;
         pending = 1;
      }
   }

   /**
    * Fills each row's value, value text, the three name parts and, when enabled, its percent and
    * tag; it must follow loadSettings because every toggle it reads comes from there.
    */
   private void updateRows() {
      int flag = BaseView.debugFlag;
      int i = 0;
      int pending;
      if (flag != 0) {
         pending = 0;
      } else {
         pending = 1;
      }

      while (true) {
         if (pending != 0) {
            if (i < count) {
               pending = 0;
               continue;
            }

            if (flag == 0) {
               return;
            }
         } else {
            values[i] = model.getValue(i);
            formattedValues[i] = model.groupDigits(model.formatNumber(values[i]), formatMode);
         }

         ClassRef ref = model.getClassRef(i);
         String name = ref.getOwnerName(showFullNames);
         nameDone: {
            nameSet: {
               if (flag == 0) {
                  // An empty owner name leaves the qualifier empty; otherwise a dot is appended so
                  // the short name can follow directly, as "Owner" gives "Owner.".
                  if (!name.equals("")) {
                     break nameSet;
                  }

                  names[i] = "";
               }

               if (flag == 0) {
                  break nameDone;
               }
            }

            names[i] = new StringBuffer().append(name).append('.').toString();
         }

         shortNames[i] = ref.getName();
         RowTable table = this;
         if (flag == 0) {
            // Signatures appear only with showExtras and use the same full-or-short form as the
            // owner name; otherwise the slot holds "" so paint and export can append it
            // unconditionally.
            if (table.showExtras) {
               extras[i] = ref.getSignature(showFullNames);
               if (flag != 0) {
                  table = this;
                  table.extras[i] = "";
               }
            } else {
               table = this;
               table.extras[i] = "";
            }
         } else {
            table.extras[i] = "";
         }

         boolean show = this.showPercent;
         tagDone: {
            RowTable target;
            if (flag == 0) {
               if (show) {
                  // Computed in double arithmetic, so value 250 of total 1000 passes 25.0 to
                  // formatOneDecimalAlt, and a zero total gives infinity or NaN rather than an
                  // exception.
                  percents[i] = FormatUtil.formatOneDecimalAlt(100.0 * values[i] / model.getTotal());
               }

               target = this;
               if (flag != 0) {
                  target.tags[i] = model.getAnnotation(i);
                  break tagDone;
               }

               show = target.showTags;
            }

            // Tags are fetched from model.getAnnotation only when showTags is set.
            if (show) {
               target = this;
               target.tags[i] = model.getAnnotation(i);
            }
         }

         i++;
         pending = 1;
      }
   }

   /**
    * Measures every row with the plain and bold font metrics and turns the widths into column x
    * positions, the bar value range, and rangeStart and rangeEnd. With no rows it returns before
    * allocating any position array, and paint then draws nothing.
    */
   private void computeLayout() {
      int flag = BaseView.debugFlag;
      plainMetrics = canvas.getFontMetrics(BaseView.plainFont);
      boldMetrics = canvas.getFontMetrics(BaseView.boldFont);
      int value = count;
      allocate: {
         if (flag == 0) {
            if (value == 0) {
               return;
            }

            valueX = new int[count];
            value = this.showPercent ? 1 : 0;
            if (flag != 0) {
               break allocate;
            }
         }

         if (value != 0) {
            percentX = new int[count];
         }

         value = showTags ? 1 : 0;
      }

      if (flag == 0) {
         if (value != 0) {
            tagX = new int[count];
         }

         nameX = new int[count];
         extraX = new int[count];
         // Row 0 seeds the widest width and the minimum and maximum, so the loop can compare from
         // the start; visiting row 0 again changes nothing.
         value = plainMetrics.stringWidth(formattedValues[0]);
      }

      int maxValueWidth = value;
      valueX[0] = maxValueWidth;
      startValue = values[0];
      endValue = values[0];
      int i = 0;
      int pending;
      if (flag != 0) {
         pending = 0;
      } else {
         pending = 1;
      }

      while (true) {
         int state;
         minMax: {
            if (pending != 0) {
               if (i < count) {
                  pending = 0;
                  continue;
               }

               long start = startValue;
               state = start < 0L ? -1 : start == 0L ? 0 : 1;
               if (flag == 0) {
                  columns: {
                     if (flag == 0) {
                        // The range is widened to include zero, so 20..90 becomes 0..90 and
                        // -30..-5 becomes -30..0, and every bar in paint can start from a zero
                        // axis.
                        if (state > 0) {
                           startValue = 0L;
                        }

                        if (endValue < 0L) {
                           endValue = 0L;
                        }

                        // Four pixels of padding after the widest value; values right-align at
                        // this edge, and the percent column, when shown, follows after 3 more
                        // pixels.
                        maxValueWidth += 4;
                        nameColumnWidth = maxValueWidth;
                        state = this.showPercent ? 1 : 0;
                        if (flag != 0) {
                           break columns;
                        }
                     }

                     if (state != 0) {
                        int maxPercentWidth = 0;
                        int row = 0;
                        int rowPending;
                        if (flag != 0) {
                           rowPending = 0;
                        } else {
                           rowPending = 1;
                        }

                        while (true) {
                           RowTable table;
                           if (rowPending != 0) {
                              if (row < count) {
                                 rowPending = 0;
                                 continue;
                              }

                              table = this;
                              if (flag == 0) {
                                 table.nameColumnWidth += maxPercentWidth + 3;
                                 break;
                              }
                           } else {
                              table = this;
                           }

                           int width = table.plainMetrics.stringWidth(percents[row]);
                           percentX[row] = width;
                           int candidate = width;
                           if (flag == 0) {
                              if (candidate > maxPercentWidth) {
                                 candidate = width;
                                 maxPercentWidth = candidate;
                              }
                           } else {
                              maxPercentWidth = candidate;
                           }

                           row++;
                           rowPending = 1;
                        }
                     }

                     detailColumnWidth = nameColumnWidth;
                     state = showTags ? 1 : 0;
                  }

                  if (flag == 0) {
                     if (state != 0) {
                        int maxTagWidth = 0;
                        int row = 0;
                        int rowPending;
                        if (flag != 0) {
                           rowPending = 0;
                        } else {
                           rowPending = 1;
                        }

                        while (true) {
                           RowTable table;
                           if (rowPending != 0) {
                              if (row < count) {
                                 rowPending = 0;
                                 continue;
                              }

                              table = this;
                              if (flag == 0) {
                                 // The tag column adds the widest tag, the width of the decoded
                                 // prefix drawn before each tag, and a 3-pixel gap.
                                 table.detailColumnWidth += maxTagWidth + plainMetrics.stringWidth(decode("")) + 3;
                                 break;
                              }
                           } else {
                              table = this;
                           }

                           int width = table.plainMetrics.stringWidth(tags[row]);
                           tagX[row] = width;
                           int candidate = width;
                           if (flag == 0) {
                              if (candidate > maxTagWidth) {
                                 candidate = width;
                                 maxTagWidth = candidate;
                              }
                           } else {
                              maxTagWidth = candidate;
                           }

                           row++;
                           rowPending = 1;
                        }
                     }

                     state = 0;
                  }

                  int maxWidth = state;
                  int row = 0;
                  int rowPending;
                  if (flag != 0) {
                     rowPending = 0;
                  } else {
                     rowPending = 1;
                  }

                  while (true) {
                     if (rowPending != 0) {
                        if (row < count) {
                           rowPending = 0;
                           continue;
                        }

                        // Rows are 16 pixels high below a 3-pixel top margin, so 10 rows give
                        // rangeEnd 163; rangeStart is the right edge of the widest row, and both
                        // are set before updateSize.
                        rangeEnd = 3 + count * 16;
                        rangeStart = 8 + detailColumnWidth + 3 + maxWidth;
                        canvas.updateSize();
                        if (flag == 0) {
                           return;
                        }
                     } else {
                        // Turns the stored text width into a right-aligned x: column width 44 and
                        // text width 30 give 8 + 44 - 30 = 22, so the text ends at x 52.
                        valueX[row] = 8 + maxValueWidth - valueX[row];
                     }

                     int width = this.showPercent ? 1 : 0;
                     positions: {
                        if (flag == 0) {
                           if (width != 0) {
                              // Percents right-align the same way at the end of the combined value
                              // and percent column.
                              percentX[row] = 8 + nameColumnWidth - percentX[row];
                           }

                           width = showTags ? 1 : 0;
                           if (flag != 0) {
                              break positions;
                           }
                        }

                        if (width != 0) {
                           // Every tag starts at one fixed x, 3 pixels past that column.
                           tagX[row] = 8 + nameColumnWidth + 3;
                        }

                        width = plainMetrics.stringWidth(names[row]);
                     }

                     int nameWidth = width;
                     // The bold short name is placed after the measured qualifier and the
                     // signature after the short name, all starting 3 pixels past
                     // detailColumnWidth; maxWidth tracks the widest full name.
                     nameX[row] = 8 + detailColumnWidth + 3 + nameWidth;
                     int shortWidth = nameWidth + boldMetrics.stringWidth(shortNames[row]);
                     extraX[row] = 8 + detailColumnWidth + 3 + shortWidth;
                     int totalWidth = shortWidth + plainMetrics.stringWidth(extras[row]);
                     int candidate = totalWidth;
                     if (flag == 0) {
                        if (candidate > maxWidth) {
                           candidate = totalWidth;
                           maxWidth = candidate;
                        }
                     } else {
                        maxWidth = candidate;
                     }

                     row++;
                     rowPending = 1;
                  }
               }
            } else {
               long current = values[i];
               long start = startValue;
               // Keeps the running minimum and maximum of values over all rows.
               state = current < start ? -1 : current == start ? 0 : 1;
               if (flag != 0) {
                  break minMax;
               }
            }

            if (state < 0) {
               startValue = values[i];
            }

            long current = values[i];
            long end = endValue;
            state = current < end ? -1 : current == end ? 0 : 1;
         }

         if (flag == 0) {
            if (state > 0) {
               endValue = values[i];
            }

            state = plainMetrics.stringWidth(formattedValues[i]);
         }

         int width = state;
         valueX[i] = width;
         int candidate = width;
         if (flag == 0) {
            if (candidate > maxValueWidth) {
               candidate = width;
               maxValueWidth = candidate;
            }
         } else {
            maxValueWidth = candidate;
         }

         i++;
         pending = 1;
      }
   }

   // Draws a value bar for each visible row, then the texts of those rows.
   protected void paint(Graphics g) {
      int flag = BaseView.debugFlag;
      RowTable table = this;
      if (flag == 0) {
         if (table.values == null) {
            return;
         }

         table = this;
      }

      if (table.count != 0) {
         Rectangle clip = g.getClipBounds();
         // Visible rows come from the clip: y 35 and height 40 give rows 2 through 4, since
         // lastRow 5 is exclusive; lastRow is capped at count.
         int firstRow = (clip.y - 3) / 16;
         int lastRow = (clip.y + clip.height - 3) / 16 + 1;
         int limit = lastRow;
         if (flag == 0) {
            if (limit > count) {
               limit = count;
               lastRow = limit;
            }
         } else {
            lastRow = limit;
         }

         long range = endValue - startValue;
         // A range below 1 is treated as 1, so scaling never divides by zero; bars use leftInset
         // less 16 pixels, clamped to zero when the inset is narrower.
         int barWidth = range < 1L ? -1 : (range == 1L ? 0 : 1);
         if (flag == 0) {
            if (barWidth < 0) {
               range = 1L;
            }

            barWidth = leftInset - 16;
         }

         int scale = barWidth;
         int origin = scale;
         if (flag == 0) {
            if (origin < 0) {
               scale = 0;
            }

            // origin is the x of value zero inside the bar area; startValue is at most zero after
            // computeLayout, so start -50, end 150 and width 100 put zero at 25.
            origin = -((int) (startValue * scale / range));
         }

         int base = origin;
         Color barColor = ColorCache.getColor(BaseView.grayColor);
         Color selectedColor = ColorCache.getColor(BaseView.lightYellowColor);
         Color cursorColor = ColorCache.getColor(BaseView.lightCyanColor);
         g.setColor(barColor);
         int position = 1;
         int bound = cursor;
         // The cursor row is highlighted only while 1 <= cursor <= selectedCount; otherwise
         // cursorRow is -1 and matches no row.
         cursorRowFound: {
            if (flag == 0) {
               if (position > bound) {
                  position = -1;
                  break cursorRowFound;
               }

               position = cursor;
               if (flag != 0) {
                  break cursorRowFound;
               }

               bound = selectedCount;
            }

            if (position <= bound) {
               position = findSelectedPosition(cursor);
            } else {
               position = -1;
            }
         }

         int cursorRow = position;
         int row = firstRow;
         int pending;
         if (flag != 0) {
            pending = 0;
         } else {
            pending = 1;
         }

         while (true) {
            int y;
            if (pending != 0) {
               if (row < lastRow) {
                  pending = 0;
                  continue;
               }

               // Text is drawn after all bars so it lies over them, in black with the plain font
               // except the bold short name; baselines sit 3 pixels above each row's bottom.
               g.setColor(ColorCache.getColor(BaseView.blackColor));
               g.setFont(BaseView.plainFont);
               y = firstRow;
               if (flag == 0) {
                  int textRow = y;
                  int textPending;
                  if (flag != 0) {
                     textPending = 0;
                  } else {
                     textPending = 1;
                  }

                  while (true) {
                     if (textPending != 0) {
                        if (textRow >= lastRow) {
                           return;
                        }

                        textPending = 0;
                        continue;
                     }

                     int top = 3 + textRow * 16;
                     g.drawString(formattedValues[textRow], valueX[textRow], top + 16 - 3);
                     boolean show = this.showPercent;
                     if (flag == 0) {
                        if (show) {
                           g.drawString(percents[textRow], percentX[textRow], top + 16 - 3);
                        }

                        show = showTags;
                     }

                     if (show) {
                        g.drawString(new StringBuffer().append(decode("")).append(tags[textRow]).toString(), tagX[textRow], top + 16 - 3);
                     }

                     // Qualifiers share one left edge, while nameX and extraX already include the
                     // widths of the parts before them.
                     g.drawString(names[textRow], 8 + detailColumnWidth + 3, top + 16 - 3);
                     g.setFont(BaseView.boldFont);
                     g.drawString(shortNames[textRow], nameX[textRow], top + 16 - 3);
                     g.setFont(BaseView.plainFont);
                     g.drawString(extras[textRow], extraX[textRow], top + 16 - 3);
                     textRow++;
                     textPending = 1;
                  }
               }
            } else {
               y = 3 + row * 16;
            }

            int top = y;
            int state = row;
            highlight: {
               long rowValue;
               if (flag == 0) {
                  // The cursor highlight takes precedence over the selection highlight on the same
                  // row; both fill the inset strip from one pixel above the row top.
                  if (state == cursorRow) {
                     g.setColor(cursorColor);
                     g.fillRect(1, top - 1, leftInset - 2, 16 - 1);
                     g.setColor(barColor);
                     if (flag == 0) {
                        rowValue = values[row];
                        state = rowValue < 0L ? -1 : rowValue == 0L ? 0 : 1;
                        break highlight;
                     }
                  }

                  state = selected[row] ? 1 : 0;
               }

               if (flag == 0) {
                  if (state != 0) {
                     g.setColor(selectedColor);
                     g.fillRect(1, top - 1, leftInset - 2, 16 - 1);
                     g.setColor(barColor);
                  }

                  rowValue = values[row];
                  state = rowValue < 0L ? -1 : rowValue == 0L ? 0 : 1;
               }
            }

            bar: {
               if (flag == 0) {
                  // Positive values draw rightward from the zero axis: in -50..150 with width 100,
                  // value 100 ends at 75, a bar 50 wide from 8 + 25. Zero and negative values draw
                  // leftward, so -50 fills from 8 to 33; a bar of no width is skipped.
                  if (state > 0) {
                     int end = (int) ((values[row] - startValue) * scale / range);
                     int left = end;
                     int right = base;
                     if (flag == 0) {
                        if (left < right) {
                           end = base;
                        }

                        left = end;
                        right = base;
                     }

                     if (left <= right) {
                        break bar;
                     }

                     g.fillRect(8 + base, top, end - base, 16 - 3);
                     if (flag == 0) {
                        break bar;
                     }
                  }

                  state = (int) ((values[row] - startValue) * scale / range);
               }

               int end = state;
               int left = end;
               int right = base;
               if (flag == 0) {
                  if (left > right) {
                     end = base;
                  }

                  left = end;
                  right = base;
               }

               if (left < right) {
                  g.fillRect(8 + end, top, base - end, 16 - 3);
               }
            }

            row++;
            pending = 1;
         }
      }
   }

   /**
    * Builds the header panel only when the model has a header; otherwise contentPanel stays null,
    * which onAttach, onDetach and getFlags all check.
    */
   private void buildBanner() {
      if (model.hasHeader()) {
         JPanel panel = new JPanel();
         panel.add(new JLabel(new StringBuffer().append(decode("")).append(model.getTitle()).toString()));
         contentPanel = panel;
      }

   }

   // XOR-decodes an embedded string with a repeating five-value key.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for (int i = 0; i < length; i++) {
         char c = chars[i];
         int key;
         // The key depends on the index modulo 5, so position 7 uses the key of position 2. As XOR
         // is its own inverse, applying decode twice returns the input, and the output length
         // equals the input length.
         switch (i % 5) {
            case 0:
               key = 64;
               break;
            case 1:
               key = 100;
               break;
            case 2:
               key = 64;
               break;
            case 3:
               key = 4;
               break;
            default:
               key = 126;
               break;
         }

         chars[i] = (char) (c ^ key);
      }

      return new String(chars);
   }
}
