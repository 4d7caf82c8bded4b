/*
 * Runs the launcher's first-start setup as one activity whose single page index, kept by the
 * wizard holder, picks what is drawn. Step pages count up from 0, the mode choice is page 1000,
 * the chapter list is 1001, and chapter pages start at 2000. onCreate builds a fixed frame of
 * header, scrolling column and Back/Next footer once. renderStep then clears the column and
 * refills it for the current index, and navigateNext and navigateBack only move the index and call
 * renderStep again. The row and card builders are public so that page-building code outside this
 * class can fill the column, and completeSetup ends the run.
 */
package com.norrera.meridian.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.actions.ActionClickListener;
import app.actions.LauncherPrefs;
import app.actions.RestoreSnapshotClickListener;
import app.gesture.Gesture;
import app.gesture.GestureAction;
import app.importer.FavoritesImporter;
import app.importer.Source;
import app.launcher.helpers.LauncherHelpers;
import app.model.AllAppsModel;
import app.picker.ClickHandler;
import app.setup.CheckedChangeAdapter;
import app.setup.ImportExportCallback;
import app.setup.ItemClickListener;
import app.setup.SettingsChapter;
import app.setup.SeekBarValueListener;
import app.setup.SettingsAction;
import app.setup.SettingsActions;
import app.setup.SetupClickListener;
import app.setup.WizardStep;
import app.ui.AnimationUtils;
import app.ui.actions.ButtonClickListener;
import app.ui.actions.LauncherTask;
import app.wizard.PrefsHolder;

import com.norrera.meridian.MeridianApp;
import com.norrera.meridian.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * The setup wizard. A run walks the steps of the chosen mode (quick: the steps flagged 0; detailed
 * and insane: all of them), and in insane mode goes on to the settings chapters. Each page is built
 * by SettingsActions / SettingsAction through the row builders below; the rows write their settings
 * at once, and LauncherActivity follows them through its preference listener.
 */
public final class SetupWizardActivity extends AppCompatActivity {
    /** The step a run starts on. */
    public static final int DEFAULT_STEP = 0;

    /** The mode choice page. */
    private static final int MODE_PAGE = 1000;

    /** The chapter list; chapter n is CHAPTER_PAGE + n. */
    private static final int CHAPTERS_PAGE = 1001;
    /**
     * Kept far above the step range, so a chapter page is told apart by page >= CHAPTER_PAGE and
     * its chapter by subtracting it.
     */
    private static final int CHAPTER_PAGE = 2000;

    public LauncherPrefs prefs;

    public PrefsHolder wizard;

    /** The column the rows of the current page are added to. */
    public ViewGroup content;

    /** Import a backup: the picked file goes to ImportExportCallback 0. */
    public final ActivityResultLauncher<String[]> openBackup =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), new ImportExportCallback(this, 0));

    /** Write a backup to a new file (ImportExportCallback 1). */
    public final ActivityResultLauncher<String> createBackup =
            registerForActivityResult(new ActivityResultContracts.CreateDocument(), new ImportExportCallback(this, 1));

    /** The home-role request; on return the step is drawn again (ImportExportCallback default). */
    public final ActivityResultLauncher<Intent> requestHomeRole =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImportExportCallback(this, 2));

    private TextView titleView;
    private TextView bodyView;
    private TextView modeButton;
    private TextView backButton;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The builders below and renderStep read prefs and wizard, so both are set before any view
        // is made.
        super.onCreate(savedInstanceState);
        prefs = ((MeridianApp) getApplication()).prefs;
        // The holder is given both the wizard's own store and the launcher's store, which keeps
        // the run's position apart from the settings the rows change.
        wizard = new PrefsHolder(getSharedPreferences("meridian_wizard", MODE_PRIVATE), prefs.prefs);
        // A run that was left unfinished goes on where it stopped; a new one first asks for the
        // mode unless one was chosen before.
        if (!wizard.isActive()) {
            // An absent mode reads as the empty string, so a first run lands on the mode page
            // while a run after an earlier mode choice starts straight at step 0.
            String mode = wizard.wizardPrefs.getString("mode", "");
            wizard.start(mode == null || mode.isEmpty() ? MODE_PAGE : DEFAULT_STEP);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(24), dp(20), dp(12));

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(this);
        titleView.setTextSize(24f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 lets the title take all space left over, which pushes the mode
        // button to the right end of the header.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        modeButton = makeButton("");
        modeButton.setOnClickListener(new SetupClickListener(this, 3));
        header.addView(modeButton);
        root.addView(header);

        bodyView = new TextView(this);
        bodyView.setPadding(0, dp(6), 0, dp(12));
        root.addView(bodyView);

        ScrollView scroll = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        content = column;
        // Height 0 with weight 1 makes the scroll area fill whatever the header, body and footer
        // leave, so the footer buttons stay on screen however long a page is.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout footer = new LinearLayout(this);
        footer.setPadding(0, dp(12), 0, 0);
        backButton = makeButton(getString(R.string.wizard_back));
        backButton.setOnClickListener(new SetupClickListener(this, 2));
        footer.addView(backButton);
        // An empty weighted view between the buttons keeps Back at the left edge and Next at the
        // right.
        footer.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        nextButton = makeButton(getString(R.string.wizard_next));
        nextButton.setOnClickListener(new SetupClickListener(this, 1));
        footer.addView(nextButton);
        root.addView(footer);

        setContentView(root);
        // Called last, because renderStep writes to titleView, bodyView and the three buttons
        // assigned above.
        renderStep();
    }

    public final AllAppsModel getAppComponent() {
        return ((MeridianApp) getApplication()).getModel();
    }

    /** The steps of the chosen mode, in order. */
    public final List<WizardStep> getVisibleSteps() {
        // The full step list is built on each call, and only the mode decides how much of it is
        // returned.
        List<WizardStep> steps = (List<WizardStep>) new SettingsActions(this, 11).invoke();
        // Any mode other than quick, including none yet, keeps every step; for example levels [0,
        // 1, 0, 2] give four steps here but two in quick mode.
        if (!"quick".equals(wizard.wizardPrefs.getString("mode", ""))) {
            return steps;
        }
        ArrayList<WizardStep> quick = new ArrayList<>();
        for (WizardStep step : steps) {
            // WizardStep.level is 0 for the steps of the quick mode.
            if (step.level == 0) {
                quick.add(step);
            }
        }
        return quick;
    }

    private List<SettingsChapter> chapters() {
        return (List<SettingsChapter>) new SettingsActions(this, 12).invoke();
    }

    /** Draws the page the run is on. */
    public final void renderStep() {
        // Every page starts from an empty column, so builders only ever append rows for the page
        // being drawn.
        content.removeAllViews();
        int page = wizard.getPageIndex();
        String mode = wizard.wizardPrefs.getString("mode", "");
        boolean insane = "insane".equals(mode);
        boolean lastPage;
        if (page >= CHAPTER_PAGE) {
            List<SettingsChapter> chapters = chapters();
            // An index past the list is held to the last chapter, so with two chapters page 2003
            // gives min(3, 1) = 1, the second chapter.
            SettingsChapter chapter = chapters.get(Math.min(page - CHAPTER_PAGE, chapters.size() - 1));
            titleView.setText(chapter.titleRes);
            bodyView.setText(chapter.bodyRes);
            chapter.buildPage.invoke();
            lastPage = false;
        } else if (page == CHAPTERS_PAGE) {
            titleView.setText(R.string.wizard_more_title);
            bodyView.setText(R.string.wizard_more_desc);
            Set seen = wizard.wizardPrefs.getStringSet("chapters", SetsKt.emptySet());
            List<SettingsChapter> chapters = chapters();
            for (int i = 0; i < chapters.size(); i++) {
                SettingsChapter chapter = chapters.get(i);
                // Chapters opened before in this run are ticked.
                String title = getString(chapter.titleRes);
                if (seen != null && seen.contains(chapter.key)) {
                    title = "✓ " + title;
                }
                addCard(title, getString(chapter.bodyRes), new ActionClickListener(this, chapter, i));
            }
            addRestoreCard();
            // Next on the chapter list ends the run in navigateNext, so its button reads Finish.
            lastPage = true;
        } else if (page == MODE_PAGE) {
            titleView.setText(2131624542);
            bodyView.setText("");
            String[] modes = {"quick", "detailed", "insane"};
            int[] labels = {2131624539, 2131624533, 2131624536};
            for (int i = 0; i < modes.length; i++) {
                // Each card carries its own mode key; Next and Back are hidden on this page, so
                // these cards are its way forward.
                addCard(getString(labels[i]), "", new ClickHandler(this, 5, modes[i]));
            }
            lastPage = false;
        } else {
            List<WizardStep> steps = getVisibleSteps();
            // The index is held to the steps that exist now, since the count drops when the mode
            // becomes quick; page 7 with five quick steps shows step 4.
            int index = Math.max(0, Math.min(page, steps.size() - 1));
            WizardStep step = steps.get(index);
            titleView.setText(step.titleRes);
            bodyView.setText(step.bodyRes);
            step.buildPage.invoke();
            // Insane mode goes on to the chapter list after the last step, so only the other modes
            // show Finish there.
            lastPage = index == steps.size() - 1 && !insane;
            if (index == 0) {
                // The import and restore-from-backup cards come after the step's own rows and only
                // on the first step.
                addImportCards();
            }
            if (index == steps.size() - 1) {
                if (!insane) {
                    // Without insane mode the chapter list is reached through this card on the
                    // last step rather than through Next.
                    addActionCard(getString(R.string.wizard_more_title), getString(R.string.wizard_more_desc), new SettingsActions(this, 2));
                }
                addRestoreCard();
            }
        }
        // The mode switch is shown only on step pages, where every page index is below MODE_PAGE.
        modeButton.setVisibility(page < MODE_PAGE ? View.VISIBLE : View.GONE);
        // Reuses the labels of the three mode cards, and with no mode chosen shows the mode page
        // title instead.
        modeButton.setText(mode == null || mode.isEmpty() ? getString(2131624542)
                : getString("quick".equals(mode) ? 2131624539 : insane ? 2131624536 : 2131624533));
        // INVISIBLE rather than GONE keeps the footer's height, so the page does not jump when
        // leaving the mode page.
        backButton.setVisibility(page == MODE_PAGE ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(page == MODE_PAGE ? View.INVISIBLE : View.VISIBLE);
        nextButton.setText(lastPage ? R.string.wizard_finish : R.string.wizard_next);
    }

    public final void navigateNext() {
        int page = wizard.getPageIndex();
        if (page < MODE_PAGE) {
            // Moves one step while one is left; past the last step insane mode opens the chapter
            // list and the other modes complete setup.
            if (page + 1 < getVisibleSteps().size()) {
                wizard.setPageIndex(page + 1);
            } else if ("insane".equals(wizard.wizardPrefs.getString("mode", ""))) {
                wizard.setPageIndex(CHAPTERS_PAGE);
            } else {
                completeSetup();
                // Returns without drawing, since completeSetup closes the activity.
                return;
            }
        } else if (page == MODE_PAGE) {
            wizard.setPageIndex(DEFAULT_STEP);
        } else if (page == CHAPTERS_PAGE) {
            completeSetup();
            return;
        } else {
            // Only chapter pages reach this branch, and Next on a chapter goes back to the list
            // rather than to the following chapter.
            wizard.setPageIndex(CHAPTERS_PAGE);
        }
        renderStep();
    }

    public final void navigateBack() {
        int page = wizard.getPageIndex();
        // Back mirrors navigateNext: a chapter returns to the list and the list returns to the
        // last visible step.
        if (page >= CHAPTER_PAGE) {
            wizard.setPageIndex(CHAPTERS_PAGE);
        } else if (page == CHAPTERS_PAGE) {
            wizard.setPageIndex(getVisibleSteps().size() - 1);
        } else if (page > DEFAULT_STEP && page < MODE_PAGE) {
            wizard.setPageIndex(page - 1);
        } else {
            // Reached from step 0 and from the mode page itself, so Back from the first step
            // reopens the mode choice.
            wizard.setPageIndex(MODE_PAGE);
        }
        renderStep();
    }

    /** Ends the run: the launcher stops reopening the wizard, and the wizard closes. */
    public final void completeSetup() {
        // The run is closed in the wizard's own store first, so the next start of this activity
        // begins a new run instead of resuming this one.
        wizard.finish();
        // The app-wide flag is written and the model is told of it before the activity closes.
        prefs.putBoolean2("setup_complete", true);
        getAppComponent().notifyChanged();
        finish();
    }

    /** Asks with the given title and message; OK runs the action. */
    public final void showConfirmDialog(int title, int message, Function0 action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new RestoreSnapshotClickListener(0, action));
        // A null listener leaves Cancel only closing the dialog, so the action runs on OK alone.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public final int dp(int value) {
        // Rounds to the nearest pixel; at density 2.75, dp(6) is 16.5, which rounds up to 17.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final void addSectionHeader(String text) {
        TextView header = new TextView(this);
        header.setText(text);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        // Section headers take the accent colour, as the footer buttons do in makeButton.
        header.setTextColor(AnimationUtils.resolveAccentColor(this));
        header.setPadding(0, dp(16), 0, dp(4));
        content.addView(header);
    }

    public final void addBodyText(String text) {
        TextView body = new TextView(this);
        body.setText(text);
        body.setPadding(0, dp(4), 0, dp(8));
        content.addView(body);
    }

    public final void addSwitchRow(int label, boolean checked, Function1 onChange) {
        SwitchCompat row = new SwitchCompat(this);
        row.setText(label);
        row.setChecked(checked);
        row.setPadding(0, dp(8), 0, dp(8));
        // The listener is set after the initial state, so drawing the row writes nothing.
        row.setOnCheckedChangeListener(new CheckedChangeAdapter(onChange));
        content.addView(row);
    }

    public final void addSliderRow(int label, int min, int max, int value, Function1 onChange) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dp(8), 0, dp(8));
        LinearLayout top = new LinearLayout(this);
        TextView name = new TextView(this);
        name.setText(label);
        top.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView shown = new TextView(this);
        top.addView(shown);
        row.addView(top);
        // The bar runs from 0, so min is added back by the listener.
        SeekBar bar = new SeekBar(this);
        // The bar's range is max - min; a slider from 2 to 10 gets a bar from 0 to 8.
        bar.setMax(max - min);
        // The listener is attached before the starting progress is set, so setting it also goes
        // through the listener.
        bar.setOnSeekBarChangeListener(new SeekBarValueListener(shown, min, onChange));
        // The value is clamped into range first; with min 2 and max 10, a value of 12 gives
        // progress 8 and a value of 1 gives progress 0.
        bar.setProgress(Math.max(0, Math.min(value, max) - min));
        // Written directly because setting a progress equal to the bar's current one, such as 0
        // when value equals min, does not reach the listener.
        shown.setText(String.valueOf(min + bar.getProgress()));
        row.addView(bar);
        content.addView(row);
    }

    /** A row of chips, one per (key, title) option; the chip whose key is selected is marked. */
    public final void addChipGroup(int label, List options, String selected, Function1 onSelect) {
        TextView name = new TextView(this);
        name.setText(label);
        name.setPadding(0, dp(8), 0, dp(4));
        content.addView(name);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout chips = new LinearLayout(this);
        scroll.addView(chips);
        ArrayList items = new ArrayList();
        // One shared holder of the selected key is read and changed by every chip's listener, so a
        // click can move the mark from the old chip to the new one.
        Ref.ObjectRef current = new Ref.ObjectRef();
        current.element = selected;
        // Each option is expected to be a Pair of a String key and a CharSequence title; other
        // element types fail at these casts.
        for (Object o : options) {
            Pair option = (Pair) o;
            String key = (String) option.getFirst();
            TextView chip = new TextView(this);
            chip.setText((CharSequence) option.getSecond());
            chip.setPadding(dp(14), dp(8), dp(14), dp(8));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(dp(8));
            chips.addView(chip, params);
            // The listener keeps items, which is only complete after the loop, so by the time a
            // chip is clicked it can see every chip.
            chip.setOnClickListener(new ItemClickListener(current, key, onSelect, items, this));
            items.add(new Pair(key, chip));
        }
        // Marks the starting choice once every chip exists; if selected matches no key, no chip is
        // marked.
        highlightSelected(items, this, current);
        scroll.setPadding(0, 0, 0, dp(8));
        content.addView(scroll);
    }

    /** Marks the chip of items (pairs of key and chip) whose key is selected.element. */
    public static void highlightSelected(ArrayList items, SetupWizardActivity activity, Ref.ObjectRef selected) {
        int accent = AnimationUtils.resolveAccentColor(activity);
        for (Object o : items) {
            Pair item = (Pair) o;
            TextView chip = (TextView) item.getSecond();
            // areEqual compares with equals and accepts null, so a null selection marks only a
            // chip whose key is also null, and chips that share a key are marked together.
            boolean on = Intrinsics.areEqual(item.getFirst(), selected.element);
            // Every chip gets a new background on each call, so an unmarked chip loses the fill it
            // had when it was marked.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(activity.dp(18));
            if (on) {
                background.setColor(accent);
            } else {
                background.setStroke(activity.dp(1), Color.GRAY);
            }
            chip.setBackground(background);
            // Unmarked chips take the body text's current colour, so they match the page text
            // instead of a fixed colour.
            chip.setTextColor(on ? Color.WHITE : activity.bodyView.getCurrentTextColor());
        }
    }

    public final void addActionCard(String title, String description, Function0 action) {
        // Cards built here run the action through the button listener rather than the preset path
        // of addActionCardRes.
        addCard(title, description, new ButtonClickListener(3, action));
    }

    /** A preset card: the preset is applied, the model told and a toast shown (LauncherTask 16). */
    public final void addActionCardRes(int title, int description, Function0 action) {
        addCard(getString(title), getString(description), new ButtonClickListener(4, new LauncherTask(action, 16, this)));
    }

    /** A row for a gesture with the label of its action; a tap opens the action choice. */
    public final void addSettingRow(Gesture gesture, String suggested) {
        // A value stored for the gesture always wins; suggested is only the fallback, and without
        // one the launcher's own gesture setting is used.
        String action = prefs.prefs.getString("gesture_" + gesture.key, suggested != null ? suggested : prefs.gestureAction(gesture.key));
        String label = action;
        for (GestureAction option : GestureAction.ENTRIES) {
            // The first action whose key matches gives the readable label; a stored key that
            // matches none is shown as it is.
            if (option.key.equals(action)) {
                label = getString(option.labelRes);
                break;
            }
        }
        addCard(getString(gesture.titleRes), label, new ClickHandler(this, 4, gesture));
    }

    private void addCard(String title, String description, View.OnClickListener onClick) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(16), dp(12), dp(16), dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(0x1f808080);
        card.setBackground(background);
        TextView name = new TextView(this);
        name.setText(title);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(name);
        // isEmpty also treats null as empty, so a card given no description has only its title
        // line.
        if (!TextUtils.isEmpty(description)) {
            TextView detail = new TextView(this);
            detail.setText(description);
            card.addView(detail);
        }
        card.setOnClickListener(onClick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(6), 0, dp(6));
        content.addView(card, params);
    }

    /**
     * On the first step: import a backup file, restore an automatic backup (LauncherTask 15) or
     * import the layout of another launcher (LauncherTask 17). Each one completes setup.
     */
    private void addImportCards() {
        addActionCard(getString(R.string.wizard_import_title), getString(R.string.wizard_import_desc), new SettingsActions(this, 4));
        // Backup and source cards are added only when something was found, so on a device with
        // neither only the file import card shows.
        List<File> backups = LauncherHelpers.listAutoBackups(this);
        if (!backups.isEmpty()) {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            String[] labels = new String[backups.size()];
            for (int i = 0; i < labels.length; i++) {
                // Labels are built in list order, so the index of the choice in the dialog also
                // picks the matching backup below.
                labels[i] = format.format(new Date(backups.get(i).lastModified()));
            }
            // The card shows the time of the first backup in the list, and the full list only
            // opens in the dialog.
            addCard(getString(2131624140), labels[0], v -> new AlertDialog.Builder(this)
                    .setTitle(2131624140)
                    .setItems(labels, (dialog, which) -> new LauncherTask(backups.get(which), 15, this).invoke())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show());
        }
        ArrayList sources = FavoritesImporter.readSources(this);
        if (!sources.isEmpty()) {
            String[] labels = new String[sources.size()];
            for (int i = 0; i < labels.length; i++) {
                Source source = (Source) sources.get(i);
                // Each source is shown with its item count in brackets, for example a label and 24
                // give "label (24)".
                labels[i] = source.label + " (" + source.itemCount + ")";
            }
            addCard(getString(2131624148), TextUtils.join(", ", labels), v -> new AlertDialog.Builder(this)
                    .setTitle(2131624148)
                    .setItems(labels, (dialog, which) -> new LauncherTask(this, 17, sources.get(which)).invoke())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show());
        }
    }

    /** Puts back the settings of before the run (SettingsAction 11 asks first). */
    private void addRestoreCard() {
        addActionCard(getString(R.string.wizard_restore_title), getString(R.string.wizard_restore_desc), new SettingsAction(this, 11));
    }

    private TextView makeButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        // Buttons are plain text views in the accent colour rather than button widgets, so their
        // look comes only from the settings here.
        button.setTextColor(AnimationUtils.resolveAccentColor(this));
        button.setPadding(dp(16), dp(10), dp(16), dp(10));
        return button;
    }
}
