/*
 * Renders the launcher's home screen in a Robolectric sandbox with six apps installed, saves it as
 * a PNG and prints the view hierarchy. start installs the apps through TestApps, builds
 * LauncherActivity, waits with TestApps.settle, then measures, lays out and draws the decor view
 * at the full display size. Native graphics mode makes that drawing produce real pixels. tearDown
 * clears the singletons the run created.
 */
package com.norrera.meridian;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.norrera.meridian.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the home screen in Robolectric through MeridianApp with a few
 * apps installed, writes target/home.png and prints the view tree. Not a test; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestApps.ResolvingLauncherApps.class, TestApps.SelectorPackageManager.class}, qualifiers = "w360dp-h780dp-xxhdpi")
public class StartHome {

    @org.junit.After
    public void tearDown() {
        // Closes the database and drops the cached singletons so a later test in the same sandbox
        // does not inherit this run's state.
        TestApps.reset();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Besides the launcher filter, each app answers one extra intent: a dial action, or MAIN
        // with a messaging, browser, calendar or gallery category; Notes gets neither, so it
        // answers only MAIN with the launcher category.
        TestApps.install(app, "com.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        TestApps.install(app, "com.example.sms", "Messages", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
        TestApps.install(app, "com.example.web", "Browser", Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
        TestApps.install(app, "com.example.calendar", "Calendar", Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
        TestApps.install(app, "com.example.gallery", "Gallery", Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
        TestApps.install(app, "com.example.notes", "Notes", null, null);

        // setup drives the activity through create, start and resume and makes it visible before
        // anything is drawn.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Lets the model and icon threads finish loading and the main looper run what they post,
        // so the drawn screen shows the installed apps.
        TestApps.settle();

        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Both specs are EXACTLY, so the window takes the whole display; with the qualifiers above
        // at xxhdpi's density of 3 that is 360 × 3 = 1080 by 780 × 3 = 2340 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // ARGB_8888 uses four bytes per pixel: 1080 × 2340 × 4 is about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist there, opening
        // the stream throws FileNotFoundException.
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen written to " + out.getAbsolutePath());
        print(root, "");
    }

    // Prints one line per view in depth-first order: class name, position relative to its parent,
    // size, " hidden" when not VISIBLE and the quoted content description when set, e.g.
    // "FrameLayout 0,0 1080x2340"; each level of nesting adds two spaces.
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + " " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden")
                + (view.getContentDescription() != null ? " \"" + view.getContentDescription() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
