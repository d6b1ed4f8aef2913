/*
 * Configures a ParseState for a kind with elevation and power but no timing, at version 5 and
 * scale 1.0, and gives body parsing to a DataFileLoader. resolveDisplayName chooses the name shown
 * for the state. setPendingLabel is the static entry through which package code stores the
 * fallback label that resolveDisplayName consults. Views are always the text style on the shared
 * palette.
 */
package app.parse;

import app.format.Logger;
import app.ui.table.FloatTable;

import java.io.BufferedReader;

public final class ProportionalSampler extends ParseState {
        // Constructor
        protected ProportionalSampler(String tag) {
                super(tag);
                hasElevation = true;
                timed = false;
                hasPower = true;
                title = unscramble("");
                subtitle = unscramble("");
                version = 5;
                summary = unscramble("");
                scale = 1.0F;
        }

        // Parse the body.
        protected SpecParser parseBody(BufferedReader reader, Logger parseLog) {
            return new DataFileLoader(this, reader, parseLog);
        }

        // Prefers the display title, then the pending label, then a default.
        protected void resolveDisplayName() {
                String displayTitle = findDisplayTitle();
                // Both named sources count only while ParseState.tickCount is zero. Any other
                // value forces the default name, even when a title or label is present.
                if (ParseState.tickCount == 0 && displayTitle != null)
                {
                    displayName = displayTitle;
                } else
                if (ParseState.tickCount == 0 && pendingLabel != null)
                {
                    displayName = pendingLabel;
                } else
                {
                    displayName = unscramble("");
                }
        }

        public final FloatTable createView(ProfileNode sample) {
                return createTextStyle(ParseState.PALETTE);
        }
        /**
         * Static and package-visible, so package code can set the label without an instance
         * method. It returns the stored value, so the call can sit inside an expression. Passing
         * null clears the label, so resolveDisplayName falls back to its default.
         */
        static String setPendingLabel(ProportionalSampler sampler, String label)
        {
            return sampler.pendingLabel = label;
        }

        private static String unscramble(String arg) {
                char ac[] = arg.toCharArray();
                for(int i = 0, _len = ac.length; i < _len; i++) {
                        char c = ac[i];
                        int i1;
                        switch(i % 5) {
                        default: i1 = 10;
                        break; 
                        case 0: i1 = 88;
                        break; 
                        case 1: i1 = 112;
                        break; 
                        case 2: i1 = 8;
                        break; 
                        case 3: i1 = 81;
                        break; 
                        }
                        ac[i] = (char)(c ^ i1);
                }

                return new String(ac);
        }

        /**
         * Null until setPendingLabel stores a value.
         */
        private String pendingLabel;
}
