/*
 * Builds the drawer's views once in the constructor. rebuildLayout then arranges the same search
 * field, tab strip, suggestion row, list and letter strip in a new column each time, following the
 * layout preferences. refreshApps is the one place that turns allApps, drawerGroups, selectedTab,
 * searchQuery and the "hidden_apps" set into DrawerItem rows for appAdapter; buildTabs decides
 * which tab ids exist and corrects selectedTab before those rows are built. Visibility, isOpen and
 * the slide, fade, zoom or reveal transform all come from setOpenProgress, which open, close and
 * the pull gesture call. Touch handling keeps its state between events in downX, downY, pulling,
 * pullProgress and velocityTracker.
 */
package app.drawer;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.LauncherPrefs;
import app.actions.Container;
import app.launcher.LayoutMetrics;
import app.model.DrawerGroup;
import app.model.FolderItem;
import app.pager.AppIconView;
import app.picker.ClickHandler;
import app.picker.LongClickHandler;
import app.picker.SearchTextWatcher;
import app.picker.SortComparator;
import app.picker.TaskRunnable;
import app.setup.ActionBiFunction;
import app.setup.ActionQuadFunction;
import app.setup.LauncherActionHandler;
import app.ui.AnimationUtils;
import app.ui.actions.AppClickListener;
import app.ui.actions.LauncherTask;

import com.norrera.meridian.R;
import com.norrera.meridian.ui.LauncherActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * The app drawer: a search field, a row of tabs (all apps, unassigned, one per drawer group, work)
 * and the app list, with an A-Z strip for the "vertical_fast" style and a phone keypad when
 * "t9_search" is on. The model pushes its lists through DrawerUpdateTask, which then calls
 * buildTabs and refreshApps. setOpenProgress moves the drawer in with the "drawer_animation"
 * style; a downward drag from the top of the list pulls it out (onPullProgress, then
 * onPullReleased with the progress and the downward speed in px/s).
 */
public final class AppDrawerView extends FrameLayout {
    public final LauncherActivity activity;
    /**
     * Not final. Density and drawerColumns are read from it when views are built, and refreshApps
     * hands it to appAdapter as its metrics.
     */
    public LayoutMetrics config;
    public final LauncherPrefs prefs;
    /**
     * Receives the tapped model app and its view.
     */
    public final Function2 onAppClick;
    public final Function4 onAppLongClick;
    /**
     * Called by dispatchKeyEvent when back is released while the drawer is open; the drawer does
     * not close itself there.
     */
    public final Function0 onClose;
    /**
     * Called by open and close, and by setOpenProgress when isOpen flips.
     */
    public final Function0 onStateChanged;
    /**
     * Both pull callbacks may stay null; onTouchEvent checks each one before calling it.
     */
    public Function1 onPullProgress;
    public Function2 onPullReleased;
    /**
     * Set only by open, close and setOpenProgress at 0 or 1; progress in between keeps the last
     * value.
     */
    public boolean isOpen;

    /**
     * The only direct child. applyStyle sets its background, clipping and card margins, and
     * rebuildLayout refills it.
     */
    public final FrameLayout contentFrame;
    public final EditText searchInput;
    public final RecyclerView appList;
    public final DrawerAdapter appAdapter;
    public final LetterSidebarView sidebar;
    public final HorizontalScrollView tabScroll;
    public final LinearLayout tabRow;
    /** The most used apps of the "all" tab, above the list ("drawer_suggestions"). */
    public final LinearLayout suggestionRow;
    /**
     * Attached to appList only in the "paged" style, so a fling stops on a whole page.
     */
    public final PagerSnapHelper pageSnapper = new PagerSnapHelper();
    /** Sends the work-profile switch its new state (true = paused). */
    public final Function1 toggleListener;
    /** Whether the work profile is paused, as the switch shows it. */
    public boolean toggled;

    /**
     * Empty means no search, and refreshApps then builds the normal tab contents.
     */
    public String searchQuery = "";
    /** Every app of every profile, as the model last sent them. */
    public ArrayList allApps = new ArrayList();
    /** The profiles other than the current one; the work tab shows when there are any. */
    public ArrayList workProfiles = new ArrayList();
    /** Whether the work profile is paused (quiet mode). */
    public boolean workPaused;
    /** The drawer groups: folders are shown as folder cells, the others as tabs. */
    public ArrayList drawerGroups = new ArrayList();
    /**
     * Holds "all", "unassigned", "work" or a drawer group id written as text; buildTabs replaces a
     * value that matches no chip.
     */
    public String selectedTab = "all";
    /** Foreground time per package over the last week, for the "most_used" sort. */
    public Map usageTimes = MapsKt.emptyMap();

    /**
     * Where the current gesture started; downY is moved to the point where a pull is recognised.
     */
    public float downX;
    public float downY;
    public boolean pulling;
    /**
     * The drawer's progress during a pull, 1 being fully out; it is reset to 1 after each release.
     */
    public float pullProgress = 1.0f;
    /**
     * Obtained on the first pull event and recycled on release.
     */
    public VelocityTracker velocityTracker;
    /**
     * How far in pixels a finger must move before a drag counts, scaled for the screen.
     */
    public final int touchSlop;

    public AppDrawerView(LauncherActivity activity, LayoutMetrics config, Function2<? super app.model.AppItem, ? super View, Unit> onAppClick,
            Function4<? super app.model.AppItem, ? super View, ? super Float, ? super Float, Unit> onAppLongClick, Function0<Unit> onClose, Function0<Unit> onStateChanged) {
        super(activity);
        this.activity = activity;
        this.config = config;
        this.prefs = activity.getPrefs();
        this.onAppClick = onAppClick;
        this.onAppLongClick = onAppLongClick;
        this.onClose = onClose;
        this.onStateChanged = onStateChanged;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.toggleListener = new LauncherActionHandler(activity, 7);
        // Pixels per dp. Each dp size below is multiplied by it and truncated to int.
        float density = config.density;

        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(R.string.search_bar_description);
        input.setTextColor(activity.getColor(R.color.onSurface));
        input.setHintTextColor(activity.getColor(R.color.onSurfaceVariant));
        // At density 2.75, 16 dp becomes 44 px and 10 dp becomes 27 px.
        input.setPadding((int) (16.0f * density), (int) (10.0f * density), (int) (16.0f * density), (int) (10.0f * density));
        GradientDrawable field = new GradientDrawable();
        field.setColor(activity.getColor(R.color.surfaceContainerHigh));
        // A 24 dp radius gives the field rounded ends.
        field.setCornerRadius(24.0f * density);
        input.setBackground(field);
        input.addTextChangedListener(new SearchTextWatcher(this, 2));
        input.setOnClickListener(new SearchBarClickListener(this, 0));
        this.searchInput = input;

        DrawerAdapter adapter = new DrawerAdapter(config);
        adapter.appListener = new ActionBiFunction(this, 7);
        adapter.appLongClickListener = new ActionQuadFunction(this, 3);
        // A folder cell opens the sheet of its drawer group (the folder carries the group's id).
        adapter.folderClickListener = folder -> {
            for (Object group : this.drawerGroups) {
                if (((DrawerGroup) group).id == ((FolderItem) folder).id) {
                    new ActionBiFunction(activity, 2).invoke(folder, group);
                }
            }
            return Unit.INSTANCE;
        };
        this.appAdapter = adapter;
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        this.appList = list;

        LetterSidebarView letters = new LetterSidebarView(activity);
        // Tapping a letter in the strip jumps the list to that letter's first row.
        letters.setOnLetterSelected(letter -> {
            scrollToLetter((String) letter);
            return Unit.INSTANCE;
        });
        this.sidebar = letters;

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding((int) (12.0f * density), 0, (int) (12.0f * density), 0);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.setHorizontalScrollBarEnabled(false);
        // The row sits inside a horizontal scroller, so many group chips scroll sideways instead
        // of being squeezed.
        scroll.addView(row);
        this.tabRow = row;
        this.tabScroll = scroll;
        // Stays empty until refreshApps fills it.
        this.suggestionRow = new LinearLayout(activity);

        FrameLayout frame = new FrameLayout(activity);
        // Added with FrameLayout params before applyStyle runs, because applyStyle casts
        // contentFrame's layout params to FrameLayout.LayoutParams.
        addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.contentFrame = frame;
        // rebuildLayout also builds the tab chips, so the strip exists before the model first
        // sends data.
        rebuildLayout(frame);
        applyStyle();
        // Hidden until setOpenProgress gets a value above 0.
        setVisibility(INVISIBLE);
    }

    public final void setOnPullProgress(Function1<? super Float, Unit> listener) {
        this.onPullProgress = listener;
    }

    public final void setOnPullReleased(Function2<? super Float, ? super Float, Unit> listener) {
        this.onPullReleased = listener;
    }

    public final void open() {
        this.isOpen = true;
        // setOpenProgress(1) makes the drawer visible with its full transform and marks it open.
        setOpenProgress(1.0f);
        // "drawer_auto_keyboard" focuses the search field on every open; it is off by default.
        if (this.prefs.prefs.getBoolean("drawer_auto_keyboard", false)) {
            onSearchBarClick();
        }
        this.onStateChanged.invoke();
    }

    /**
     * Also clears the search, hides the keyboard and scrolls the list back to the top.
     */
    public final void close() {
        this.isOpen = false;
        setOpenProgress(0.0f);
        // setText runs only when there is text, so an empty field sees no text change.
        if (this.searchInput.getText().length() > 0) {
            this.searchInput.setText("");
        }
        this.searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token tells the input manager which window's keyboard to hide.
        imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        // The next open starts at the top of the list.
        this.appList.scrollToPosition(0);
        this.onStateChanged.invoke();
    }

    /**
     * 0 is hidden, 1 fully shown. Reaching 1 counts as open and reaching 0 as closed, so a drawer
     * dragged or animated all the way needs no separate open() or close(); onStateChanged hears of
     * the change.
     */
    public final void setOpenProgress(float progress) {
        // Clamped to 0..1, so 1.3 acts as 1 and -0.2 acts as 0.
        float p = Math.max(0.0f, Math.min(1.0f, progress));
        // Any progress above 0, even 0.001, keeps the view visible and touchable.
        setVisibility(p > 0.0f ? VISIBLE : INVISIBLE);
        boolean wasOpen = this.isOpen;
        if (p >= 1.0f) {
            this.isOpen = true;
        } else if (p <= 0.0f) {
            this.isOpen = false;
        }
        // onStateChanged is called only when isOpen flips, not on every frame.
        if (this.isOpen != wasOpen) {
            this.onStateChanged.invoke();
        }
        // Before the first layout getHeight is 0, so the display height stands in to place the
        // drawer off screen.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        String animation = this.prefs.readString("drawer_animation", "slide");
        // Every transform is reset first, so switching "drawer_animation" leaves nothing behind
        // from the previous style.
        setTranslationY(0.0f);
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setClipBounds(null);
        switch (animation) {
            case "fade":
                setAlpha(p);
                break;
            case "zoom":
                setAlpha(p);
                // Zoom grows from 90 % to full size: at p 0.5 the scale is 0.95.
                setScaleX(0.9f + 0.1f * p);
                setScaleY(0.9f + 0.1f * p);
                break;
            case "reveal":
                // The drawer is uncovered from the bottom edge upwards.
                setClipBounds(new Rect(0, (int) ((1.0f - p) * height), getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels, height));
                break;
            default:
                // "slide" and any unknown value move the drawer down by its hidden part: p 0.25 on
                // a 2000 px view gives 1500 px.
                setTranslationY((1.0f - p) * height);
                break;
        }
    }

    /**
     * Focuses the search field and, unless the keypad is used, shows the keyboard once the field
     * can take it.
     */
    public final void onSearchBarClick() {
        this.searchInput.requestFocus();
        // With "t9_search" on, the keypad types instead, so no keyboard is asked for.
        if (!this.prefs.prefs.getBoolean("t9_search", false)) {
            post(new TaskRunnable(3, this.searchInput));
        }
    }

    /**
     * Rebuilds the drawer's views in frame from the layout preferences: search field at the top or
     * bottom, tabs, the list (one column for "list", pages for "paged"), the A-Z strip for
     * "vertical_fast" and the keypad for T9 search.
     */
    public final void rebuildLayout(FrameLayout frame) {
        frame.removeAllViews();
        View[] reused = {this.searchInput, this.tabScroll, this.suggestionRow, this.appList, this.sidebar};
        // Each reused view may still sit in the previous column. A view that already has a parent
        // makes addView throw IllegalStateException, so each one is detached first.
        for (View view : reused) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        float density = this.config.density;
        String style = this.prefs.readString("drawer_style", "vertical");
        boolean searchTop = this.prefs.prefs.getBoolean("drawer_search_top", true);
        boolean t9 = this.prefs.prefs.getBoolean("t9_search", false);
        // With the keypad on, focusing the field must not bring up the system keyboard.
        this.searchInput.setShowSoftInputOnFocus(!t9);

        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (12.0f * density);
        // The same 12 dp margins serve whether the field goes above or below the list.
        fieldParams.setMargins(margin, margin, margin, margin);
        if (searchTop) {
            column.addView(this.searchInput, fieldParams);
        }
        column.addView(this.tabScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(this.suggestionRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean paged = style.equals("paged");
        // "list" uses one column, and the other styles use drawerColumns but at least 1. "paged"
        // scrolls sideways, so its pages lie side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), style.equals("list") ? 1 : Math.max(1, this.config.drawerColumns),
                paged ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
        // Apps and folders take one cell; headers, text rows and icon blocks take a whole line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // AppItem here is the drawer's row type that wraps an app, not app.model.AppItem.
                DrawerItem item = appAdapter.items.get(position);
                // A full-width row takes the current span count, for example 5 spans with 5
                // columns.
                return item instanceof AppItem || item instanceof FolderCellItem ? 1 : layoutManager.getSpanCount();
            }
        });
        this.appList.setLayoutManager(layoutManager);
        // The adapter is told whether its rows are pages.
        this.appAdapter.paged = paged;
        // Attaching null detaches the snapper when the style is not paged, so a change of style
        // takes effect.
        this.pageSnapper.attachToRecyclerView(paged ? this.appList : null);
        FrameLayout listFrame = new FrameLayout(getContext());
        listFrame.addView(this.appList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The 36 dp letter strip lies over the end edge of the list, and only in "vertical_fast".
        if (style.equals("vertical_fast")) {
            listFrame.addView(this.sidebar, new FrameLayout.LayoutParams((int) (36.0f * density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }
        // Height 0 with weight 1 gives the list all the height left after the fixed rows.
        column.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        if (t9) {
            // The keypad goes below the list and above a bottom search field.
            column.addView(buildKeypad(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!searchTop) {
            column.addView(this.searchInput, fieldParams);
        }
        frame.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tab chips follow "show_all_apps_tab" and "show_unassigned_tab".
        buildTabs();
    }

    /**
     * Keys 1-9, CLR, 0 and DEL; each key runs a KeyPressAction on the search field.
     */
    public final LinearLayout buildKeypad() {
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "CLR", "0", "DEL"};
        float density = this.config.density;
        LinearLayout keypad = new LinearLayout(getContext());
        keypad.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Every third key starts a new row, so twelve keys make four rows of three, each 52 dp
            // tall.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                keypad.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52.0f * density)));
            }
            // Only the one-character keys look up their letters in SearchHelper.keypadMap, keyed
            // by Character; CLR and DEL show their name alone.
            String letters = keys[i].length() == 1 ? (String) ((Map) SearchHelper.keypadMap).get(keys[i].charAt(0)) : null;
            TextView key = new TextView(getContext());
            // A digit with letters shows them on a second line.
            key.setText(letters != null ? keys[i] + "\n" + letters : keys[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(getContext().getColor(R.color.onSurface));
            key.setOnClickListener(new KeyPressClickListener(new KeyPressAction(keys[i], this), 0));
            // Width 0 with weight 1 gives the three keys of a row equal widths.
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        return keypad;
    }

    /**
     * Background colour and opacity ("drawer_bg_opacity", the system palette for
     * "drawer_material_you"), the card form ("drawer_card", "drawer_corner_radius") and the scroll
     * bar ("drawer_scrollbar").
     */
    public final void applyStyle() {
        Context context = getContext();
        float density = this.config.density;
        // The system neutral palette exists only from API 31 (S); earlier versions and the default
        // setting use surfaceContainer.
        int base = this.prefs.prefs.getBoolean("drawer_material_you", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? context.getColor(android.R.color.system_neutral1_900) : context.getColor(R.color.surfaceContainer);
        // A percentage, 95 by default.
        int opacity = this.prefs.prefs.getInt("drawer_bg_opacity", 95);
        boolean card = this.prefs.prefs.getBoolean("drawer_card", false);
        GradientDrawable background = new GradientDrawable();
        // Converts the percentage to alpha with integer division: 95 gives 95 * 255 / 100 = 242.
        // The result is kept within 0..255, so values outside 0..100 still give a valid alpha.
        background.setColor(ColorUtils.setAlphaComponent(base, Math.max(0, Math.min(255, opacity * 255 / 100))));
        // The corner radius is in dp, 24 by default, and applies only as a card; a full-screen
        // drawer has square corners.
        background.setCornerRadius(card ? this.prefs.prefs.getInt("drawer_corner_radius", 24) * density : 0.0f);
        this.contentFrame.setBackground(background);
        // Clipping to the outline makes the list follow the card's rounded corners.
        this.contentFrame.setClipToOutline(card);
        // The cast depends on contentFrame having been added with FrameLayout params in the
        // constructor.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.contentFrame.getLayoutParams();
        int margin = card ? (int) (12.0f * density) : 0;
        // Card mode insets the panel by 12 dp on every side; otherwise it fills the view.
        params.setMargins(margin, margin, margin, margin);
        this.contentFrame.setLayoutParams(params);
        // The scroll bar is on by default.
        this.appList.setVerticalScrollBarEnabled(this.prefs.prefs.getBoolean("drawer_scrollbar", true));
    }

    /**
     * One chip per tab: all apps ("show_all_apps_tab"), unassigned apps ("show_unassigned_tab"),
     * each drawer group that is not a folder in rank order, and work when there is a work profile.
     * The work tab also gets the switch that pauses the profile.
     */
    public final void buildTabs() {
        // The switch state is taken from workPaused on every rebuild.
        this.toggled = this.workPaused;
        ArrayList<Pair> entries = new ArrayList<>();
        // Maps a group's id text to the group, so its chip can get the group's colour and icon.
        HashMap<String, DrawerGroup> groups = new HashMap<>();
        if (this.prefs.prefs.getBoolean("show_all_apps_tab", true)) {
            entries.add(new Pair("all", getContext().getString(R.string.all_apps_button_description)));
        }
        if (this.prefs.prefs.getBoolean("show_unassigned_tab", false)) {
            entries.add(new Pair("unassigned", getContext().getString(R.string.drawer_tab_unassigned)));
        }
        for (Object obj : CollectionsKt.sortedWith(this.drawerGroups, new SortComparator(14))) {
            DrawerGroup group = (DrawerGroup) obj;
            if (!group.isFolder) {
                entries.add(new Pair(String.valueOf(group.id), group.name));
                groups.put(String.valueOf(group.id), group);
            }
        }
        // The work tab appears whenever the model reported another profile.
        if (!this.workProfiles.isEmpty()) {
            entries.add(new Pair("work", getContext().getString(R.string.drawer_tab_work)));
        }
        // A selected tab that is no longer offered, such as a deleted group or a removed work
        // profile, gives way to the first chip. With no chips at all, the selection falls back to
        // "all".
        boolean known = false;
        for (Pair entry : entries) {
            known |= entry.getFirst().equals(this.selectedTab);
        }
        if (!known) {
            this.selectedTab = entries.isEmpty() ? "all" : (String) entries.get(0).getFirst();
        }
        this.tabRow.removeAllViews();
        boolean work = this.selectedTab.equals("work");
        // The strip shows only with two or more chips, or on the work tab, which also carries the
        // pause switch. With "all" alone it is GONE.
        this.tabScroll.setVisibility(entries.size() > 1 || work ? VISIBLE : GONE);
        float density = this.config.density;
        int accent = AnimationUtils.resolveAccentColor(getContext());
        for (Pair entry : entries) {
            boolean selected = entry.getFirst().equals(this.selectedTab);
            TextView chip = tabChip((CharSequence) entry.getSecond(), selected ? accent : getContext().getColor(R.color.onSurfaceVariant));
            if (selected) {
                GradientDrawable pill = new GradientDrawable();
                // 0x33 is alpha 51 of 255, about 20 % of the accent, behind the selected chip.
                pill.setColor(ColorUtils.setAlphaComponent(accent, 0x33));
                pill.setCornerRadius(16.0f * density);
                chip.setBackground(pill);
            }
            // A group's chip shows its colour, when set, and its icon, found by name.
            DrawerGroup group = groups.get(entry.getFirst());
            if (group != null) {
                // Colour 0 counts as unset and keeps the chip's normal text colour.
                chip.setTextColor(group.color != 0 ? group.color : chip.getCurrentTextColor());
                // getIdentifier returns 0 for an unknown name, and 0 sets no drawable.
                chip.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getIdentifier(group.icon, "drawable", getContext().getPackageName()), 0, 0, 0);
            }
            chip.setOnClickListener(new ClickHandler(this, 7, entry.getFirst()));
            this.tabRow.addView(chip);
        }
        if (work) {
            // The switch label offers the opposite of the current state: resume while paused,
            // pause otherwise.
            TextView toggle = tabChip(getContext().getString(this.toggled ? R.string.drawer_work_resume : R.string.drawer_work_pause), getContext().getColor(R.color.onSurface));
            toggle.setOnClickListener(new SearchBarClickListener(this, 1));
            this.tabRow.addView(toggle);
        }
    }

    public final TextView tabChip(CharSequence text, int color) {
        float density = this.config.density;
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setTextColor(color);
        // Text at 14 sp, with 14 dp by 8 dp padding.
        chip.setTextSize(14.0f);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding((int) (14.0f * density), (int) (8.0f * density), (int) (14.0f * density), (int) (8.0f * density));
        return chip;
    }

    /**
     * Rebuilds the list for the selected tab, leaving out "hidden_apps". With a search query the
     * matches come best first, then up to three settings panes and the web search entry;
     * otherwise the apps are sorted by "drawer_sort", after the folder groups, with letter headers
     * for "vertical_fast" and in pages of five rows for "paged". The suggestions row shows the
     * most used apps of the "all" tab while nothing is searched.
     */
    public final void refreshApps() {
        // Keys in "hidden_apps" are matched against each app's searchKey.
        Set hidden = this.prefs.prefs.getStringSet("hidden_apps", SetsKt.emptySet());
        // Collects the member keys of every group, folders included, so "unassigned" means in no
        // group at all.
        ArrayList<Object> groupMembers = new ArrayList<>();
        for (Object drawerGroup : this.drawerGroups) {
            groupMembers.addAll(((DrawerGroup) drawerGroup).members);
        }
        DrawerGroup group = null;
        // Finds the group whose id text equals selectedTab; it stays null for "all", "unassigned"
        // and "work".
        for (Object candidate : this.drawerGroups) {
            if (String.valueOf(((DrawerGroup) candidate).id).equals(this.selectedTab)) {
                group = (DrawerGroup) candidate;
            }
        }
        ArrayList apps = new ArrayList();
        for (Object obj : this.allApps) {
            app.model.AppItem app = (app.model.AppItem) obj;
            // An app with no user counts as belonging to the current profile.
            boolean otherProfile = app.user != null && !app.user.equals(Process.myUserHandle());
            boolean inTab;
            switch (this.selectedTab) {
                case "work":
                    inTab = otherProfile;
                    break;
                case "unassigned":
                    inTab = !otherProfile && !groupMembers.contains(app.searchKey);
                    break;
                case "all":
                    inTab = !otherProfile;
                    break;
                default:
                    // A group tab shows every app of any profile whose key is among the group's
                    // members; a tab id with no matching group shows nothing.
                    inTab = group != null && group.members.contains(app.searchKey);
                    break;
            }
            // Hidden apps are dropped from every tab, search results included.
            if (inTab && !hidden.contains(app.searchKey)) {
                apps.add(app);
            }
        }
        String sort = this.prefs.drawerSort();
        boolean suggestions = this.prefs.prefs.getBoolean("drawer_suggestions", false);
        // Usage is read only when the sort or the suggestion row needs it, and then again on every
        // refresh.
        if (sort.equals("most_used") || suggestions) {
            loadUsageTimes();
        }
        // "install_date" uses SortComparator(18); any other value, "alphabetical" included, uses
        // SortComparator(11).
        List sorted = CollectionsKt.sortedWith(apps, sort.equals("most_used") ? new RecentUsageComparator(this, 0)
                : (sort.equals("install_date") ? new SortComparator(18) : new SortComparator(11)));

        ArrayList<DrawerItem> rows = new ArrayList<>();
        ArrayList<String> letters = new ArrayList<>();
        String query = this.searchQuery;
        String style = this.prefs.readString("drawer_style", "vertical");
        int cols = Math.max(1, this.config.drawerColumns);
        // With a query, the letter list stays empty and no folder cells or headers are added.
        if (query.length() > 0) {
            boolean t9 = this.prefs.prefs.getBoolean("t9_search", false);
            ArrayList<Pair> scored = new ArrayList<>();
            for (Object obj : sorted) {
                app.model.AppItem app = (app.model.AppItem) obj;
                // In T9 mode a keypad match scores 100 and anything else -1; otherwise matchScore
                // decides. Any score below 0 leaves the app out.
                int score = t9 ? (SearchHelper.matchesKeypad(query, app.searchLabel) ? 100 : -1) : SearchHelper.matchScore(app, query);
                if (score >= 0) {
                    scored.add(new Pair(app, Integer.valueOf(score)));
                }
            }
            for (Object match : CollectionsKt.sortedWith(scored, new SortComparator(16))) {
                rows.add(new AppItem((app.model.AppItem) ((Pair) match).getFirst()));
            }
            if (!t9) {
                // Settings panes join the results only for typed searches, not T9.
                for (Object pane : SearchHelper.searchSettings(query)) {
                    rows.add(new LabelItem(((SettingsPane) pane).label, new LauncherTask(this, 18, pane)));
                }
            }
            // A null engine name leaves out the web search row.
            String engine = SearchHelper.engineName(getContext(), this.prefs.webSearchEngine());
            if (engine != null) {
                rows.add(new LabelItem(engine, new KeyPressAction(this, query)));
            }
        } else if (style.equals("paged")) {
            // Five rows per page: with 4 columns a page holds 20 apps, so 45 apps give pages of
            // 20, 20 and 5.
            int perPage = cols * 5;
            for (int i = 0; i < sorted.size(); i += perPage) {
                // Each page gets its own copy of the slice rather than a view over sorted.
                rows.add(new AppListItem(new ArrayList(sorted.subList(i, Math.min(sorted.size(), i + perPage)))));
            }
        } else {
            // Folder cells come only on the "all" tab, ahead of the apps, and never in the paged
            // style.
            if (this.selectedTab.equals("all")) {
                for (Object obj : CollectionsKt.sortedWith(this.drawerGroups, new SortComparator(14))) {
                    DrawerGroup folderGroup = (DrawerGroup) obj;
                    if (folderGroup.isFolder) {
                        FolderItem folder = new FolderItem();
                        folder.id = folderGroup.id;
                        folder.label = folderGroup.name;
                        // A folder's children are every app in allApps whose searchKey the group
                        // lists, in allApps order.
                        for (Object member : this.allApps) {
                            if (folderGroup.members.contains(((app.model.AppItem) member).searchKey)) {
                                folder.children.add((app.model.AppItem) member);
                            }
                        }
                        rows.add(new FolderCellItem(folder));
                    }
                }
            }
            // Letter headers need both "vertical_fast" and alphabetical order, since other orders
            // would scatter the letters.
            boolean headers = style.equals("vertical_fast") && sort.equals("alphabetical");
            for (Object obj : sorted) {
                app.model.AppItem app = (app.model.AppItem) obj;
                // Takes the first character of searchLabel, upper-cased with the root locale, or
                // "#" for an empty label.
                String letter = app.searchLabel.isEmpty() ? "#" : app.searchLabel.substring(0, 1).toUpperCase(Locale.ROOT);
                // Each letter is recorded once, at its first app. The strip gets the letters in
                // list order even when no headers are drawn.
                if (!letters.contains(letter)) {
                    letters.add(letter);
                    if (headers) {
                        rows.add(new LetterItem(letter));
                    }
                }
                rows.add(new AppItem(app));
            }
        }
        this.suggestionRow.removeAllViews();
        // Suggestions need the setting, no query, the "all" tab and some usage data.
        if (suggestions && query.length() == 0 && this.selectedTab.equals("all") && !this.usageTimes.isEmpty()) {
            // A weight sum of cols, with weight 1 per icon, makes each icon one column wide.
            this.suggestionRow.setWeightSum(cols);
            // The top cols apps of the tab by usage.
            for (Object obj : CollectionsKt.take(CollectionsKt.sortedWith(sorted, new RecentUsageComparator(this, 0)), cols)) {
                app.model.AppItem app = (app.model.AppItem) obj;
                // Icons are drawn with the folder container's settings.
                AppIconView icon = new AppIconView(getContext(), app, this.config, Container.FOLDER);
                icon.setOnClickListener(new AppClickListener(this, app, icon, 4));
                icon.setOnLongClickListener(new LongClickHandler(this, app, icon, 1));
                // The row height matches the list's cell height.
                this.suggestionRow.addView(icon, new LinearLayout.LayoutParams(0, this.appAdapter.cellHeight(), 1.0f));
            }
        }
        this.sidebar.setLetters(letters);
        // The adapter gets the current metrics before the new rows, so the rows are laid out with
        // them.
        this.appAdapter.metrics = this.config;
        this.appAdapter.setItems(rows);
    }

    /**
     * Needs usage access; without it the map stays empty and every app counts as unused.
     */
    public final void loadUsageTimes() {
        HashMap<String, Long> times = new HashMap<>();
        try {
            UsageStatsManager manager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // Seven days in milliseconds, 604,800,000, computed as a long because of 7L.
            Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(now - 7L * 24 * 3600 * 1000, now);
            for (Map.Entry<String, UsageStats> entry : stats.entrySet()) {
                times.put(entry.getKey(), Long.valueOf(entry.getValue().getTotalTimeInForeground()));
            }
        } catch (Exception ignored) {
        }
        // The map is replaced, not merged, on every call.
        this.usageTimes = times;
    }

    public final void scrollToLetter(String letter) {
        ArrayList<DrawerItem> items = this.appAdapter.items;
        for (int i = 0; i < items.size(); i++) {
            DrawerItem item = items.get(i);
            // A header row matches its letter. Without headers, the first app whose upper-cased
            // label starts with the letter matches, so "#" finds only a header.
            boolean match = item instanceof LetterItem ? ((LetterItem) item).letter.equals(letter)
                    : item instanceof AppItem && ((AppItem) item).info.searchLabel.toUpperCase(Locale.ROOT).startsWith(letter);
            // The match is scrolled to the top with offset 0; if nothing matches, the list does
            // not move.
            if (match) {
                ((GridLayoutManager) this.appList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * A downward drag that starts while the list is at its top pulls the drawer out.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture records where it started and clears any previous pull.
                this.downX = event.getX();
                this.downY = event.getY();
                this.pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - this.downY;
                // A pull needs a downward move beyond touchSlop that is more vertical than
                // horizontal, while the list cannot scroll further up. With a slop of 24 px, a
                // move of 30 px down and 10 px across from the top of the list starts a pull.
                if (dy > this.touchSlop && dy > Math.abs(event.getX() - this.downX) && !this.appList.canScrollVertically(-1)) {
                    this.pulling = true;
                    // downY moves to this point, so progress starts at 1 instead of jumping by the
                    // slop.
                    this.downY = event.getY();
                    // Returning true takes the gesture away from the list, and later events go to
                    // onTouchEvent.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the drawer never reach the workspace under it. A drag that starts on an empty
        // part of the drawer can pull it out too.
        if (!this.pulling && !onInterceptTouchEvent(event)) {
            return true;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        // At least 1, so the division below never divides by zero before layout.
        int height = Math.max(1, getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Progress falls with the distance dragged down: on a 2000 px view a 500 px drag
                // gives 0.75, and dragging above the start stays at 1.
                this.pullProgress = Math.max(0.0f, Math.min(1.0f, 1.0f - (event.getY() - this.downY) / height));
                // The floor of 0.001 keeps the drawer visible and isOpen unchanged mid-drag; a
                // plain 0 would mark it closed and hide it.
                setOpenProgress(Math.max(this.pullProgress, 0.001f));
                if (this.onPullProgress != null) {
                    this.onPullProgress.invoke(Float.valueOf(this.pullProgress));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives the velocity in pixels per second, with downward positive.
                this.velocityTracker.computeCurrentVelocity(1000);
                float velocity = this.velocityTracker.getYVelocity();
                // Recycled and cleared, so the next gesture obtains a fresh tracker.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.pulling = false;
                if (this.onPullReleased != null) {
                    // The view only reports progress and velocity; settling after the release is
                    // up to the listener.
                    this.onPullReleased.invoke(Float.valueOf(this.pullProgress), Float.valueOf(velocity));
                }
                this.pullProgress = 1.0f;
                return true;
            default:
                // Other actions are consumed too, so the workspace never gets them during a pull.
                return true;
        }
    }

    /**
     * Back closes the drawer through onClose when the key reaches it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.isOpen && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up of back are consumed, but only the up calls onClose, so one
            // press closes once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.onClose.invoke();
            }
            return true;
        }
        // Other keys, and back while the drawer is closed, go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
