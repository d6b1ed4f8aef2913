package app.ui.table;

import java.util.Enumeration;
import java.util.Vector;

import app.parse.ParseState;

/**
 * Global registry for the open windows and the loaded files.
 */
public final class ListenerRegistry {

    private static Vector windows = new Vector();
    private static Vector loadedFiles = new Vector();

    private ListenerRegistry() {}

    /**
     * Registers an open window.
     *
     * @param queue window
     */
    public static void addWindow(ActionQueue queue) {
        windows.addElement(queue);
        notifyChanged(queue);
    }

    /**
     * Returns the number of open windows.
     *
     * @return count
     */
    public static int windowCount() {
        return windows.size();
    }

    /**
     * Returns all open windows.
     *
     * @return enumeration
     */
    public static Enumeration getWindows() {
        return windows.elements();
    }

    /**
     * Removes a window from the registry.
     *
     * @param queue window
     * @return true when removed
     */
    public static boolean removeWindow(ActionQueue queue) {
        boolean removed = windows.removeElement(queue);
        notifyChanged(queue);
        return removed;
    }

    /**
     * Stores a loaded file, replacing one with the same file name.
     *
     * @param file loaded file
     */
    public static synchronized void putLoadedFile(ParseState file) {
        boolean insert = true;
        int count = loadedFiles.size();
        for (int idx = 0; idx < count; idx++) {
            ParseState current = (ParseState)loadedFiles.elementAt(idx);
            if (current.getFileName().equals(file.getFileName())) {
                insert = false;
                loadedFiles.setElementAt(file, idx);
                break;
            }
        }

        if (insert) {
            loadedFiles.addElement(file);
        }

        notifyChanged(null);
    }

    /**
     * Removes a loaded file.
     *
     * @param file loaded file
     */
    public static void removeLoadedFile(ParseState file) {
        loadedFiles.removeElement(file);
    }

    // Walks the open windows without acting on them.
    private static void notifyChanged(ActionQueue updatedListener) {
        Enumeration listenerEnum = getWindows();
        while (listenerEnum.hasMoreElements()) {
            ActionQueue listener = (ActionQueue)listenerEnum.nextElement();
        }
    }

    /**
     * Returns the loaded files.
     *
     * @return enumeration
     */
    public static Enumeration getLoadedFiles() {
        return loadedFiles.elements();
    }
}
