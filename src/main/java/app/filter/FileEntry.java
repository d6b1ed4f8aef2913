/*
 * Result entry that also keeps the tree element it describes.
 */
package app.filter;

import app.parse.TreeElement;

public final class FileEntry extends ItemEntry {
    
    public TreeElement node;

}
