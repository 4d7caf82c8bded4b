package app.database;

/**
 * Implements Z.a_2 and also supplies one through getOpenHelper; declares no members.
 */
public abstract class OpenHelperBase implements Z.a_2, OpenHelperProvider {
}
