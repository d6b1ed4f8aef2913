/*
 * Configures a ParseState for a kind with elevation but no timing or power, at version 1, with its
 * title, subtitle and summary set from unscramble. Body parsing goes to a new PercentileParser per
 * call. Every sample gets the text-style view built on the shared ParseState.PALETTE, so no
 * per-sample breakdown is computed.
 */
package app.parse;

import app.format.Logger;
import app.ui.table.FloatTable;

import java.io.BufferedReader;

public final class PercentileSampler extends ParseState {
        // Constructor
        protected PercentileSampler(String tag) {
                super(tag);
                hasElevation = true;
                timed = false;
                hasPower = false;
                title = unscramble("");
                subtitle = unscramble("");
                this.version = 1;
                summary = unscramble("");
        }

        // Parse the body.
        protected SpecParser parseBody(BufferedReader reader, Logger parseLog) {
            return new PercentileParser(this, reader, parseLog);
        }

        public final FloatTable createView(ProfileNode sample) {
                // The sample argument is ignored, so the result depends only on the shared
                // palette.
                return createTextStyle(ParseState.PALETTE);
        }

        private static String unscramble(String arg) {
                char ac[] = arg.toCharArray();
                for(int i = 0, _len = ac.length; i < _len; i++) {
                        char c = ac[i];
                        int i1;
                        switch(i % 5) {
                        // This arm stands first but handles only i % 5 == 4.
                        default: i1 = 117;
                        break; 
                        case 0: i1 = 92;
                        break; 
                        case 1: i1 = 49;
                        break; 
                        case 2: i1 = 69;
                        break; 
                        case 3: i1 = 127;
                        break; 
                        }
                        ac[i] = (char)(c ^ i1);
                }
                return new String(ac);
        }
}
