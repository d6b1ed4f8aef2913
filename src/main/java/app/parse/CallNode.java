package app.parse;

import app.collections.SymbolMap;
import java.util.Enumeration;

/**
 * Link between an element and its callees, with a count of the
 * number of calls and the time spent in them.
 */

public final class CallNode {

    // The element this link belongs to.

    private Element source;

    // Number of calls recorded on this link.

    private int count;

    // Inclusive time for all calls recorded on this link.

    private long total;
    
    // Tallies per class name, kept only when requested.

    private SymbolMap byKey;

    /**
     * Constructor for a new link.
     *
     * @param subkey true to keep tallies per class.
     * @param source the element this link belongs to.
     * @param count the starting number of calls.
     * @param total the starting time.
     */

    public CallNode (boolean subkey, Element source, int count, long total) {
	this.source = source;
	this.count = count;
	this.total = total;
	if (subkey) byKey = new SymbolMap(6);
	}

    public void accumulate(ClassRef child, int count, long total) {
	this.count += count;
	this.total += total;
	if (byKey != null) {
	    Tally info = (Tally)byKey.getByName(child.getFullName());
	    if (info == null) {
		info = new Tally(child);
		byKey.putByName(child.getFullName(), info);
		}
	    info.add(count, total);
	    }
	}

    /**
     * Resets a link; this does nothing.
     */

    public void reset () {
	}
    
    /**
     * Retrieves the element this link belongs to.
     *
     * @return the element given to the constructor.
     */

    public Element getSource () {
	return (source);
	}
    
    /**
     * Fetches the total amount of inclusive ticks measured for this link.
     *
     * @return the number of ticks recorded for the link.
     */

    public long getTotal () {
	return (total);
	}
    
    /**
     * Fetches the total number of calls recorded for this link.
     *
     * @return the number of calls recorded for the link.
     */

    public int getCount () {
	return (count);
	}
    
    /**
     * Enumerates the per-class tallies kept by this link.  Only
     * valid for a link built with subkeys.
     *
     * @return the tallies.
     */

    public Enumeration entries () {
	return (byKey.elements());
	}
    }
