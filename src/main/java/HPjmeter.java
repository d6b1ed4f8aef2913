/*
 * Serves as the entry point: main lets parseArgs read the command line into static state, then
 * either runs the given script and exits or starts the action queue, exiting with status 0 when
 * that start returns null. parseArgs records a script, turns on diagnostics or debug formatting,
 * and ends the program on any argument it does not recognise. The option strings it compares
 * against come from unscramble. The static mode field, read before parsing, decides which path
 * runs.
 */
import app.core.Diagnostics;
import app.format.FormatOptions;
import app.script.CommandScript;
import app.ui.table.ActionQueue;
import app.graph.FormattedTable;

public final class HPjmeter {
    public static int mode = 0;

    // Set when a script was given on the command line.
    private static boolean hasScript = false;

    // The script given on the command line, if any.
    private static CommandScript script = null;

    public static void main(String args[]) {
        int oldMode = mode;
        parseArgs(args);
        // hasScript doubles as the run-the-script signal here and as the exit code in the
        // nonzero-mode branch.
        int status = hasScript ? 1 : 0;
        if (oldMode == 0) {
            if (status != 0) {
                // Run the script, then exit.
                script.run();
                System.exit(0);
                return;
            }
        } else {
            System.exit(status);
            FormattedTable.instances++;
        }

        if (ActionQueue.start() == null) {
            System.exit(0);
        }
    }

    // Parse the arguments. An unknown argument is reported and ends
    // the program.
    private static void parseArgs(String args[]) {
        if (mode != 0) {
            if (args[0].startsWith(unscramble(""))) {
                FormatOptions.debugMode = true;
            }
            System.err.println(unscramble("") + args[0]);
            System.exit(1);
        }

        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith(unscramble(""))) {
                // substring(6) skips the first six characters of the argument, which assumes the
                // prefix tested above is six characters long. A later script argument replaces an
                // earlier one.
                script = new CommandScript(args[i].substring(6));
                hasScript = true;
            } else if (args[i].equals(unscramble(""))) {
                Diagnostics.setEnabled(true);
            } else if (args[i].equals(unscramble(""))) {
                FormatOptions.debugMode = true;
            } else {
                // The first unrecognised argument ends the program with status 1, so arguments
                // after it are never examined.
                System.err.println(unscramble("") + args[i]);
                System.exit(1);
            }
        }
    }

    /**
     * XORs the character at index i with a key chosen by i % 5. XOR is its own inverse, so
     * applying the routine twice returns the input.
     */
    private static String unscramble(String arg) {
        char ac[] = arg.toCharArray();
        for (int i = 0, _len = ac.length; i < _len; i++) {
            char c = ac[i];
            int i1;
            switch (i % 5) {
            case 0:
                i1 = 7;
                break;

            case 1:
                i1 = 68;
                break;

            case 2:
                i1 = 88;
                break;

            case 3:
                i1 = 93;
                break;

            default:
                i1 = 114;
                break;
            }
            ac[i] = (char) (c ^ i1);
        }

        return new String(ac);
    }
}
