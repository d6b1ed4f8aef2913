/*
 * Empty class that the DescendingSorter and Record constructors take as an argument.
 */
package app.filter;

class Placeholder {}
