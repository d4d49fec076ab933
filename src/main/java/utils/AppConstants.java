/*
 * Copies AppConfig.fontPath into a constant when this class initialises, so later changes to that
 * field aren't seen here.
 */
package utils;

import config.AppConfig;

public class AppConstants {

    public static final String FONT_PATH = AppConfig.fontPath;
}
