package bravarix;

/**
 * Names the setting that decides how grouped starting refs read.
 */
public final class Prefs {
    public static String settingName() {
        return "label format (full, short or none)";
    }

    public static String settingPath() {
        return "the system property tagGrouping.startingRefFormat.";
    }
}
