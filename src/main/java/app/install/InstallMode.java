/*
 * Declares two install modes, PLAY_INSTALL and ASSUME_OK, which carry no further data.
 */
package app.install;

public enum InstallMode {
    PLAY_INSTALL,
    ASSUME_OK
}
