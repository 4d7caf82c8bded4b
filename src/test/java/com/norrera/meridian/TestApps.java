package com.norrera.meridian;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** Installs apps into Robolectric's package manager and LauncherApps, as a device has them. */
public final class TestApps {
    private TestApps() {
    }

    /**
     * Installs an app whose activity {@code pkg.MainActivity} is a launcher entry, also answering
     * {@code extraAction} (with {@code extraCategory} when given), and returns its launcher info.
     */
    public static LauncherActivityInfo install(Context context, String pkg, String label, String extraAction, String extraCategory) {
        // The activity is always pkg + ".MainActivity"; tests compare flattened names such as
        // "Netflix/Netflix.MainActivity" that depend on this.
        ComponentName component = new ComponentName(pkg, pkg + ".MainActivity");
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.name = label;
        // loadLabel returns nonLocalizedLabel when it is set, so the label needs no string
        // resource.
        app.nonLocalizedLabel = label;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        activity.enabled = true;
        // Written back after editing so the package manager holds the label, application and
        // exported and enabled flags set above.
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        // DEFAULT lets the filter match lookups made with MATCH_DEFAULT_ONLY, which implicit
        // startActivity and resolveActivity use.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, launcher);
        if (extraAction != null) {
            IntentFilter extra = new IntentFilter(extraAction);
            // An intent matches only if every category it carries is in the filter, so adding
            // extraCategory lets a MAIN + CATEGORY_APP_MESSAGING intent find this app; intents
            // without that category still match.
            extra.addCategory(Intent.CATEGORY_DEFAULT);
            if (extraCategory != null) {
                extra.addCategory(extraCategory);
            }
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, extra);
        }
        UserHandle user = Process.myUserHandle();
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0L), user);
        // The (Context, LauncherActivityInfoInternal) constructor is not part of the public API,
        // so it is called by reflection.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        // Registered under the current user, so getActivityList and
        // ResolvingLauncherApps.resolveActivity return it for that user.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
        return launcherInfo;
    }

    /** Drops the singletons a previous test in the same sandbox left behind (database, prefs). */
    public static void reset() {
        // Work the test left queued on the model and icon threads finishes on the old database
        // first; closing it under them would end those threads.
        drainWorkers();
        // Closed before the field is cleared, so the old database is released before a later test
        // opens a new one through the same field.
        if (com.norrera.meridian.data.LauncherDatabase.instance != null) {
            com.norrera.meridian.data.LauncherDatabase.instance.close();
            com.norrera.meridian.data.LauncherDatabase.instance = null;
        }
        // These statics outlive Robolectric's per-test Application; cleared so the next test
        // builds them from its own context.
        app.actions.LauncherPrefs.instance = null;
        app.actions.BooleanSettings.INSTANCE = null;
        app.icons.IconPackRepository.instance = null;
        notifications.NotificationStore.notificationsByKey.clear();
        notifications.NotificationStore.listeners.clear();
        // Null makes the next activity search scan again; activitiesAreScannedAndStarted waits for
        // this to become non-null.
        app.launcher.helpers.LauncherHelpers.Companion.setScanned(null);
        app.ui.AnimationUtils.accentCached = false;
    }

    /** Lets the model and icon threads finish their queues and the main looper run what they post. */
    public static void settle() {
        // One pass can start a chain: main posts model work, the model thread posts icon work,
        // which posts back to main. Each round covers one hop; six is a fixed bound, and longer
        // chains stay queued. The last idle runs what the final drain posted.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            drainWorkers();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's first start with a dialer and a messaging app, which go into the dock; the setup wizard it opens is taken off the started list. */
    public static com.norrera.meridian.ui.LauncherActivity startWithDock() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        install(app, "com.example.sms", "Messages", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        com.norrera.meridian.ui.LauncherActivity activity = org.robolectric.Robolectric.buildActivity(com.norrera.meridian.ui.LauncherActivity.class).setup().get();
        settle();
        // Cleared so a test's first getNextStartedActivity returns what the test itself started.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** The same start with a second, empty screen after the first one. */
    public static com.norrera.meridian.ui.LauncherActivity startWithTwoScreens() {
        com.norrera.meridian.ui.LauncherActivity activity = startWithDock();
        app.model.AllAppsModel model = activity.getLauncherModel();
        // The screen is added and published on the model thread, where repository changes run;
        // settling afterwards lets the activity bind the new screen.
        onModelThread(() -> {
            model.repository.addScreen();
            model.publishModel();
            return kotlin.Unit.INSTANCE;
        });
        return activity;
    }

    /** The id of the first workspace screen. */
    public static long firstScreen() {
        MeridianApp app = (MeridianApp) org.robolectric.RuntimeEnvironment.getApplication();
        // Read off main because Room refuses the main thread; get(0) throws when no screen exists,
        // so call it only after the launcher has started.
        return (Long) offMain(() -> app.getModel().repository.screenIds()).get(0);
    }

    /** An unsaved app item for component at (cellX, 0) of a desktop screen. */
    public static app.model.AppItem desktopApp(String component, long screen, int cellX) {
        app.model.AppItem item = new app.model.AppItem();
        item.componentName = ComponentName.unflattenFromString(component);
        item.user = Process.myUserHandle();
        item.screenId = -100L;
        item.containerId = screen;
        item.cellX = cellX;
        item.cellY = 0;
        return item;
    }

    /** Whether a text view under view shows text. */
    public static boolean hasText(android.view.View view, String text) {
        // Substring match, unlike SearchActivityTest.find; the search stops at the first match in
        // tree order.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the model and icon threads have run everything queued on them so far. */
    private static void drainWorkers() {
        // The marker queues behind every message already posted without delay; once it has run,
        // each earlier one has too. Delayed messages may still be pending.
        for (android.os.Handler handler : new android.os.Handler[]{app.launcher.Threads.modelHandler, app.launcher.Threads.iconHandler}) {
            java.util.concurrent.FutureTask<Void> marker = new java.util.concurrent.FutureTask<>(() -> null);
            handler.post(marker);
            try {
                // The 30 second bound turns a stuck worker into a test failure instead of a hang.
                // Called on the model or icon thread itself, it could only time out.
                marker.get(30, java.util.concurrent.TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a database read off the main thread, where Room refuses it, and returns its result. */
    public static <T> T offMain(java.util.concurrent.Callable<T> work) {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(work);
        // A new thread per call; get blocks the caller until work ends, and any exception from
        // work comes out as an AssertionError.
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Uninstalls the app {@link #install} put in, as the system does before it tells the launcher. */
    @SuppressWarnings("unchecked")
    public static void uninstall(Context context, String pkg) {
        // The shadow keeps its activity list in a static field; this edits it directly, so
        // getActivityList stops returning the package.
        com.google.common.collect.Multimap<UserHandle, LauncherActivityInfo> list =
                ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        // values() is a view, so removeIf deletes the entries from the multimap itself.
        list.values().removeIf(info -> info.getComponentName().getPackageName().equals(pkg));
        shadowOf(context.getPackageManager()).removePackage(pkg);
        // Notified last, so listeners that query LauncherApps or the package manager no longer
        // find the package.
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageRemoved(pkg);
    }

    /** The first view of the given type under view, or null. */
    public static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        // Pre-order: the root itself is returned when it matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs a task on the model thread, as the launcher posts it, and lets what it posts finish. */
    public static void onModelThread(kotlin.jvm.functions.Function0 task) {
        // settle after posting, so the task and anything it posts to main have run before the test
        // continues.
        app.model.AllAppsModel.runOnModelThread(task);
        settle();
    }

    /** The icon bound to the app of the given package under view, or null. */
    public static app.pager.AppIconView findIcon(android.view.View view, String pkg) {
        // Only icons whose info is an AppItem can match; other item types are passed over even if
        // they share the package.
        if (view instanceof app.pager.AppIconView && ((app.pager.AppIconView) view).info instanceof app.model.AppItem
                && ((app.model.AppItem) ((app.pager.AppIconView) view).info).getPackageName().equals(pkg)) {
            return (app.pager.AppIconView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                app.pager.AppIconView found = findIcon(((android.view.ViewGroup) view).getChildAt(i), pkg);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** LauncherApps.resolveActivity answered from the activities the test installed. */
    @Implements(LauncherApps.class)
    public static class ResolvingLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
            ComponentName component = intent.getComponent();
            // Only explicit intents resolve; with no component there is nothing to look up, so the
            // answer is null.
            if (component == null) {
                return null;
            }
            // Searched within the intent's package and the given user only.
            List<LauncherActivityInfo> list = getActivityList(component.getPackageName(), user);
            for (LauncherActivityInfo info : list) {
                if (info.getComponentName().equals(component)) {
                    return info;
                }
            }
            return null;
        }

        /** Starts the activity as the system's launcher service does, or fails as it does. */
        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, android.graphics.Rect bounds, android.os.Bundle options) {
            try {
                // Checked against the package manager so an uninstalled or never-installed
                // component throws instead of starting.
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                throw new android.content.ActivityNotFoundException(component.flattenToShortString());
            }
            // NEW_TASK is needed because the start goes through the Application context, not an
            // activity.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.setSourceBounds(bounds);
            org.robolectric.RuntimeEnvironment.getApplication().startActivity(launch, options);
        }

        /** Shows an app's details as the system does: the settings screen for its package. */
        @Implementation
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, android.graphics.Rect bounds, android.os.Bundle options) {
            // A "package:" URI for the app's package; NEW_TASK for the same reason as in
            // startMainActivity.
            org.robolectric.RuntimeEnvironment.getApplication().startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", component.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
        }
    }

    /** Resolves an intent with a selector by its selector, as Android does. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class SelectorPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected ResolveInfo resolveActivity(Intent intent, int flags) {
            // An intent from Intent.makeMainSelectorActivity keeps MAIN plus a category such as
            // CATEGORY_APP_BROWSER in its selector; resolving that finds apps installed with the
            // matching extra filter.
            return super.resolveActivity(intent.getSelector() != null ? intent.getSelector() : intent, flags);
        }
    }
}
