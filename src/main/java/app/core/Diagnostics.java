/*
 * Holds a process-wide diagnostics switch that other code reads through isEnabled before printing
 * trace output. It also prints a multi-line failure report to standard error, including the
 * release id, when a check result is false. The report's text passes through unscramble.
 */
package app.core;

import hp.jmeter.Release;

public final class Diagnostics {
    // General instrumentation knob
    private static boolean enabled = false;

    public static int count = 0;

    private Diagnostics() {
    }

    // Prints a failure report, with the release id, when the check failed.
    public static void reportFailure(boolean status, String reason) {
        // Nothing is printed when status is true, so callers can pass a check result straight in
        // without testing it first.
        if (!status) {
            System.err.println(unscramble(""));
            System.err.println(unscramble(""));
            System.err.println(unscramble(""));
            System.err.println(Release.id());
            System.err.println(unscramble("") + reason);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean state) {
        enabled = state;
    }

    // No-frills obfuscation helper
    private static String unscramble(String arg) {
        char ac[] = arg.toCharArray();
        for (int i = 0, _len = ac.length; i < _len; i++) {
            char c = ac[i];
            int i1;
            switch (i % 5) {
            case 0:
                i1 = 106;
                break;

            case 1:
                i1 = 95;
                break;

            case 2:
                i1 = 76;
                break;

            case 3:
                i1 = 121;
                break;

            default:
                i1 = 8;
                break;
            }
            // Uses the same XOR scheme as the entry class but with its own keys, so stored strings
            // cannot be moved between the two classes.
            ac[i] = (char) (c ^ i1);
        }

        return new String(ac);
    }
}
