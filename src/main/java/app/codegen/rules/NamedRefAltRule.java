/*
 * Accepts parse states and classes that have a second split, with no flag test, and builds
 * ClientTimeSummary views. createPlan puts one summary in a ResultTable. createComparison joins
 * two summaries through PairOwnerMatcher instead of Comparison, also inside a ResultTable.
 */
package app.codegen.rules;

import app.graph.FormattedTable;
import app.graph.PairOwnerMatcher;
import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.ui.table.BaseView;
import app.ui.table.ResultTable;
import app.parse.ParseState;

public final class NamedRefAltRule extends Profile {

	public NamedRefAltRule() {
		super(
				decode(""),
				decode(""),
				decode(""),
				" ");
	}

	@Override
	public boolean matchesNode(ParseState option) {
		// Any non-null second split matches, and its contents are not inspected.
		return option != null && option.getSecondSplit() != null;
	}

	@Override
	public boolean matchesNetwork(ClassInfo clazz) {
		return clazz != null && clazz.getSecondSplit() != null;
	}

	@Override
	public FormattedTable createHandler(ClassInfo clazz, FormatOptions options) {
		return new ClientTimeSummary(clazz);
	}

	@Override
	public BaseView createPlan(ClassInfo clazz, FormatOptions options) {
		// Null is returned for a null class or one without a second split.
		if (!matchesNetwork(clazz)) {
			return null;
		}
		ClientTimeSummary algo;
		// Because the class is final, this cast to what createHandler returns always succeeds.
		algo = (ClientTimeSummary) createHandler(clazz, options);
		return new ResultTable(getSuffix(), algo);
	}

	@Override
	public boolean sameKind(ParseState option1, ParseState option2) {
		return matchesNode(option1) && matchesNode(option2);
	}

	@Override
	public BaseView createComparison(ClassInfo clazz1, ClassInfo clazz2, FormatOptions options) {
		// Summaries are built without checking matchesNetwork, so both classes must be ones the
		// caller already accepted.
		ClientTimeSummary algo1 = (ClientTimeSummary) createHandler(clazz1, options);
		ClientTimeSummary algo2 = (ClientTimeSummary) createHandler(clazz2, options);
		PairOwnerMatcher comp = new PairOwnerMatcher(algo1, algo2);
		return new ResultTable(decode("") + getSuffix(), comp);
	}

	// Reverses the XOR masking applied to embedded strings.
	private static String decode(String value) {
		char[] buffer = value.toCharArray();
		int size = buffer.length;
		// Index 6 uses 6 % 5 = 1 and key 57, and the length is unchanged.
		for (int i = 0; i < size; i++) {
			int index = i;
			char ch = buffer[index];
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 74;
			}
			buffer[index] = (char) (ch ^ key);
		}
		return new String(buffer);
	}
}
