/*
 * Empty marker type passed to RowToggleBasicTreeUI's package-visible constructor.
 */
package app.ui.table;

class TreeViewTag {
}
