/*
 * Runs the application's main class in a child JVM, using the test's own class path and one
 * script-mode argument that names a file. It then checks the exit code and the exact text written
 * to standard error. Standard output is discarded, and standard error is read in full before the
 * process is waited on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The script mode as the user runs it: one argument, six characters dropped,
// then ':' and key=value. Only the empty (load) key is reachable.
public class StartScriptTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String stderr;

    private int runScript(String path) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                HPjmeter.class.getName(), "XXXXXX:=" + path);
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        Process p = pb.start();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        InputStream in = p.getErrorStream();
        byte[] buf = new byte[4096];
        // Reading stderr to end of stream before waitFor keeps the child from blocking on a full
        // pipe. A child still running after 60 seconds fails the assertTrue.
        for (int n; (n = in.read(buf)) > 0; ) {
            err.write(buf, 0, n);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        stderr = err.toString();
        return p.exitValue();
    }

    @Test
    public void missingFileIsNamedAndExitsOne() throws Exception {
        String path = new File(folder.getRoot(), "absent.txt").getPath();
        assertEquals(1, runScript(path));
        // Only the path and one line separator may appear, so any extra text on stderr fails this
        // test.
        assertEquals(path + System.lineSeparator(), stderr);
    }

    @Test
    public void refusedFileGivesLoaderLineAndExitsOne() throws Exception {
        File file = folder.newFile("data.txt");
        FileWriter w = new FileWriter(file);
        w.write("a b\nc d\n");
        w.close();
        // The loader refuses the header line 2; its message is that line number.
        assertEquals(1, runScript(file.getPath()));
        assertEquals("2" + System.lineSeparator(), stderr);
    }
}
