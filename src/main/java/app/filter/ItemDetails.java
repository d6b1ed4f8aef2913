/*
 * Result entry that also records the class reference it describes.
 */
package app.filter;

import app.parse.ClassRef;

public final class ItemDetails extends ItemEntry {
    
    public ClassRef source;

}
