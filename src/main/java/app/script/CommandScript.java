/*
 * Runs a script of key=value steps passed as one string that starts with ':', and acts as its own
 * Logger: confirmations are always granted, messages are dropped and any reported error ends the
 * process. run threads three locals through the steps. A load step produces a ParseState, a select
 * step makes a ClassInfo selection from it, a profile step builds a FormattedTable from that
 * selection, and a write step saves the table to a file. The steps must come in that order. Each
 * new load or selection discards the table, so every write needs a fresh profile step after it.
 */
package app.script;

import app.codegen.rules.Profile;
import app.codegen.rules.ProfileRegistry;
import app.filter.ClassInfo;
import app.filter.OptionSource;
import app.filter.SingleRecordSource;
import app.format.FormatOptions;
import app.format.Logger;
import app.graph.FormattedTable;
import app.parse.GroupedNode;
import app.parse.ParseState;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public final class CommandScript implements Logger {
    private String commandLine;
    /**
     * Shared by all instances; each construction adds one while FormattedTable.instances is
     * non-zero, and nothing here resets it.
     */
    public static int depth;

    /**
     * An empty command leaves commandLine null so run does nothing; ":a=b" keeps "a=b"; any other
     * first character prints the command and ends the process with status 1.
     */
    public CommandScript(String command) {
        if (command.length() == 0) {
            this.commandLine = null;
        } else if (command.charAt(0) == ':') {
            this.commandLine = command.substring(1);
        } else {
            exitWithError(String.valueOf(xorDecode("")) + command);
        }
        if (FormattedTable.instances != 0) {
            depth++;
        }
    }

    @Override // app.format.Logger
    public boolean confirm(String s) {
        return true;
    }

    @Override // app.format.Logger
    public final void reportError(String s) {
        exitWithError(s);
    }

    @Override // app.format.Logger
    public final void logMessage(String msg) {
    }

    @Override // app.format.Logger
    public final void logMessageAt(int level, String msg) {
    }

    /**
     * Prints to standard error and exits with status 1, so it never returns; every check in run
     * relies on this to stop before a null reader, state or table is used.
     */
    private void exitWithError(String msg) {
        System.err.println(msg);
        System.exit(1);
    }

    public void run() {
        ParseState state = null;
        FormatOptions options = new FormatOptions();
        ClassInfo info = null;
        FormattedTable table = null;
        if (this.commandLine == null) {
            return;
        }
        // A command of just ":" leaves an empty line, which runs no steps.
        if (this.commandLine.length() != 0) {
            StringTokenizer tokenizer = new StringTokenizer(this.commandLine, "");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Splits only at the first '=': "a=b=c" gives key "a" and value "b=c", and a token
                // without '=' gets an empty value.
                int eq = token.indexOf('=');
                String key;
                String value;
                if (eq < 0) {
                    key = token;
                    value = "";
                } else {
                    key = token.substring(0, eq);
                    value = token.substring(eq + 1);
                }
                if (key.equals(xorDecode(""))) {
                    // Load the input and select all of it
                    FileReader reader = null;
                    String path = value;
                    try {
                        reader = new FileReader(path);
                    } catch (FileNotFoundException e) {
                        exitWithError(xorDecode("") + path + xorDecode(""));
                    }
                    // Passes this object as the Logger, so an error the parser reports through
                    // reportError ends the process.
                    state = ParseState.readFile(reader, path, this);
                    info = new SingleRecordSource(state);
                    // Clearing the table forces a new profile step before the next write, so
                    // output is never built from an earlier input.
                    table = null;
                    continue;
                }
                if (key.equals(xorDecode(""))) {
                    // Select everything or a single named group
                    if (state == null) {
                        exitWithError(xorDecode(""));
                    }
                    // An empty value selects all of the loaded input; otherwise the value must
                    // equal a group label exactly.
                    if (value.equals("")) {
                        info = new SingleRecordSource(state);
                    } else {
                        int index = findIndex(state, value);
                        if (index < 0) {
                            exitWithError(xorDecode("") + value);
                        }
                        info = new OptionSource(state, index);
                    }
                    table = null;
                    continue;
                }
                if (key.equals(xorDecode(""))) {
                    Profile profile = ProfileRegistry.findProfile(value);
                    if (profile == null) {
                        exitWithError(xorDecode("") + value);
                    }
                    // The profile must match the current selection, which is whatever the last
                    // load or select step set.
                    if (!profile.matchesNetwork(info)) {
                        exitWithError(xorDecode("") + profile.getName());
                    }
                    // Every profile step gets the same default FormatOptions created at the start
                    // of run.
                    table = profile.createHandler(info, options);
                    continue;
                }
                if (key.equals(xorDecode(""))) {
                    PrintWriter writer = null;
                    String path = value;
                    if (table == null) {
                        exitWithError(xorDecode(""));
                    }
                    try {
                        // FileWriter creates or truncates the target file; if it cannot be opened
                        // the process ends.
                        writer = new PrintWriter(new FileWriter(path));
                    } catch (Exception e) {
                        exitWithError(xorDecode("") + path);
                    }
                    table.writeTo(writer);
                    writer.close();
                    continue;
                }
                // A key matching none of the four steps ends the process, so later tokens are not
                // run.
                exitWithError(xorDecode("") + key);
            }
        }
    }

    /**
     * Returns the index of the first group whose getLabel(false) equals the name, so with
     * duplicate labels the earliest wins; returns -1 when getPoints gives null or nothing matches.
     */
    private int findIndex(ParseState state, String name) {
        GroupedNode[] groups = state.getPoints();
        if (groups == null) {
            return -1;
        }
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getLabel(false).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // Strings are stored XOR-masked with a five-value cycle.
    private static String xorDecode(String in) {
        char[] chars = in.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 123;
                    break;
            }
            // The mask for position i is chosen by i % 5, so positions 0, 5 and 10 share one
            // value; XOR with the same mask twice restores a character, so this one routine both
            // masks and unmasks.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
