/*
 * Recognizes parse states and classes whose descriptor or root carries flag 0x800, and builds
 * MemberTable views. createPlan wraps one class's table in a RowTable titled by getSuffix, and
 * createComparison places two tables in a Comparison under a RowTable.
 */
package app.codegen.rules;

import app.graph.Comparison;
import app.graph.FormattedTable;
import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.ui.table.BaseView;
import app.ui.table.RowTable;
import app.parse.ParseState;

public final class StrictFlagRule extends Profile {

	public StrictFlagRule() {
		super(
				decode(""),
				decode(""),
				decode(""),
				" ");
	}

	@Override
	public boolean matchesNode(ParseState option) {
		return option != null && option.getDescriptor() != null &&
				(option.getDescriptor().hasFlag(0x800));
	}

	@Override
	public boolean matchesNetwork(ClassInfo clazz) {
		// A null class or root gives false instead of an exception.
		return clazz != null && clazz.getRoot() != null &&
				(clazz.getRoot().hasFlag(0x800));
	}

	@Override
	public FormattedTable createHandler(ClassInfo clazz, FormatOptions options) {
		return new MemberTable(clazz);
	}

	@Override
	public BaseView createPlan(ClassInfo clazz, FormatOptions options) {
		// Null signals that the class has no view under this rule.
		if (!matchesNetwork(clazz)) {
			return null;
		}
		MemberTable algo;
		algo = (MemberTable) createHandler(clazz, options);
		return new RowTable(getSuffix(), algo);
	}

	@Override
	public boolean sameKind(ParseState option1, ParseState option2) {
		// Flags other than 0x800 are ignored, so any two flagged states are the same kind.
		return matchesNode(option1) && matchesNode(option2);
	}

	@Override
	public BaseView createComparison(ClassInfo clazz1, ClassInfo clazz2, FormatOptions options) {
		// No flag check comes before construction, so unmatched classes still produce tables.
		MemberTable algo1 = (MemberTable) createHandler(clazz1, options);
		MemberTable algo2 = (MemberTable) createHandler(clazz2, options);
		Comparison comp = new Comparison(algo1, algo2);
		return new RowTable(decode("") + getSuffix(), comp);
	}

	// Reverses the XOR masking applied to embedded strings.
	private static String decode(String value) {
		char[] buffer = value.toCharArray();
		int size = buffer.length;
		// Index 9 uses 9 % 5 = 4, which is the default key 49, and the output length equals the
		// input length.
		for (int i = 0; i < size; i++) {
			int index = i;
			char ch = buffer[index];
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 49;
			}
			buffer[index] = (char) (ch ^ key);
		}
		return new String(buffer);
	}
}
