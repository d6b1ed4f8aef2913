package app.parse;

import app.collections.CacheMap;
import app.core.Diagnostics;
import java.util.Hashtable;

/**
 * A group of records with an identifier for the occasion.
 *
 * Besides the children named in the module's own table, it keeps
 * a list of extra children, each tied to a local name that can be
 * looked up or swapped later.
 */

public final class NamedModule extends Module {

    // Local names of the extra children, in the order of the extra table.

    private String[] extraValues;

    // String form of the label for this group of records.

    private String label2;

    // Number of children that come from the module's own table;
    // indices from here on refer to the extra children.

    private int localCount;

    // Local names, indexed by position; unknown names are appended
    // at the end.  Also the names of the extra children, by position.

    private CacheMap localNames;
    private CacheMap extraNames;

    public NamedModule (String name, Label source, String label) {
	super(name, source, 0);
	label2 = label;
	localNames = new CacheMap(3, 3);
	extraNames = new CacheMap(3, 3);
	}

    /**
     * Gives the module a dependency level.
     *
     * @param level nested level where the module was found.
     */

    public void setLevel(int level) {
	depth = level;
	}
    
    /**
     * Extracts the filename and modulename of the module, for the trace output.
     *
     * @param full true if the full filename is requested.
     * @return a description of the module.
     */

    public String describe (boolean full) {
	StringBuffer buffer = new StringBuffer(160);
	buffer.append(source.getFullName(full));
	buffer.append("");
	buffer.append(label2);
	buffer.append(decode(""));
	buffer.append(getLabel());
	return buffer.toString();
	}

    /**
     * Retrieves the spelling for an entry in the symbol table.
     *
     * Indices past the local entries refer to the extra children and
     * return their local name with a prefix.
     *
     * @param index the encoded symbol reference used for the query.
     * @return the String that corresponds to the index in the symbol
     * table that is loaded via a previous put.
     */

    public String formatIndex (int index) {
	if (index < localCount) return (source.lookup(index));
	else return (decode("") + extraValues[index - localCount]);
	}
    
    /**
     * Finds a name in the local table, adding it at the end if absent.
     *
     * @param name the string to look up.
     * @return the index of the name in the local table.
     */

    public int localIndex(String name) {
	int limit = localNames.size();
	for (int i = 0; i < limit; i++) {
	    if (name.equals(localNames.get(i))) return(i);
	    }

	// If you get here, there's no match.  Insert the name after the
	// final entry, and return it as the index.

	localNames.set(limit, name);
	return (limit);
	}
    
    /**
     * Builds a table of the names of the extra children.
     *
     * @param index the location to assign the string.
     * @param name the string for the specific spot.
     */

    public void putExtra (int index, String name) {
	extraNames.set(index, name);
	}

    /**
     * Assigns the actual module objects to the list of entries that
     * were named for this module, followed by the extra children.
     * Eliminates the name-to-index tables at the end of this routine.
     * Empty names are skipped.
     *
     * @param map the table of module entries.
     * @return the number of entries that were not found.
     */

    public int resolveChildren (Hashtable map) {
	int errors = 0;
	Diagnostics.reportFailure(extraNames != null, decode(""));
	String item;
	TreeElement entry;
	int size = table.size(), secondSize = extraNames.size();
	localCount = size;		// Number of local entries.
	children = new TreeElement[size + secondSize];
	extraValues = new String[secondSize];
	for (int i = 0; i < size; i++) {
	    item = (String)table.get(i);
	    if (item == null) continue;
	    entry = (TreeElement)map.get(item);
	    if (entry == null) {
		errors++;
		if (Diagnostics.isEnabled()) System.out.println (
		    decode("") + item + decode("") + getLabel());
		}
	    children[i] = entry;
	    }
	for (int i = 0; i < secondSize; i++) {
	    item = (String)extraNames.get(i);
	    if (item == null) continue;
	    entry = (TreeElement)map.get(item);
	    if (entry == null) {
		errors++;
		if (Diagnostics.isEnabled()) System.out.println (
		    decode("") + item + decode("") + getLabel());
		}
	    children[i + size] = entry;
	    extraValues[i] = (String)localNames.get(i);
	    }

	// Clears extra tables when no longer needed.
	
	parents= children;
	table = null;
	extraNames = null;
	return(errors);
	}

    /**
     * Replaces the extra child assigned to a local name.
     *
     * @param name The local name of the extra child.
     * @param replacement The TreeElement to assign to the name.
     * @return null if no replacement is made, otherwise the object that
     * was previously assigned to the name.
     */
     
    public TreeElement swapEntry (String name, TreeElement replacement) {
	for (int i = 0, length = extraValues.length; i < length; i++) {
	    if (name.equals(extraValues[i])) {
		TreeElement original = children[localCount + i];
		children[localCount + i] = replacement;
		return (original);
		}
	    }
	return (null);
	}

    /**
     * Finds the index associated with a name, if one exists.
     *
     * @param name The local name to find.
     * @return -1 if no entry exists, otherwise the index of the name.
     */
     
    public int indexOf (String name) {
	for (int i = 0, length = extraValues.length; i < length; i++) {
	    if (name.equals(extraValues[i])) {
		return(localCount + i);
		}
	    }
	return (-1);
	}
    
    private static String decode(String raw) { char[] buffer = raw.toCharArray(); int length = buffer.length; for (int i = 0; i < length; i++) { char item = buffer[i]; int mask; switch (i % 5) { case 0: mask = 125; break; case 1: mask = 66; break; case 2: mask = 99; break; case 3: mask = 127; break; default: mask = 7; break; } buffer[i] = (char)(item ^ mask); } return new String(buffer); }

    }
