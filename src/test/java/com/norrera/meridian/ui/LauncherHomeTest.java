package com.norrera.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrera.meridian.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.pager.AppIconView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class})
public class LauncherHomeTest {

    @org.junit.After
    public void tearDown() {
        TestApps.reset();
    }

    private LauncherActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        TestApps.install(app, "com.example.sms", "Messages", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApps.settle();
        shadowOf(activity).getNextStartedActivity(); // the setup wizard of the first run
        return activity;
    }

    /** H2: a tap on an icon launches its app; a failed launch shows a toast with the label. */
    @Test
    public void tapLaunchesAppAndFailureShowsToast() {
        LauncherActivity activity = start();
        AppIconView phone = findIcon(activity.dock, "com.example.dialer");
        assertNotNull(phone);
        phone.performClick();
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.dialer.MainActivity", launched.getComponent().getClassName());

        // The app goes away without the launcher hearing of it, so its icon is still there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.sms");
        AppIconView messages = findIcon(activity.dock, "com.example.sms");
        messages.performClick();
        assertEquals(messages.info.label.toString(), ShadowToast.getTextOfLatestToast());
    }

    static AppIconView findIcon(View view, String pkg) {
        if (view instanceof AppIconView && ((AppIconView) view).info instanceof app.model.AppItem
                && ((app.model.AppItem) ((AppIconView) view).info).getPackageName().equals(pkg)) {
            return (AppIconView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AppIconView found = findIcon(((ViewGroup) view).getChildAt(i), pkg);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
