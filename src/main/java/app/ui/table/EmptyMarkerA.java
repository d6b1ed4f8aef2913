/*
 * Empty class with no fields or methods.
 */
package app.ui.table;

class EmptyMarkerA {
}
