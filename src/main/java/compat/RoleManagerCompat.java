/*
 * Asks RoleManager whether the home role is available or held, and builds the intent that requests
 * it; the role is fixed to ROLE_HOME here, and these calls need API 29 or later.
 */
package compat;

import android.app.role.RoleManager;
import android.content.Intent;

/**
 * The home role calls of RoleManager (API 29+).
 */
public final class RoleManagerCompat {

    private RoleManagerCompat() {
    }

    public static boolean isRoleAvailable(RoleManager roleManager) {
        return roleManager.isRoleAvailable(RoleManager.ROLE_HOME);
    }

    public static boolean isRoleHeld(RoleManager roleManager) {
        return roleManager.isRoleHeld(RoleManager.ROLE_HOME);
    }

    public static Intent createRequestRoleIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME);
    }
}
