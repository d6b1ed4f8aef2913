/*
 * Supplies its subclasses with a dialog that shows the collected entries in an EntryListPanel tied
 * to this format.
 */
package app.ui.table;

import app.filter.ItemEntry;

public abstract class EntryListFormat extends AbstractFormat {
    protected EntryListFormat(String name) {
        super(name);
    }

    @Override // app.ui.table.AbstractFormat
    protected ConfirmDialog createDialog(ItemEntry[] entries) {
        return new EntryListPanel(this, entries);
    }
}
