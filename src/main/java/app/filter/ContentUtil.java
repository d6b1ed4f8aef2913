package app.filter;

import app.parse.Measure;

import java.util.Vector;

public final class ContentUtil {

    public static boolean isPresent(Measure branch) {
        return (branch != null);
    }

    public static Vector getOrLoad(Measure branch) {
        Vector sourceCode = branch.getThreads();
        if(sourceCode == null) {
            branch.loadCache();
            try {
                sourceCode = new SizeInfo(branch).collect();
                branch.setThreads(sourceCode);
            }
            finally {
                branch.saveCache();
            }
        }
        return sourceCode;
    }

    private ContentUtil() { }

}
