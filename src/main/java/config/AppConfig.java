package config;

/**
 * Settings shared by the screens: file and folder names, the font, and the last pick mode.
 */
public class AppConfig {

    /** Name of the crop output in the cache directory; each crop overwrites the last one. */
    public static String croppedFileName = "cropped.jpg";

    /** 1 for a gallery pick, 2 for a camera pick. */
    public static int pickMode;

    /** Folder under the public Pictures directory that holds the saved photos. */
    public static String albumFolder = "MyCreations";

    /** Asset path of the toolbar font. */
    public static String fontPath = "fonts/DejaVuSans.ttf";
}
