/*
 * Holds one named int constant for a single string resource.
 */
package res.strings;

public final class CommonStrings {
    public static final int common_google_play_services_unknown_issue = 0x7F11003D;
}
