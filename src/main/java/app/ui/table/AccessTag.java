/*
 * Empty package-private class; ExtentSizeListener's package constructor takes one as an extra,
 * unused argument.
 */
package app.ui.table;

class AccessTag {
}
