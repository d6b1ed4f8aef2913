/*
 * Scores a profile node by splitting its measured time into numbered slots, turning those slots
 * into shares of the node's span in a FloatTable, and storing a weighted cost back on the node.
 * createView first gathers per-member times and then adjusts them with the node's counts, sizes
 * and timed range. It then removes any amount by which the slot sums exceed the measured time,
 * trimming slots in a fixed order. If that fails, or there is too little time, it stores a
 * fallback cost from slots 1 and 8 and returns the text style instead. The static palettes pick
 * which slots a table shows, and the static accessors read and write this scorer's display fields
 * for code in the same package.
 */
package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import app.ui.table.FloatTable;
import app.ui.table.SlotIndex;

import java.io.BufferedReader;

public final class RatingScorer extends ParseState {

  /**
   * Slot layout used when the node has a timed range but no sizes; it lists slot 10 but not slot
   * 9.
   */
  private static final SlotIndex fullPalette;
  /**
   * Slot layout used when the node has both sizes and a timed range; it is the only one listing
   * both slot 9 and slot 10.
   */
  private static final SlotIndex extendedPalette;
  /**
   * Slot layout used when the node has sizes but no timed range; it lists slot 9 but not slot 10.
   */
  private static final SlotIndex compactPalette;
  private String title2;
  private String footer;
  private String subtitle2;
  private String caption;
  private boolean compact;
  private boolean reversed;
  private int cursorX;
  private int cursorY;
  long total;

  protected RatingScorer(String name) {
    super(name);
    title = decodeString2("");
    subtitle = decodeString2("");
    hasElevation = true;
    hasPower = true;
    version = 2;
    summary = decodeString2("");
    reversed = false;
    compact = false;
    // Both cursor coordinates start at -1 and change only through setCursorX and setCursorY.
    cursorX = -1;
    cursorY = -1;
  }

  /**
   * Body parsing is handed to a MapLoader that is given this scorer together with the reader and
   * writer.
   */
  protected SpecParser parseBody(BufferedReader reader, Logger writer) {
    return new MapLoader(this, reader, writer);
  }


  /**
   * Returns a table of slot shares, or createTextStyle(PALETTE) when there are no counters,
   * hasFlag(4608) is false, or the times fail validation. As a side effect it sets the base and
   * wait costs on the node, and it sets the idle cost only on the valid path.
   */
  public final FloatTable createView(ProfileNode profile) {
    AccessFlags methods = profile.getCounters();
    long totalTicks = profile.getDuration();
    FloatTable table = null;

    if (methods == null) {
      return createTextStyle(PALETTE);
    }
    if (!methods.hasFlag(4608)) {
      return createTextStyle(PALETTE);
    }
    // hasMask is true whenever hasStack is, so in that case every member's GC time is read as its
    // stack base.
    boolean hasStack = profile.hasCounts() && methods.hasFlag(1 << 14);
    boolean hasMask = hasStack || methods.hasFlag(16384);
    MemberInfo[] members = methods.getMembers();
    long slot1Time = 0L;
    long measuredTime = 0L;
    long slot4Time = 0L;
    long slot3Time = 0L;
    long slot8Time = 0L;
    long slot5Time = 0L;
    long slot2Time = 0L;
    long slot9Time = 0L;
    long slot10Time = 0L;
    int count = members.length;
    int slot = 0;
    // For each member, the wait time goes to the measured total, the child count goes to slot 1
    // and the stack base goes to slot 8. What remains is split into the gc, jit, jvm and library
    // slots.
    while (slot < count) {
      Percentiles shares = members[slot].getClassRef().getInfo();
      long ticks = members[slot].getWaitTime();
      long childCount = members[slot].getChildCount();
      long stackBase = 0L;
      if (hasMask)
        stackBase = members[slot].getGcTime();
      // The remainder is clamped at zero so that a member whose children and GC time exceed its
      // own ticks adds nothing negative to the shared slots.
      long rest = ticks - childCount - stackBase;
      if (rest < 0L)
        rest = 0L;
      // the rest of the member's time is split by its category's shares
      long gc = (long)(shares.getGcShare() * rest + 0.5F);
      // Each share is rounded half up by adding 0.5 before truncating. For example, rest 1000 with
      // share 0.1234 gives 123.4 + 0.5 = 123.9, which truncates to 123.
      long jit = (long)(shares.getJitShare() * rest + 0.5F);
      long jvm = (long)(shares.getJvmShare() * rest + 0.5F);
      long library = (long)(shares.getLibraryShare() * rest + 0.5F);
      measuredTime += ticks;
      slot1Time += childCount;
      slot8Time += stackBase;
      slot4Time += jit;
      slot3Time += jvm;
      slot2Time += library;
      slot5Time += gc;
      slot++;
    }

    // When the node has counts, its first count replaces the summed slot 8, and a gap of more than
    // one tick is reported. Without hasStack, the last count is also taken out of slot 4.
    if (profile.hasCounts()) {
      if (Diagnostics.isEnabled()) {
        if (slot8Time - profile.getFirstCount() > 1L || slot8Time - profile.getFirstCount() < -1L) {
          System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getFirstCount() - slot8Time).append(decodeString2("")).append(profile.getFirstCount()).toString());
        }
      }
      slot8Time = profile.getFirstCount();
      if (!hasStack)
        slot4Time -= profile.getLastCount();
    }
    // Sizes set slot 9 directly and take the last size out of slot 1, which can drive slot 1
    // negative and make the result invalid further down.
    if (profile.hasSizes()) {
      slot9Time = profile.getFirstSize();
      slot1Time -= profile.getLastSize();
      if (Diagnostics.isEnabled() && slot1Time < 0L)
        System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getLabel(true)).append(decodeString2("")).append(slot9Time).append(decodeString2("")).append(profile.getLastSize()).append(decodeString2("")).append(slot1Time + profile.getLastSize()).toString());
    }
    // The timed range is moved out of slot 1 into slot 10. For example, slot 1 = 30 and range = 50
    // leave slot 1 at -20, so slot 10 becomes 30 and slot 1 becomes 0.
    if (profile.hasTimedRange()) {
      slot10Time = profile.getRangeValue();
      if (Diagnostics.isEnabled() && slot10Time >= slot1Time && slot10Time > 0L)
        System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getLabel(true)).append(decodeString2("")).append(slot10Time).append(decodeString2("")).append(slot1Time).toString());
      slot1Time -= slot10Time;
      if (slot1Time < 0L) {
        slot10Time += slot1Time;
        slot1Time = 0L;
      }
    }

    // The layout follows the same two tests that decide whether slots 9 and 10 carry values.
    SlotIndex palette;
    if (profile.hasSizes()) {
      if (profile.hasTimedRange())
        palette = extendedPalette;
      else
        palette = compactPalette;
    } else if (profile.hasTimedRange()) {
      palette = fullPalette;
    } else {
      palette = PALETTE;
    }

    // The measured time is raised so that it covers at least slots 8 and 4 together.
    if (measuredTime < slot8Time + slot4Time)
      measuredTime = slot8Time + slot4Time;

    // A non-positive measured time or any negative slot marks the result invalid, and
    // reconciliation is then skipped entirely.
    boolean valid = true;
    if (measuredTime <= 0L || slot1Time < 0L || slot10Time < 0L || slot2Time < 0L || slot4Time < 0L
        || slot3Time < 0L || slot9Time < 0L || slot5Time < 0L || slot8Time < 0L) {
      if (Diagnostics.isEnabled())
        System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getLabel(true)).append(decodeString2("")).append(measuredTime).append(decodeString2("")).append(slot1Time).append(decodeString2("")).append(slot10Time).append(decodeString2("")).append(slot2Time).append(decodeString2("")).append(slot4Time).append(decodeString2("")).append(slot3Time).append(decodeString2("")).append(slot9Time).append(decodeString2("")).append(slot5Time).append(decodeString2("")).append(slot8Time).toString());
      valid = false;
    }

    if (valid) {
      // time by which the slots together exceed the measured time
      long excess = slot1Time + slot10Time + slot2Time + slot4Time + slot3Time + slot5Time + slot8Time + slot9Time - measuredTime;
      if (excess > 0L && Diagnostics.isEnabled())
        System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getLabel(true)).append(decodeString2("")).append(excess).append(decodeString2("")).append(slot1Time).append(decodeString2("")).append(slot10Time).append(decodeString2("")).append(slot2Time).append(decodeString2("")).append(slot4Time).append(decodeString2("")).append(slot3Time).append(decodeString2("")).append(slot5Time).append(decodeString2("")).append(slot9Time).append(decodeString2("")).append(slot8Time).append(decodeString2("")).append(measuredTime).toString());

      // unmeasured ticks take up the excess first
      if (excess > 0L && totalTicks > measuredTime) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(totalTicks - measuredTime).append(decodeString2("")).append(excess).toString());
        // Example: totalTicks 1000, measured 950 and excess 80 leave a gap of 50, so the excess
        // drops to 30 and measured becomes 1000.
        if (excess <= totalTicks - measuredTime) {
          measuredTime += excess;
          excess = 0L;
        } else {
          excess -= totalTicks - measuredTime;
          measuredTime = totalTicks;
        }
      }
      // The library slot absorbs whatever excess remains after that, and can be emptied
      // completely.
      if (excess > 0L && slot2Time > 0L) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(slot2Time).append(decodeString2("")).append(excess).toString());
        if (excess <= slot2Time) {
          slot2Time -= excess;
          excess = 0L;
        } else {
          excess -= slot2Time;
          slot2Time = 0L;
        }
      }
      // Slot 8 is trimmed only when it was summed from members; when it came from the node's
      // counts it is left untouched.
      if (excess > 0L && !profile.hasCounts() && slot8Time > 0L) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(slot8Time).append(decodeString2("")).append(excess).toString());
        if (excess <= slot8Time) {
          slot8Time -= excess;
          excess = 0L;
        } else {
          excess -= slot8Time;
          slot8Time = 0L;
        }
      }
      // The gc slot gives up at most the smallest of the excess, slot 9 and itself, while slot 9
      // only caps the amount. For example, excess 40, slot 9 = 25 and slot 5 = 100 leave slot 5 at
      // 75 and the excess at 15.
      if (excess > 0L && slot9Time > 0L && slot5Time > 0L) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(slot5Time).append(decodeString2("")).append(slot9Time).append(decodeString2("")).append(excess).toString());
        long taken = excess;
        if (slot9Time < taken)
          taken = slot9Time;
        if (slot5Time < taken)
          taken = slot5Time;
        slot5Time -= taken;
        excess -= taken;
      }
      // The jit slot is trimmed, capped the same way, only when it is more than a fifth of the
      // measured time.
      if (excess > 0L && slot9Time > 0L && 5L * slot4Time > measuredTime) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(slot4Time).append(decodeString2("")).append(slot9Time).append(decodeString2("")).append(excess).toString());
        long taken = excess;
        if (slot9Time < taken)
          taken = slot9Time;
        if (slot4Time < taken)
          taken = slot4Time;
        slot4Time -= taken;
        excess -= taken;
      }
      // The jvm slot follows the same rule as the jit slot, using the same one-fifth threshold.
      if (excess > 0L && slot9Time > 0L && 5L * slot3Time > measuredTime) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(slot3Time).append(decodeString2("")).append(slot9Time).append(decodeString2("")).append(excess).toString());
        long taken = excess;
        if (slot9Time < taken)
          taken = slot9Time;
        if (slot3Time < taken)
          taken = slot3Time;
        slot3Time -= taken;
        excess -= taken;
      }
      // When slot 8 is more than a tenth of the measured time, slot 1 is trimmed by at most the
      // smaller of slot 1 and slot 8.
      if (excess > 0L && slot8Time * 10L > measuredTime) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(measuredTime).append(decodeString2("")).append(slot1Time + slot10Time).append(decodeString2("")).append(slot8Time).append(decodeString2("")).append(excess).toString());
        long taken = excess;
        if (slot1Time < taken)
          taken = slot1Time;
        if (slot8Time < taken)
          taken = slot8Time;
        slot1Time -= taken;
        excess -= taken;
      }
      // a small remainder is added to the measured time
      if (excess > 0L && 100L * excess < measuredTime) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(measuredTime).append(decodeString2("")).append(excess).toString());
        // The remainder counts as small when it is under 1% of the measured time. For example,
        // excess 9 with measured 1000 passes because 900 < 1000.
        long taken = excess;
        measuredTime += taken;
        excess -= taken;
      }
      // Any excess left after every step makes the result invalid.
      if (excess > 0L) {
        if (Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(excess).toString());
        valid = false;
      }
    }

    // Very short times are rejected: under 3 ticks always fails, and 3 or 4 ticks fail unless
    // slots 1, 3 and 4 add up to at least 2.
    if (measuredTime < 5L) {
      if (measuredTime < 3L)
        valid = false;
      else if (slot1Time + slot3Time + slot4Time < 2L)
        valid = false;
    }

    if (valid) {
      table = new FloatTable(palette);
      // The span is the larger of totalTicks and the measured time, and idle time is the gap
      // between them. For example, 1000 total and 800 measured give idle 200, with every share
      // divided by 1000.
      long span = totalTicks;
      long idleTime;
      if (span > measuredTime) {
        idleTime = span - measuredTime;
      } else {
        idleTime = 0L;
        span = measuredTime;
      }
      table.setValue(8, (float)slot8Time / span);
      table.setValue(1, (float)slot1Time / span);
      // Slot 10 is set, and later subtracted, only when isComputed() returns true.
      if (isComputed())
        table.setValue(10, (float)slot10Time / span);
      table.setValue(2, (float)slot2Time / span);
      table.setValue(3, (float)slot3Time / span);
      table.setValue(4, (float)slot4Time / span);
      table.setValue(5, (float)slot5Time / span);
      table.setValue(6, (float)idleTime / span);
      // slot 7 gets whatever share is left
      float f = 1.0F - table.getValue(8);
      f -= table.getValue(1);
      if (isComputed())
        f -= table.getValue(10);
      f -= table.getValue(2);
      f -= table.getValue(3);
      f -= table.getValue(4);
      f -= table.getValue(5);
      f -= table.getValue(6);
      // Float rounding can push the remainder slightly below zero, so it is clamped at zero, and
      // only a shortfall beyond 0.001 is reported.
      if (f < 0.0F) {
        if (f < -0.001F && Diagnostics.isEnabled())
          System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getLabel(true)).append(decodeString2("")).append(f).toString());
        f = 0.0F;
      }
      // Slot 9 is taken from the remainder and capped at it. This keeps slot 7 at zero or above,
      // and the shares still add up to the whole.
      if (profile.hasSizes()) {
        float slot9Share = (float)slot9Time / span;
        if (slot9Share > f) {
          if (f - slot9Share < -0.001F && Diagnostics.isEnabled())
            System.out.println(new StringBuffer().append(decodeString2("")).append(slot9Share).append(decodeString2("")).append(f).append(decodeString2("")).append(profile.getLabel(true)).toString());
          slot9Share = f;
        }
        f -= slot9Share;
        table.setValue(9, slot9Share);
      }
      table.setValue(7, f);
      float score = 0.0F;
      // The score is the WEIGHTS-weighted sum of table slots 1 through 14, so it is a per-tick
      // rate.
      for (int i = 1; i < 15; i++) {
        score += WEIGHTS[i] * table.getValue(i);
      }
      if (Diagnostics.isEnabled()) {
        System.out.println(new StringBuffer().append(" ").append(profile.getLabel(true)).append(decodeString2("")).append(totalTicks).append(decodeString2("")).append(score).append(decodeString2("")).append((int)(score * totalTicks + 0.5F)).toString());
      }
      // The base cost scales the rate by totalTicks rather than by the span. The wait and idle
      // costs are raw slot ticks.
      profile.setBaseCost(score * totalTicks);
      profile.setWaitCost(slot1Time);
      profile.setIdleCost(slot8Time);
    } else {
      // The fallback cost weights raw slot 1 and slot 8 ticks without any span scaling, and no
      // table is built.
      float score = WEIGHTS[1] * slot1Time + WEIGHTS[8] * slot8Time;
      profile.setBaseCost(score);
      profile.setWaitCost(slot1Time);
      if (Diagnostics.isEnabled()) {
        System.out.println(new StringBuffer().append(decodeString2("")).append(profile.getLabel(true)).append(decodeString2("")).append(totalTicks).append(decodeString2("")).append((int)(score + 0.5F)).toString());
      }
    }
    // The table is non-null only when the valid path built it.
    if (table != null) {
      return table;
    }
    return createTextStyle(PALETTE);
  }

  /**
   * These static accessors take the scorer explicitly, and each setter returns the value it has
   * just stored.
   */
  static int getCursorX(RatingScorer scorer) {
    return scorer.cursorX;
  }

  static int getCursorY(RatingScorer scorer) {
    return scorer.cursorY;
  }

  static boolean setReversed(RatingScorer scorer, boolean value) {
    scorer.reversed = value;
    return value;
  }

  static String setTitle(RatingScorer scorer, String value) {
    scorer.title2 = value;
    return value;
  }

  static String setFooter(RatingScorer scorer, String value) {
    scorer.footer = value;
    return value;
  }

  static String setSubtitle(RatingScorer scorer, String value) {
    scorer.subtitle2 = value;
    return value;
  }

  static String setCaption(RatingScorer scorer, String value) {
    scorer.caption = value;
    return value;
  }

  static boolean setCompact(RatingScorer scorer, boolean value) {
    scorer.compact = value;
    return value;
  }

  static int setCursorX(RatingScorer scorer, int value) {
    scorer.cursorX = value;
    return value;
  }

  static int setCursorY(RatingScorer scorer, int value) {
    scorer.cursorY = value;
    return value;
  }

  static String getTitle(RatingScorer scorer) {
    return scorer.title2;
  }

  static String getFooter(RatingScorer scorer) {
    return scorer.footer;
  }

  static String getSubtitle(RatingScorer scorer) {
    return scorer.subtitle2;
  }

  static boolean isCompact(RatingScorer scorer) {
    return scorer.compact;
  }

  static boolean isReversed(RatingScorer scorer) {
    return scorer.reversed;
  }

  static {
    // Each put registers a slot with an int value and a label. Every slot uses the same value in
    // all three layouts, and the layouts differ only in whether slots 9 and 10 appear.
    fullPalette = new SlotIndex(9, 15);
    fullPalette.put(8, 16724787, decodeString2(""));
    fullPalette.put(1, 16755251, decodeString2(""));
    fullPalette.put(10, 13417335, decodeString2(""));
    fullPalette.put(2, 16777011, decodeString2(""));
    fullPalette.put(3, 8947967, decodeString2(""));
    fullPalette.put(4, 8978312, decodeString2(""));
    fullPalette.put(5, 3407871, decodeString2(""));
    fullPalette.put(6, 13421772, decodeString2(""));
    fullPalette.put(7, 16777215, decodeString2(""));
    extendedPalette = new SlotIndex(10, 15);
    extendedPalette.put(8, 16724787, decodeString2(""));
    extendedPalette.put(1, 16755251, decodeString2(""));
    extendedPalette.put(10, 13417335, decodeString2(""));
    extendedPalette.put(2, 16777011, decodeString2(""));
    extendedPalette.put(3, 8947967, decodeString2(""));
    extendedPalette.put(4, 8978312, decodeString2(""));
    extendedPalette.put(5, 3407871, decodeString2(""));
    extendedPalette.put(9, 7829367, decodeString2(""));
    extendedPalette.put(6, 13421772, decodeString2(""));
    extendedPalette.put(7, 16777215, decodeString2(""));
    compactPalette = new SlotIndex(9, 15);
    compactPalette.put(8, 16724787, decodeString2(""));
    compactPalette.put(1, 16755251, decodeString2(""));
    compactPalette.put(2, 16777011, decodeString2(""));
    compactPalette.put(3, 8947967, decodeString2(""));
    compactPalette.put(4, 8978312, decodeString2(""));
    compactPalette.put(5, 3407871, decodeString2(""));
    compactPalette.put(9, 7829367, decodeString2(""));
    compactPalette.put(6, 13421772, decodeString2(""));
    compactPalette.put(7, 16777215, decodeString2(""));
  }
  /**
   * Each char is XORed with one of five keys chosen by its position modulo 5. For example,
   * position 7 uses 7 % 5 = 2 and so key 23. Because XOR undoes itself, applying the method twice
   * returns the input.
   */
  private static String decodeString2(String s)
  {
    char ac[] = s.toCharArray();
    for(int i = 0; i < ac.length; i++)
    {
      int j;
      switch(i % 5)
      {
      case 0:
        j = 5;
        break;

      case 1:
        j = 74;
        break;

      case 2:
        j = 23;
        break;

      case 3:
        j = 5;
        break;

      default:
        j = 15;
        break;
      }

      ac[i] = (char)(ac[i] ^ j);
    }

    return new String(ac);
  }

}
