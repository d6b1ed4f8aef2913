/*
 * Lazily builds and caches a branch's thread entries.
 */
package app.filter;

import app.parse.Measure;

import java.util.Vector;

public final class ContentUtil {

    public static boolean isPresent(Measure branch) {
        return (branch != null);
    }

    public static Vector getOrLoad(Measure branch) {
        Vector entries = branch.getThreads();
        // Only the first call computes. saveCache runs in finally even if collect throws; in that
        // case setThreads is skipped, so a later call retries.
        if(entries == null) {
            branch.loadCache();
            try {
                entries = new SizeInfo(branch).collect();
                branch.setThreads(entries);
            }
            finally {
                branch.saveCache();
            }
        }
        return entries;
    }

    private ContentUtil() { }

}
