package app.drawer;

/**
 * Base of the drawer list rows: app rows, letter headers, labels, app grids and folder rows.
 */
public abstract class DrawerItem {
}
