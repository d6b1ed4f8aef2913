package app.ui.table;

import java.util.Enumeration;
import java.util.Vector;

import app.parse.ParseState;

/**
 * Global registry for action listeners and bookmarks.
 */
public final class ListenerRegistry {

    private static Vector listeners = new Vector();
    private static Vector bookmarks = new Vector();

    private ListenerRegistry() {}

    /**
     * Registers an action listener.
     *
     * @param queue listener
     */
    public static void addListener(ActionQueue queue) {
        listeners.addElement(queue);
        notifyChanged(queue);
    }

    /**
     * Returns the number of listeners.
     *
     * @return count
     */
    public static int listenerCount() {
        return listeners.size();
    }

    /**
     * Returns all registered listeners.
     *
     * @return enumeration
     */
    public static Enumeration getListeners() {
        return listeners.elements();
    }

    /**
     * Removes a listener from the registry.
     *
     * @param queue listener
     * @return true when removed
     */
    public static boolean removeListener(ActionQueue queue) {
        boolean removed = listeners.removeElement(queue);
        notifyChanged(queue);
        return removed;
    }

    /**
     * Stores a bookmark, replacing one with the same file name.
     *
     * @param bookmark bookmark data
     */
    public static synchronized void putBookmark(ParseState bookmark) {
        boolean insert = true;
        int count = bookmarks.size();
        for (int idx = 0; idx < count; idx++) {
            ParseState current = (ParseState)bookmarks.elementAt(idx);
            if (current.getFileName().equals(bookmark.getFileName())) {
                insert = false;
                bookmarks.setElementAt(bookmark, idx);
                break;
            }
        }

        if (insert) {
            bookmarks.addElement(bookmark);
        }

        notifyChanged(null);
    }

    /**
     * Removes a bookmark.
     *
     * @param bookmark bookmark data
     */
    public static void removeBookmark(ParseState bookmark) {
        bookmarks.removeElement(bookmark);
    }

    // Walks the registered listeners without acting on them.
    private static void notifyChanged(ActionQueue updatedListener) {
        Enumeration listenerEnum = getListeners();
        while (listenerEnum.hasMoreElements()) {
            ActionQueue listener = (ActionQueue)listenerEnum.nextElement();
        }
    }

    /**
     * Returns stored bookmarks.
     *
     * @return enumeration
     */
    public static Enumeration getBookmarks() {
        return bookmarks.elements();
    }
}
