/*
 * Configures a ParseState for a kind with elevation but no timing or power, at version 5, with
 * title, subtitle and summary set from unscramble. Body parsing goes to a new ThresholdParser per
 * call. Every sample gets the text-style view on the shared ParseState.PALETTE, whatever the
 * sample holds.
 */
package app.parse;

import app.format.Logger;
import app.ui.table.FloatTable;

import java.io.BufferedReader;

public final class ThresholdSampler extends ParseState {
	protected ThresholdSampler(String tag){
		super(tag);
		hasElevation = true;
		timed = false;
		hasPower = false;
		title = unscramble("");
		subtitle = unscramble("");
		version = 5;
		summary = unscramble("");
	}

	protected SpecParser parseBody(BufferedReader reader, Logger parseLog) {
		return new ThresholdParser(this, reader, parseLog);
	}

	public final FloatTable createView(ProfileNode sample) {
		return createTextStyle(ParseState.PALETTE);
	}

	private static String unscramble(String arg) {
		char ac[] = arg.toCharArray();
		for(int i = 0, _len = ac.length; i < _len; i++) {
			char c = ac[i];
			int i1;
			switch(i % 5) {
			default: i1 = 36;
			break;
			case 0:  i1 = 20;
			break;
			case 1:  i1 = 34;
			break;
			case 2:  i1 = 25;
			break;
			case 3:  i1 = 34;
			break;
			}
			ac[i] = (char)(c ^ i1);
		}
		return new String(ac);
	}
}
