/*
 * Checks, under Robolectric, the home-screen search widget. A widget instance is created through
 * the shadow AppWidgetManager and its view is attached to a throwaway activity. The bar and the
 * mic are then clicked, and the intents the application recorded as started are read back. The
 * bar's intent is used to build SearchActivity itself, with one app installed, to show that a
 * query finds that app even though no LauncherActivity was built in this test.
 */
package com.norrera.meridian.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norrera.meridian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetProviderTest {

    @org.junit.After
    public void tearDown() {
        // Runs after each test so the next one starts from the state TestApps.reset leaves.
        com.norrera.meridian.TestApps.reset();
    }

    /** A4: the search-bar widget opens search on a tap of the bar, which finds apps before the launcher ever ran, and voice search on the mic. */
    @Test
    public void barOpensSearchAndMicStartsVoiceSearch() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SearchWidgetProvider.class, R.layout.search_widget_layout);
        View root = widgets.getViewFor(id);
        // The widget view is set as a real activity's content so it is attached to a window, and
        // idling the main looper runs any posted work before the first click.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        root.findViewById(R.id.widget_search_bar).performClick();
        // getNextStartedActivity takes the oldest recorded start, so this is the bar's intent, and
        // the later mic check sees only what the mic started.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // The launcher never ran in this process: search loads the apps itself.
        com.norrera.meridian.TestApps.install(app, "Zephyr", "Zephyr", null, null);
        // The activity is built from the widget's own intent, so whatever that intent carries
        // reaches SearchActivity as it would on a real tap.
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        searchActivity.searchField.setText("zeph");
        // Settling between the text change and the assertion lets queued work from the query run
        // before the results column is searched.
        com.norrera.meridian.TestApps.settle();
        assertTrue(com.norrera.meridian.TestApps.hasText(searchActivity.resultsColumn, "Zephyr"));

        root.findViewById(R.id.widget_mic).performClick();
        // The mic must start the platform's web-search voice action, compared here by its action
        // string.
        assertEquals("android.speech.action.WEB_SEARCH", shadowOf(app).getNextStartedActivity().getAction());
    }
}
