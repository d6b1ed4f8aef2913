/*
 * Empty class; its only shown use is as an ignored TreeExpansionListener constructor argument.
 */
package app.ui.table;

class AccessMarkerA {
}
