/*
 * Runs one of two system screens for a single app as a zero-argument callback. Both modes first
 * dismiss the activity's popup and end the current drag. Mode 0 then opens the app's details page
 * through LauncherApps, using the app's component and user. Any other mode starts an ACTION_DELETE
 * intent for the app's package, which asks the platform to uninstall it. Each path that returns
 * yields Unit.
 */
package app.setup;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;

import app.drag.DragController;
import app.model.AppItem;
import com.norrera.meridian.ui.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AppInfoAction implements Function0 {
    // Selects which of the bundled actions runs.
    public final int mode;
    public final LauncherActivity activity;
    public final AppItem app;

    public AppInfoAction(LauncherActivity activity, AppItem app, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            {
                LauncherActivity activity = this.activity;
                AppItem app = this.app;
                // Both branches follow the same order: close the popup, end the drag, then open
                // the new screen.
                activity.dismissPopup();
                DragController dragController = activity.dragController;
                // dragController and launcherApps are late-initialized on the activity, so reading
                // either one unset throws UninitializedPropertyAccessException; the throw null
                // after it never runs.
                if (dragController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                dragController.endDrag();
                LauncherApps launcherApps = activity.launcherApps;
                if (launcherApps == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("launcherApps");
                    throw null;
                }
                // The two nulls are the source bounds and the options bundle. Passing the app's
                // user lets an app in another profile open its own details page.
                launcherApps.startAppDetailsActivity(app.getComponentName(), app.user, null, null);
                return Unit.INSTANCE;
            }

            default:
            {
                LauncherActivity activity = this.activity;
                AppItem app = this.app;
                activity.dismissPopup();
                DragController dragController = activity.dragController;
                if (dragController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dragController");
                    throw null;
                }
                dragController.endDrag();
                // For example, the package com.example.app gives the URI package:com.example.app.
                Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:".concat(app.getPackageName2())));
                activity.startActivity(intent);
                return Unit.INSTANCE;
            }
        }
    }
}
