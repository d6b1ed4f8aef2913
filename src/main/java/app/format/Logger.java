package app.format;

public interface Logger
{
  // ## Methods:

  void logMessage(String message);
  void logMessageAt(int level, String message);
  boolean isEnabled(String property);
  void reportError(String line);
}
