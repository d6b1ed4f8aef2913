/*
 * Parses a text profile file into one of several concrete subclasses, chosen by its first
 * non-blank line, and then holds the parsed arrays and the values derived from them. readFile
 * skips leading blank lines and picks a subclass from that header. It asks the subclass for a
 * SpecParser through parseBody and feeds the parser the header line, turning the listed runtime
 * failures into logged errors and a null result. Afterwards the package-level passes
 * runSegmentPass and runLabelPass calibrate coefD from leaf links and compute per-member timing on
 * the shared state. The coefficient fields set by the computeCoefficients methods drive
 * estimateEnergy, and the marker flags decide the summary text.
 */
package app.parse;

import app.core.Diagnostics;
import app.format.Logger;
import app.ui.table.FloatTable;
import app.ui.table.SlotIndex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;

/**
 * Subclasses are expected to fill packages, classes, methodRefs, points, events and descriptor,
 * since the count, marker and pass methods below read them without null checks.
 */
public abstract class ParseState {

	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int SUBTYPE_0 = 0;
	public static final int SUBTYPE_1 = 1;
	public static final int SUBTYPE_2 = 2;
	public static final int SUBTYPE_3 = 3;
	public static final int SUBTYPE_4 = 4;
	public static final int SUBTYPE_5 = 5;
	public static final int SUBTYPE_6 = 6;
	public static final int SUBTYPE_7 = 7;
	public static final int SUBTYPE_8 = 8;
	public static final int SUBTYPE_9 = 9;
	public static final int SUBTYPE_10 = 10;
	public static final int SUBTYPE_11 = 11;
	public static final int SUBTYPE_12 = 12;
	public static final int SUBTYPE_13 = 13;
	public static final int SUBTYPE_14 = 14;
	public static final int SUBTYPE_15 = 15;

	public static final float[] WEIGHTS = {0f, 1.6f, 0.03f, -0.01f, 0f, 0.09f, 0f, 0.27f, 4f, 2.5f, 0f, 2f, 3.2f, 1f, 1.6f};
	/**
	 * Shared by all instances and filled once by the static block when the class loads, before any
	 * constructor runs.
	 */
	protected static final SlotIndex PALETTE = new SlotIndex(SUBTYPE_8, SUBTYPE_15);
	
	static {
		PALETTE.put(SUBTYPE_8, 16724787, decodeString(""));
		PALETTE.put(SUBTYPE_1, 16755251, decodeString(""));
		PALETTE.put(SUBTYPE_2, 16777011, decodeString(""));
		PALETTE.put(SUBTYPE_3, 8947967, decodeString(""));
		PALETTE.put(SUBTYPE_4, 8978312, decodeString(""));
		PALETTE.put(SUBTYPE_5, 3407871, decodeString(""));
		PALETTE.put(SUBTYPE_6, 13421772, decodeString(""));
		PALETTE.put(SUBTYPE_7, 16777215, decodeString(""));
	}

	private String fileName;
	private String filePath;
	protected int version;
	protected boolean timed;
	protected boolean hasElevation;
	protected boolean hasPower;
	protected boolean valid;
	private boolean hasMarkerA;
	private boolean hasMarkerB;
	private boolean hasMarkerC;
	/**
	 * Read by getTimeString and passed to Timing.compute for every member in applyTitles.
	 */
	protected long durationMs;
	/**
	 * Starts at 1.0 in the constructor and is the divisor in scaleValue, so a subclass must not
	 * leave it at zero.
	 */
	protected float scale;
	protected String title;
	protected String subtitle;
	protected String displayName;
	protected String summary;
	protected AccessFlags descriptor;
	protected Measure settings;
	protected TallyTable firstSplit;
	protected TallyTable secondSplit;
	protected TallyTable thirdSplit;
	protected Segment[] packages;
	protected ClassRef[] methodRefs;
	protected Element[] classes;
	protected GroupedNode[] points;
	protected GroupNode[] events;
	protected int pointCount;

	/**
	 * fileName is the text after the last platform separator: on Unix "/a/b/c.txt" gives "c.txt",
	 * and a path with no separator gives lastIndexOf -1, so the whole path is kept.
	 */
	protected ParseState(String filePath) {
		char separator = java.io.File.separatorChar;
		this.filePath = filePath;
		int lastSep = this.filePath.lastIndexOf(separator);
		this.fileName = this.filePath.substring(lastSep + 1);
		scale = 1.0f;
	}
    public static ParseState readFile(InputStreamReader isr, String filePath, Logger console) {
        BufferedReader reader = new BufferedReader(isr);
        String line = null;
        int lineCount = 0;
        // Reads until a non-empty line or end of stream; lineCount counts skipped blank lines too,
        // so two blank lines followed by the header give lineCount 3 for the header.
        do {
            try {
                line = reader.readLine();
                ++lineCount;
            }
            catch (IOException ex) {
                console.reportError(decodeString(""));
                return null;
            }
        } while (line != null && line.equals(""));
        // Reached when the stream is empty or holds only blank lines.
        if (line == null) {
            console.reportError(decodeString(""));
            return null;
        }
        // Tests run in order and the first match wins; one test needs an exact match, and the last
        // one accepts its string anywhere in the line.
        ParseState file = line.startsWith(decodeString("")) ? new RatingScorer(filePath) : (line.equals(decodeString("")) ? new PercentileSampler(filePath) : (line.startsWith(decodeString("")) ? new HistogramSampler(filePath) : (line.startsWith(decodeString("")) ? new ProportionalSampler(filePath) : (line.startsWith(decodeString("")) ? new ThresholdSampler(filePath) : (line.indexOf(decodeString("")) >= 0 ? new ColorBalanceFilter(filePath) : null)))));
        if (file == null) {
            console.reportError(decodeString(""));
            return null;
        }
        // The reader is already past the header, so the header line is handed over separately
        // through consumeLine; a false result returns null without a report here.
        SpecParser parser = file.parseBody(reader, console);
        try {
            if (parser.consumeLine(line, lineCount)) {
                return file;
            }
        }
        catch (OutOfMemoryError ex) {
            // Dropping both references before System.gc lets the partly built parse be reclaimed
            // before the error is logged.
            file = null;
            parser = null;
            System.gc();
            console.reportError(decodeString(""));
        }
        catch (NullPointerException ex) {
            // Malformed input that trips these runtime exceptions is printed, passed to
            // Diagnostics with a false flag, logged, and then falls through to the null return.
            ex.printStackTrace();
            Diagnostics.reportFailure(false, decodeString(""));
            console.reportError(decodeString(""));
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            Diagnostics.reportFailure(false, decodeString(""));
            console.reportError(decodeString(""));
        }
        catch (StringIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            Diagnostics.reportFailure(false, decodeString(""));
            console.reportError(decodeString(""));
        }
        return null;
    }
	protected abstract SpecParser parseBody(BufferedReader rs, Logger console);

	public abstract FloatTable createView(ProfileNode labeller);

	/**
	 * The new table is built on the given legend with slot SUBTYPE_6 set to 1.
	 */
	protected final FloatTable createTextStyle(SlotIndex legend) {
		FloatTable plotStyle = new FloatTable(legend);
		plotStyle.setValue(SUBTYPE_6, 1f);
		return plotStyle;
	}

	/**
	 * Expects a first field, a space, a three-character type code plus one separator, a
	 * two-character order field plus one separator, then two-digit fields at offsets 0, 3 and 6
	 * and a phase number from offset 9 to the end.
	 */
	protected SplitRecord parseLine(String line) {
		if (line != null) {
			int pos = line.indexOf(' ');
			if (pos >= 0) {
				// Each branch below either overwrites this or returns, so MODE_NONE never reaches
				// the record.
				int valueType = MODE_NONE;
				String remainder = line.substring(pos + 1);
				try {
					String dataType = remainder.substring(0, 3);
					if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_0;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_1;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_2;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_3;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_4;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_5;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_6;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_7;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_8;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_9;
					} else if (dataType.equals(decodeString(""))) {
						valueType = SUBTYPE_10;
					} else {
						// An unrecognised type code rejects the whole line.
						if (!dataType.equals(decodeString(""))) {
							return null;
						}
						valueType = SUBTYPE_11;
					}
					remainder = remainder.substring(4);
					// After the type is dropped, a space must exist at index 2 or later, otherwise
					// the line is rejected before any number is parsed.
					int viewIndex = remainder.indexOf(' ', 2);
					if (viewIndex < 0) {
						return null;
					}
					// trim lets a one-digit order with padding such as " 7" parse as 7.
					int orderIndex = Integer.parseInt(remainder.substring(0, 2).trim());
					remainder = remainder.substring(3);
					int year = Integer.parseInt(remainder.substring(0, 2));
					int month = Integer.parseInt(remainder.substring(3, 5));
					int day = Integer.parseInt(remainder.substring(6, 8));
					int phase = Integer.parseInt(remainder.substring(9));
					return new SplitRecord(this, phase, valueType, orderIndex, year, month, day);
				}
				catch (NumberFormatException | StringIndexOutOfBoundsException ex) {
					return null;
				}
			}
		}
		return null;
	}

	public final AccessFlags getDescriptor() {
		return descriptor;
	}

	public final Measure getSettings() {
		return settings;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSummary() {
		return summary;
	}

	public final ClassRef[] getMethodRefs() {
		return methodRefs;
	}

	public final Segment[] getPackages() {
		return packages;
	}

	public final Element[] getClasses() {
		return classes;
	}

	public final GroupedNode[] getPoints() {
		return points;
	}

	public final GroupNode[] getEvents() {
		return events;
	}

	public final TallyTable getFirstSplit() {
		return firstSplit;
	}

	public final TallyTable getSecondSplit() {
		return secondSplit;
	}

	public final TallyTable getThirdSplit() {
		return thirdSplit;
	}

	public final int getMethodRefCount() {
		// Throws if a subclass never set methodRefs.
		return methodRefs.length;
	}

	public final int getPackageCount() {
		return packages.length;
	}

	public final int countClasses() {
		int count = 0;
		// Counts only elements whose isClass is true, so it can be smaller than classes.length.
		for (int i = 0; i < classes.length; ++i) {
			if (classes[i].isClass()) {
				++count;
			}
		}
		return count;
	}

	public final String getTimeString() {
		return timed ? formatDuration(durationMs) : decodeString("");
	}

	public final float getScale() {
		return scale;
	}

	public final boolean isTimed() {
		return timed;
	}

	public final boolean hasHeartRate() {
		return hasElevation;
	}

	public final boolean hasCadence() {
		return hasPower;
	}

	public final boolean isValid() {
		return valid;
	}

	public final int getVersion() {
		return version;
	}

	public final long getDuration() {
		return durationMs;
	}

	/**
	 * Divides by scale and adds 0.5 before truncating, so non-negative results round half up:
	 * value 7 with scale 2 gives 3.5 + 0.5, which becomes 4.
	 */
	public final long scaleValue(long value) {
		return (long) ((float) value / getScale() + 0.5f);
	}
	/**
	 * Multiplies coefC to form the coefE term used in estimateEnergy.
	 */
	private static final double CORRECTION_FACTOR = -0.0645;
	private double coefA;
	private double coefB;
	private double coefC;
	private double coefD;
	private double coefE;
	private double coefF;
	private double coefG;
	private double coefH;
	private double coefI;

	private final void printCoefficients() {
		// Each value is scaled by one million and rounded: 0.0012345 gives 1234.5 + 0.5, printed
		// as 1235.
		System.out.println(new StringBuffer().append(decodeString("")).append((int) (coefA * 1000000.0 + 0.5)).toString());
		System.out.println(new StringBuffer().append(decodeString("")).append((int) (coefB * 1000000.0 + 0.5)).toString());
		System.out.println(new StringBuffer().append(decodeString("")).append((int) (coefC * 1000000.0 + 0.5)).toString());
		System.out.println(new StringBuffer().append(decodeString("")).append((int) (coefF * 1000000.0 + 0.5)).toString());
		System.out.println(new StringBuffer().append(decodeString("")).append((int) (coefG * 1000000.0 + 0.5)).toString());
	}
	/**
	 * Set by either compute method.
	 */
	private boolean computed;

	public final boolean isComputed() {
		return computed;
	}

	public final double getCoefA() {
		return coefA;
	}

	public final double getCoefB() {
		return coefB;
	}

	protected final void computeCoefficientsFromAxes(int weight, double majorAxis, double minorAxis) {
		if (Diagnostics.isEnabled()) {
			System.out.println(decodeString(""));
		}
		// The fourth and fifth arguments are derived as 35% of the major axis and 47% of the minor
		// axis.
		computeCoefficients(weight, majorAxis, majorAxis * 0.35, minorAxis, minorAxis * 0.47);
	}

	protected final void computeCoefficients(int weight, double majorRadius, double minorRadius, double majorRadiusSq, double minorRadiusSq) {
		// weight is widened to double, so a weight of zero makes f infinite rather than throwing;
		// with weight 2 and majorRadius 100, f is 0.0005 and coefA is 0.05.
		double f = 0.001 / weight;
		coefA = f * majorRadius;
		coefB = f * majorRadiusSq;
		coefC = f * Math.sqrt(majorRadius * 0.779 * (majorRadiusSq * 0.175));
		coefE = coefC * CORRECTION_FACTOR;
		// Resetting coefD to 1 discards any decay stored earlier by updateDecayEstimate.
		coefD = 1.0;
		coefF = f * minorRadius;
		coefG = f * minorRadiusSq;
		// coefH and coefI hold the differences that estimateEnergy subtracts, so coefF - coefH
		// there equals 2 * coefF - coefA.
		coefH = coefA - coefF;
		coefI = coefB - coefG;
		computed = true;
		if (Diagnostics.isEnabled()) {
			System.out.println(decodeString(""));
			printCoefficients();
		}
		return;
	}

	protected final void computeCoefficientsAlt(int weight, double majorAxis, double minorAxis) {
		if (Diagnostics.isEnabled()) {
			System.out.println(decodeString(""));
		}
		// Same as the axes variant except that the minor fraction is 45%.
		computeCoefficientsAltFull(weight, majorAxis, majorAxis * 0.35, minorAxis, minorAxis * 0.45);
	}

	/**
	 * Unlike computeCoefficients, coefB comes from the fourth argument and coefF and coefG from
	 * the third and fifth, with different square-root factors.
	 */
	protected final void computeCoefficientsAltFull(int weight, double majorAxis, double altMajor, double minorAxis, double altMinor) {
		double f = 0.001 / weight;
		coefA = f * majorAxis;
		coefB = f * minorAxis;
		coefC = f * Math.sqrt(majorAxis * 0.649 * (minorAxis * 0.148));
		coefE = coefC * CORRECTION_FACTOR;
		coefD = 1.0;
		coefF = f * altMajor;
		coefG = f * altMinor;
		coefH = coefA - coefF;
		coefI = coefB - coefG;
		computed = true;
		if (Diagnostics.isEnabled()) {
			System.out.println(decodeString(""));
			printCoefficients();
		}
		return;
	}
	/**
	 * Accumulators live only between resetAccumulators and updateDecayEstimate inside
	 * applySegments.
	 */
	private long sumTime;
	private double weightedSum;

	private final void resetAccumulators() {
		sumTime = 0L;
		weightedSum = 0.0;
	}

	private final void accumulateSample(long energyEstimate, long calories, ClassRef ref, long duration) {
		// Samples shorter than 100 are ignored.
		if (duration < 100L) {
			return;
		}
		long sampleTime = energyEstimate + calories;
		long weightedSample = estimateEnergy(energyEstimate, calories, sampleTime);
		// Only samples whose estimate exceeds 85% of duration contribute.
		if (!((double) weightedSample > (double) duration * 0.85)) {
			return;
		}
		// This factor is below 1 and brings the estimate down to 85% of duration: duration 1000
		// and estimate 1000 give 0.85, so a sampleTime of 300 adds 300 to sumTime and 255 to
		// weightedSum.
		double scale = (double) duration * 0.85 / (double) weightedSample;
		sumTime += sampleTime;
		weightedSum += (double) sampleTime * scale;
	}

	public final long estimateEnergy(long calories, long power, long duration) {
		// alpha is the first argument's share of the total; when both are zero it is 0/0, which is
		// NaN, and casting the NaN result to long yields 0.
		double alpha = (double) calories / (double) (calories + power);
		// The per-unit duration rate blends the two derived rates by that share: equal inputs give
		// alpha 0.5 and an even mix.
		double per = alpha * (coefF - coefH) + (1.0 - alpha) * (coefG - coefI);
		double multiplier2 = coefA + coefC;
		double multiplier1 = coefB + coefC;
		double result = (double) calories * multiplier2 + (double) power * multiplier1 + (double) duration * (per + coefE);
		// The result is halved, scaled by coefD, and rounded half up.
		return (long) (result * coefD / 2.0 + 0.5);
	}

	private final void updateDecayEstimate() {
		// With no qualifying samples, coefD is left unchanged.
		if (sumTime > 0L) {
			// A sampleTime-weighted mean of the per-sample factors; each factor lies below 1, so
			// the new coefD does too.
			double decay = weightedSum / (double) sumTime;
			if (Diagnostics.isEnabled()) {
				System.out.println(new StringBuffer().append(decodeString("")).append(sumTime).append(decodeString("")).append(decay).toString());
			}
			coefD = decay;
		}
	}
	public static int tickCount = 0;

	/**
	 * Each loop stops as soon as its flag is set, and flags are never cleared, so repeated calls
	 * only search for flags that are still false.
	 */
	protected final void flagMarkers() {
		for (int i = 0; (!hasMarkerA) && (i < packages.length); ++i) {
			if (packages[i].getName().equals(decodeString(""))) {
				hasMarkerA = true;
			}
		}
		for (int i = 0; (!hasMarkerB) && (i < packages.length); ++i) {
			if (packages[i].getName().equals(decodeString(""))) {
				hasMarkerB = true;
			}
		}
		int i = 0;
		for (boolean hasThis = false; (!hasMarkerC) && (i < classes.length); ++i) {
			hasThis = classes[i].getFullName(true).equals(decodeString(""));
			if (hasThis) {
				hasMarkerC = true;
			}
		}
		return;
	}

	protected final void updateSummary() {
		flagMarkers();
		// Priority is A, then C, then B; with none set, summary keeps its earlier value.
		if (hasMarkerA) {
			summary = decodeString("");
		} else if (hasMarkerC) {
			summary = decodeString("");
		} else {
			if (!hasMarkerB) {
				return;
			}
			summary = decodeString("");
		}
	}

	public final boolean hasAnyMarker() {
		return hasMarkerA || hasMarkerB || hasMarkerC;
	}

	protected void resolveDisplayName() {
		// Falls back to a fixed default when no title is found.
		if ((displayName = findDisplayTitle()) == null) {
			displayName = decodeString("");
			return;
		}
	}

	public final String getDisplayName() {
		return displayName;
	}

	protected final String findDisplayTitle() {
		// First follows the links of descriptor members whose class has a given name and returns
		// the qualified name of the first linked target with a second given name.
		if (descriptor != null) {
			MemberInfo[] methods = descriptor.getMembers();
			for (int i = 0; i < methods.length; ++i) {
				if (methods[i].getClassRef().getName().equals(decodeString(""))) {
					Enumeration deps = methods[i].getLinks().elements();
					while (deps.hasMoreElements()) {
						MemberInfo dep = ((Link) deps.nextElement()).getTarget();
						String candidateTitle = dep.getClassRef().getName();
						if (candidateTitle.equals(decodeString(""))) {
							return dep.getClassRef().getQualifiedName();
						}
					}
				}
			}
		}
		// A title taken from the method refs only counts when exactly one of them matches
		String foundTitle = null;
		int count = 0;
		for (int i = 0; i < methodRefs.length; ++i) {
			String cand = methodRefs[i].getName();
			if (cand.equals(decodeString(""))) {
				// The qualified name, not the short one, becomes the result.
				cand = methodRefs[i].getQualifiedName();
				foundTitle = cand;
				++count;
			}
		}
		if (count != 1) return null;
		return foundTitle;
	}

	protected static String formatDuration(long msec) {
		// Rounds to the nearest second: 59,499 ms gives "59s", and 125,000 ms gives 2 minutes with
		// 5 seconds left over.
		int seconds = (int) ((msec + 500L) / 1000L);
		if (seconds < 60) {
			return new StringBuffer().append(Integer.toString(seconds)).append('s').toString();
		}
		int minutes = seconds / 60;
		// For example, 3,599,500 ms rounds to 3600 s, which is 60 minutes, so the output is 1 hour
		// and 0 minutes.
		if (minutes >= 60) {
			int hours = minutes / 60;
			minutes -= hours * 60;
			return new StringBuffer().append(Integer.toString(hours)).append(decodeString("")).append(minutes).append('m').toString();
		}
		seconds -= minutes * 60;
		return new StringBuffer().append(Integer.toString(minutes)).append(decodeString("")).append(seconds).append('s').toString();
	}

	private final void applyTitles() {
		MemberInfo[] methods = descriptor.getMembers();
		// valid starts true and any member whose status matches a fixed string clears it, but the
		// loop still visits every member so each class ref gets its timing.
		valid = true;
		for (int i = 0; i < methods.length; ++i) {
			ClassRef data = methods[i].getClassRef();
			data.setTiming(Timing.compute(methods[i], getDuration()));
			if (!data.getStatus().equals(decodeString(""))) continue;
			valid = false;
		}
		if (valid) return;
		if (Diagnostics.isEnabled()) {
			System.out.println(decodeString(""));
		}
		return;
	}

	private final void applySegments() {
		Link[] calls = descriptor.getLinks();
		resetAccumulators();
		int i = 0;
		while (i < calls.length) {
			MemberInfo callee = calls[i].getTarget();
			// Only leaf calls, whose target has no further links, feed the calibration, supplying
			// wall, CPU and wait times.
			if (callee.getLinks().size() == 0) {
				Link call = calls[i];
				long startTime = call.getWallTime();
				long weight = call.getCpuTime();
				long duration = call.getWaitTime();
				accumulateSample(startTime, weight, callee.getClassRef(), duration);
			}
			++i;
		}
		// Calibration finishes before any counters are attached below.
		updateDecayEstimate();
		i = 0;
		while (i < points.length) {
			AccessFlags counters = points[i].getCounters();
			if (counters != null) {
				// Point and event entries without counters are skipped; the descriptor is attached
				// last.
				counters.attach(this);
			}
			++i;
		}
		i = 0;
		while (i < events.length) {
			AccessFlags counters = events[i].getCounters();
			if (counters != null) {
				counters.attach(this);
			}
			++i;
		}
		descriptor.attach(this);
	}

	/**
	 * Package-level entry points let other classes in this package run the private passes; no
	 * order between them is enforced here.
	 */
	static void runSegmentPass(ParseState state) {
		state.applySegments();
	}

	static void runLabelPass(ParseState state) {
		state.applyTitles();
	}

	private static String decodeString(String encoded) {
		// XORs each character with a key chosen by position modulo 5, so the output has the same
		// length and applying it twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 0x26; break;
			case 1: key = 0x5B; break;
			case 2: key = 0x50; break;
			case 3: key = 0x7B; break;
			default: key = 0x2D; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
