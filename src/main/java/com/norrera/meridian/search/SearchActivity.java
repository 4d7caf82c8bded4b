/*
 * Builds the search screen in code: a focused single-line field above a scrolling column that
 * refreshResults empties and refills from the current query. Each object from buildSearchResults
 * is matched by its class to a row, and the row's click handler carries that same object. The
 * recent-app package list is computed once in onCreate and reused by every refresh. Launching an
 * app or an intent ends in closeSearch only after the start succeeds, which records the trimmed
 * query and finishes the activity; a failed start only shows a toast and keeps the screen open.
 */
package com.norrera.meridian.search;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.actions.LauncherPrefs;
import app.launcher.helpers.LauncherHelpers;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.WorkspaceTask;
import app.launcher.Threads;
import app.picker.ClickHandler;
import app.picker.SearchTextWatcher;
import app.search.SuggestionClickListener;
import app.search.results.AppEntryHolder;
import app.search.results.AppResult;
import app.search.results.AppRowResult;
import app.search.results.CalculatorResult;
import app.search.results.ContactItem;
import app.search.results.SettingsResult;
import app.search.results.HintResult;
import app.search.results.SectionHeaderResult;
import app.search.results.ShortcutRequest;
import app.search.results.RecentSearchResult;
import app.ui.AnimationUtils;
import app.ui.actions.ButtonClickListener;
import app.ui.actions.LauncherTask;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Universal search: recent apps and recent searches for an empty query, otherwise calculator,
 * apps, shortcuts, contacts, settings screens, activities and the web search entry
 * (LauncherHelpers.buildSearchResults). A tap runs the result (LauncherTask 6-11, ClickHandler
 * 2/3); a long press on an app puts it on the first home screen (LauncherTask 7).
 */
public final class SearchActivity extends AppCompatActivity {
    /** The search field's text, as typed. */
    public String query = "";

    public EditText searchField;

    public ViewGroup resultsColumn;

    private List<String> recentPackages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built from the model's apps, so it stays empty when the model is not loaded
        // yet; the reload below rebuilds the results but never this list.
        recentPackages = loadRecentPackages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(24), dp(16), 0);
        searchField = new EditText(this);
        searchField.setHint(2131624011);
        searchField.setSingleLine();
        searchField.addTextChangedListener(new SearchTextWatcher(this, 1));
        root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(0, dp(8), 0, dp(16));
        scroll.addView(column);
        resultsColumn = column;
        // A height of 0 with weight 1 lets the scroll view take all the height left under the
        // field.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Together with requestFocus, this opens the soft keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        searchField.requestFocus();
        // Results are built once before anything is typed, so the empty-query content shows at
        // once.
        refreshResults();
        AllAppsModel model = getApp().getModel();
        // Before the launcher ever ran in this process the model holds no apps: it loads them on
        // the model thread, then the results are built again.
        if (model.getApps().isEmpty()) {
            Threads.modelHandler.post(() -> {
                new WorkspaceTask(model, 2).invoke();
                // refreshResults touches views, so it is posted back to the main thread instead of
                // being called on the model thread.
                Threads.mainHandler.post(this::refreshResults);
            });
        }
    }

    public final MeridianApp getApp() {
        // The cast throws ClassCastException if the process's application is not a MeridianApp.
        return (MeridianApp) getApplication();
    }

    /** Builds the results for the current query again. */
    public final void refreshResults() {
        AllAppsModel model = getApp().getModel();
        // Trimming and lowercasing with Locale.ROOT make "  Maps " and "maps" the same query,
        // without locale-specific case rules.
        List results = LauncherHelpers.Companion.buildSearchResults(this, query.trim().toLowerCase(Locale.ROOT), model.getApps(), recentPackages);
        // Every refresh discards the old rows and builds all views anew; a result of any class not
        // tested below gets no row.
        resultsColumn.removeAllViews();
        for (Object result : results) {
            if (result instanceof SectionHeaderResult) {
                TextView header = new TextView(this);
                header.setText(((SectionHeaderResult) result).title);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setTextColor(AnimationUtils.resolveAccentColor(this));
                header.setPadding(0, dp(16), 0, dp(4));
                resultsColumn.addView(header);
            } else if (result instanceof AppRowResult) {
                resultsColumn.addView(appRow(((AppRowResult) result).packages, model.getApps()));
            } else if (result instanceof RecentSearchResult) {
                String text = ((RecentSearchResult) result).text;
                // A tap puts the text into the field instead of launching anything.
                resultsColumn.addView(addResultRow(text, null, null, new SuggestionClickListener(this, text, 0)));
            } else if (result instanceof CalculatorResult) {
                CalculatorResult calculator = (CalculatorResult) result;
                // For query "6*7" and result "42" the row reads "= 42" with "6*7" on the second
                // line.
                resultsColumn.addView(addResultRow("= " + calculator.result, calculator.query, null, new ClickHandler(this, 2, calculator)));
            } else if (result instanceof AppResult) {
                AppItem app = ((AppResult) result).app;
                // An app without an icon bitmap gets a null drawable, so its row has no image.
                View row = addResultRow(String.valueOf(app.label), null, iconOf(app), new ClickHandler(this, 3, app));
                row.setOnLongClickListener(v -> {
                    // A copy goes on the home screen; the model's app item stays as it is.
                    AllAppsModel.runOnModelThread(new LauncherTask(this, 7, app.copy()));
                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire.
                    return true;
                });
                resultsColumn.addView(row);
            } else if (result instanceof ShortcutRequest) {
                ShortcutRequest shortcut = (ShortcutRequest) result;
                // Shortcut, contact, settings, activity and web rows all wrap their LauncherTask
                // in ButtonClickListener kind 1, while app and calculator rows use ClickHandler.
                resultsColumn.addView(addResultRow(shortcut.label, shortcut.packageName, null, new ButtonClickListener(1, new LauncherTask(this, 8, shortcut))));
            } else if (result instanceof ContactItem) {
                resultsColumn.addView(addResultRow(((ContactItem) result).name, null, null, new ButtonClickListener(1, new LauncherTask(this, 9, result))));
            } else if (result instanceof SettingsResult) {
                resultsColumn.addView(addResultRow(((SettingsResult) result).label, null, null, new ButtonClickListener(1, new LauncherTask(this, 11, result))));
            } else if (result instanceof AppEntryHolder) {
                AppEntryHolder holder = (AppEntryHolder) result;
                // The second line is the package of the matched activity's component.
                resultsColumn.addView(addResultRow(holder.entry.label, holder.entry.component.getPackageName(), null, new ButtonClickListener(1, new LauncherTask(this, 10, holder))));
            } else if (result instanceof HintResult) {
                resultsColumn.addView(addResultRow(((HintResult) result).text, null, null, new ButtonClickListener(1, new LauncherTask(this, 6, result))));
            }
        }
        // Only a non-blank query with no results gets the message row; a blank query with nothing
        // to show leaves the column empty.
        if (results.isEmpty() && !query.trim().isEmpty()) {
            resultsColumn.addView(addMessageRow(getString(R.string.no_results)));
        }
    }

    /** A tappable result row: title, an optional second line and an optional icon. */
    public final View addResultRow(String title, String subtitle, Drawable icon, View.OnClickListener onClick) {
        // A LinearLayout is horizontal by default, so the optional icon sits to the start of the
        // text column.
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(10), 0, dp(10));
        if (icon != null) {
            ImageView image = new ImageView(this);
            image.setImageDrawable(icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(36), dp(36));
            // A margin at the end side keeps the gap between icon and text correct in
            // right-to-left layouts.
            params.setMarginEnd(dp(12));
            row.addView(image, params);
        }
        LinearLayout text = new LinearLayout(this);
        text.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(title);
        name.setTextSize(16f);
        text.addView(name);
        // isEmpty treats null and "" alike, so neither adds a second line.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView detail = new TextView(this);
            detail.setText(subtitle);
            text.addView(detail);
        }
        row.addView(text);
        // The listener sits on the whole row, so a tap anywhere on it counts.
        row.setOnClickListener(onClick);
        return row;
    }

    public final View addMessageRow(String message) {
        TextView row = new TextView(this);
        row.setText(message);
        row.setPadding(0, dp(16), 0, dp(16));
        return row;
    }

    public final void onAppSelected(AppItem app) {
        try {
            // Starts the app's main activity under the app's own user profile, with no source
            // bounds or options.
            getSystemService(LauncherApps.class).startMainActivity(app.getComponentName(), app.user, null, null);
            closeSearch();
        } catch (Exception e) {
            Toast.makeText(this, 2131624083, Toast.LENGTH_SHORT).show();
        }
    }

    public final void launchIntent(Intent intent) {
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the intent,
            // which lands in the catch below.
            startActivity(intent);
            closeSearch();
        } catch (Exception e) {
            Toast.makeText(this, 2131624083, Toast.LENGTH_SHORT).show();
        }
    }

    /** Ends the search; a query that led somewhere goes first in the recent searches. */
    public final void closeSearch() {
        String text = query.trim();
        if (!text.isEmpty()) {
            LauncherPrefs prefs = getApp().prefs;
            ArrayList recents = prefs.recentSearches();
            // Removing before inserting moves an existing entry to the front instead of
            // duplicating it: recents [a, b, c] with query "b" become [b, a, c].
            recents.remove(text);
            recents.add(0, text);
            prefs.setRecentSearches(recents);
        }
        // The activity finishes even when the query was blank and nothing was recorded.
        finish();
    }

    private View appRow(List<String> packages, ArrayList apps) {
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(this);
        scroll.addView(row);
        // The outer loop keeps the order of packages, most recent first; the break below gives
        // each package at most one cell even if several apps share it.
        for (String packageName : packages) {
            for (Object o : apps) {
                AppItem app = (AppItem) o;
                if (!packageName.equals(app.getPackageName())) {
                    continue;
                }
                LinearLayout cell = new LinearLayout(this);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setPadding(dp(6), dp(8), dp(6), dp(8));
                ImageView image = new ImageView(this);
                image.setImageDrawable(iconOf(app));
                cell.addView(image, new LinearLayout.LayoutParams(dp(48), dp(48)));
                TextView label = new TextView(this);
                label.setText(app.label);
                label.setSingleLine();
                label.setEllipsize(TextUtils.TruncateAt.END);
                // Long labels are cut to one line of at most 64 dp, ending in an ellipsis.
                label.setMaxWidth(dp(64));
                cell.addView(label);
                // A cell tap runs the same ClickHandler kind 3 as an app result row.
                cell.setOnClickListener(new ClickHandler(this, 3, app));
                row.addView(cell);
                break;
            }
        }
        // The scroll view is returned, not the inner row, so the row scrolls sideways inside the
        // results column.
        return scroll;
    }

    private Drawable iconOf(AppItem app) {
        return app.icon != null ? new BitmapDrawable(getResources(), app.icon) : null;
    }

    /** Up to five apps used most recently in the last day (empty without usage access). */
    private List<String> loadRecentPackages() {
        ArrayList<String> packages = new ArrayList<>();
        try {
            long now = System.currentTimeMillis();
            List<UsageStats> stats = getSystemService(UsageStatsManager.class)
                    .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DateUtils.DAY_IN_MILLIS, now);
            // Sorting by last use, newest first, makes the first five accepted packages the most
            // recent ones.
            stats.sort((a, b) -> Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed()));
            ArrayList apps = getApp().getModel().getApps();
            for (UsageStats stat : stats) {
                String packageName = stat.getPackageName();
                // Once five are collected the loop keeps running but adds nothing; a package
                // repeated across buckets and this launcher's own package are skipped.
                if (packages.size() >= 5 || packages.contains(packageName) || packageName.equals(getPackageName())) {
                    continue;
                }
                // Only packages that match an app in the model are kept, so an empty model gives
                // an empty list.
                for (Object o : apps) {
                    if (packageName.equals(((AppItem) o).getPackageName())) {
                        packages.add(packageName);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Whatever was collected before an exception is still returned, possibly an empty list.
        return packages;
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: 16 dp at density 2.75 gives 44 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
