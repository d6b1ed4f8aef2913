/*
 * Callback contract for reporting messages and errors and asking confirmations.
 */
package app.format;

public interface Logger
{
  // ## Methods:

  void logMessage(String message);
  void logMessageAt(int level, String message);
  boolean confirm(String property);
  void reportError(String line);
}
