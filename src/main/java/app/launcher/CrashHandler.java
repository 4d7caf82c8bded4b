/*
 * Records an uncaught crash, relaunches this app's own home activity if the system currently
 * resolves home to this package, and then passes the crash to the previous handler. Each recovery
 * step swallows its own failures, so the crash always reaches the default handler or the process
 * exit.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import kotlin.jvm.internal.Intrinsics;

import app.ui.AnimationUtils;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while recording is ignored, so the home check and the handoff below still run.
        try {
            AnimationUtils.recordCrash(context, throwable);
        } catch (Throwable ignored) {
        }

        // If this app is the default home screen, bring it back up after the crash.
        try {
            boolean holdingHomeRole;
            try {
                ResolveInfo home = context.getPackageManager()
                        .resolveActivity(
                                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                                0);
                // The role counts as held only when the resolved home activity belongs to this
                // package. A null resolution or missing activity info counts as not holding it.
                holdingHomeRole = home != null
                        && home.activityInfo != null
                        && Intrinsics.areEqual(home.activityInfo.packageName, context.getPackageName());
            } catch (Exception ignored) {
                holdingHomeRole = false;
            }
            if (holdingHomeRole) {
                // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
                // clears any activities above an existing instance of the home activity.
                Intent launcher = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME)
                        .setPackage(context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intrinsics.checkNotNullExpressionValue(launcher, "addFlags(...)");
                context.startActivity(launcher);
            }
        } catch (Throwable ignored) {
        }
        // With no previous handler, the process ends itself with status 10.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Runtime.getRuntime().exit(10);
        }
    }
}
