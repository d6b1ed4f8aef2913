/*
 * Supplies its subclasses with a dialog that shows the collected entries in a FileListPanel tied
 * to this format.
 */
package app.ui.table;

import app.filter.ItemEntry;

public abstract class FileListFormat extends AbstractFormat {
    protected FileListFormat(String str) {
        super(str);
    }

    @Override // app.ui.table.AbstractFormat
    protected ConfirmDialog createDialog(ItemEntry[] targets) {
        return new FileListPanel(this, targets);
    }
}
