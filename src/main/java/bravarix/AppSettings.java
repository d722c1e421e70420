package bravarix;

/**
 * The platform the program runs on.
 */
final class AppSettings
{
  private static final String os = System.getProperty("os.name", "");

  static boolean isWindows()
  {
    return os.startsWith("Windows");
  }

  static boolean isLinux()
  {
    return os.startsWith("Linux");
  }
}
