/*
 * Builds the launcher's scrollable feed overlay as a vertical stack of rounded cards, rebuilt from
 * scratch by populateFeed. A "feed_mode" of "none" or "builtin" yields the media, weather and
 * calendar cards, each gated by its own boolean preference. Any other mode value is taken as a
 * package name and gets a single launch card. createCard, createHeader and createButton supply the
 * shared styling. Media buttons route through ButtonClickListener into MediaControlAction
 * instances built with this view. Weather readings come from LauncherHelpers.cachedWeather or from
 * a WeatherFetchTask posted to Threads.modelHandler, and are handed to a WeatherCallback that also
 * receives this view.
 */
package app.ui.actions;

import app.actions.LauncherPrefs;
import app.launcher.Threads;
import app.launcher.helpers.LauncherHelpers;
import app.picker.ClickHandler;
import app.tasks.WeatherFetchTask;
import app.ui.AnimationUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * The feed overlay: a card for the chosen provider app when "feed_mode" names a package,
 * otherwise the built-in media, weather and calendar cards, each behind its own preference.
 * With no card to show, a hint card with a Settings link is shown instead.
 */
public final class FeedView extends ScrollView {

    public final Function0 host;
    /**
     * Settings source read on every populateFeed call, so preference changes show up on the next
     * rebuild.
     */
    public final LauncherPrefs prefs;
    public final LinearLayout container;
    /**
     * Display density cached once at construction and used by dp for every size in the feed.
     */
    public final float density;

    /**
     * The container is added as the scroll view's single child, because a ScrollView hosts only
     * one direct child. Every card goes into that container.
     */
    public FeedView(LauncherActivity ctx, Function0 host) {
        super(ctx);
        this.host = host;
        this.prefs = LauncherPrefs.defaultsFactory.getSettingsSource(ctx);
        this.container = new LinearLayout(ctx);
        this.density = getResources().getDisplayMetrics().density;
        // The dark background keeps 230 of 255 alpha, so the launcher behind shows faintly through
        // the overlay.
        setBackgroundColor(ColorUtils.setAlphaComponent(0xFF0E0E12, 230));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(dp(16), dp(24), dp(16), dp(32));
        addView(container);
    }

    /**
     * Converts dp to pixels by scaling with the cached density. For example, dp(16) at density
     * 2.75 asks roundFloat to round 44.0.
     */
    public final int dp(int value) {
        return LauncherHelpers.roundFloat(value * density);
    }

    private int secondaryColor() {
        return getContext().getColor(R.color.text_secondary);
    }

    /** Rebuilds the whole card stack. */
    public final void populateFeed() {
        container.removeAllViews();
        // The "none" default sends an unset preference down the built-in path.
        String mode = prefs.readString("feed_mode", "none");
        if (Objects.equals(mode, "none")
            || Objects.equals(mode, "builtin")) {
            // Records whether any built-in card was added. When it stays false, the no-source hint
            // is shown instead.
            boolean shown = false;
            // Enabling the media preference alone is not enough: createMediaCard returns null
            // unless a media session reports a track title.
            if (prefs.prefs.getBoolean("feed_media", false)) {
                View media = createMediaCard();
                if (media != null) {
                    container.addView(media);
                    shown = true;
                }
            }
            if (prefs.prefs.getBoolean("feed_weather", false)) {
                // The card is built at once from whatever reading is cached. The reading resolved
                // below reaches the view only through the callback.
                container.addView(createWeatherCard());
                Context context = getContext();
                WeatherCallback callback = new WeatherCallback(0, this);
                LauncherPrefs weatherPrefs = LauncherPrefs.defaultsFactory.getSettingsSource(context);
                // The preference is read again through a fresh settings source for the context. If
                // that source reports weather off, the callback gets null and no fetch is made.
                if (!weatherPrefs.prefs.getBoolean("feed_weather", false)) {
                    callback.invoke(null);
                } else {
                    Weather cached = LauncherHelpers.cachedWeather;
                    // A reading younger than 30 minutes is reused; otherwise a fresh one is fetched.
                    if (cached != null && System.currentTimeMillis() - cached.fetchedAt < 1800000L) {
                        callback.invoke(cached);
                    } else {
                        // With no recent reading, the fetch runs as a task posted to the model
                        // handler, and the callback is handed the result later.
                        Threads.modelHandler.post(new WeatherFetchTask(context, weatherPrefs, callback, 3));
                    }
                }
                // Counts as shown even when no reading exists yet, because the card then carries
                // an "unavailable" hint.
                shown = true;
            }
            // Returns null when the preference is off, the calendar permission is missing, or no
            // titled events fall in the window.
            View calendar = createCalendarCard(prefs.prefs.getBoolean("feed_calendar", false));
            if (calendar != null) {
                container.addView(calendar);
                shown = true;
            }
            if (!shown) {
                container.addView(createNoSourceCard());
            }
            // Returns early so the built-in path never reaches the external-provider code below.
            return;
        }

        // From here on the mode string is treated as a package name.
        PackageManager pm = getContext().getPackageManager();
        String name = mode;
        try {
            // When the package cannot be resolved, name keeps the raw package string, so the card
            // still has text.
            ApplicationInfo info = pm.getApplicationInfo(mode, 0);
            name = pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            // Keep the raw package name as a graceful fallback.
        }

        // The card holds an optional 48dp icon, a line naming the provider, and a caption, and it
        // launches the app when tapped.
        LinearLayout card = createCard();
        Drawable icon = null;
        try {
            icon = pm.getApplicationIcon(mode);
        } catch (Exception e) {
            // Icon optional — omitted rather than breaking the card.
        }
        if (icon != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(icon);
            iconView.setContentDescription(name);
            card.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }

        TextView label = new TextView(getContext());
        label.setText(getContext().getString(R.string.ni_external_feed_desc, name));
        label.setTextSize(16f);
        label.setTextColor(getContext().getColor(R.color.text_primary));
        label.setPadding(0, dp(10), 0, 0);
        card.addView(label);

        TextView caption = new TextView(getContext());
        caption.setText(R.string.ni_feed_card_caption);
        caption.setTextSize(12f);
        caption.setTextColor(secondaryColor());
        caption.setPadding(0, dp(4), 0, 0);
        card.addView(caption);

        card.setClickable(true);
        card.setForeground(getContext().getDrawable(R.drawable.ripple_rounded));
        // The launch intent is looked up at tap time. If the package has no launch intent by then,
        // the tap does nothing.
        card.setOnClickListener(v -> {
            Intent intent = pm.getLaunchIntentForPackage(mode);
            if (intent != null) {
                getContext().startActivity(intent);
            }
        });
        container.addView(card);
    }

    /**
     * Returns null unless an active controller has metadata with a non-null title. Otherwise it
     * builds a header, an artwork-and-text row, and three control buttons.
     */
    private View createMediaCard() {
        Context context = getContext();
        MediaController controller = LauncherHelpers.findActiveMediaController(context);
        NowPlaying nowPlaying = null;
        MediaMetadata metadata;
        String trackTitle;
        if (controller != null && (metadata = controller.getMetadata()) != null
                && (trackTitle = metadata.getString("android.media.metadata.TITLE")) != null) {
            // Artist falls back to the album artist, and artwork falls back to the general art
            // bitmap. Either may still end up null.
            String artist = metadata.getString("android.media.metadata.ARTIST");
            if (artist == null) {
                artist = metadata.getString("android.media.metadata.ALBUM_ARTIST");
            }
            Bitmap art = metadata.getBitmap("android.media.metadata.ALBUM_ART");
            if (art == null) {
                art = metadata.getBitmap("android.media.metadata.ART");
            }
            PlaybackState playbackState = controller.getPlaybackState();
            // Only STATE_PLAYING counts as playing. Paused, buffering or a missing state all show
            // the play button.
            boolean playing = playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING;
            nowPlaying = new NowPlaying(trackTitle, artist, art, playing, controller.getPackageName());
        }
        if (nowPlaying == null) return null;

        LinearLayout card = createCard();
        card.addView(createHeader(getContext().getString(R.string.ni_feed_section_media)));

        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);

        Bitmap artwork = nowPlaying.artwork;
        if (artwork != null) {
            ImageView artView = new ImageView(getContext());
            artView.setImageBitmap(artwork);
            artView.setContentDescription(getContext().getString(R.string.nd_album_art));
            artView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            artView.setClipToOutline(true);
            GradientDrawable cardBg = new GradientDrawable();
            cardBg.setCornerRadius(dp(10));
            artView.setBackground(cardBg);
            row.addView(artView, new LinearLayout.LayoutParams(dp(56), dp(56)));
        }

        LinearLayout labels = new LinearLayout(getContext());
        labels.setOrientation(LinearLayout.VERTICAL);
        // The left gap is applied only when artwork sits beside the text. Without artwork the
        // labels start flush.
        labels.setPadding(artwork != null ? dp(14) : 0, 0, 0, 0);
        TextView title = new TextView(getContext());
        title.setText(nowPlaying.title);
        title.setTextSize(16f);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(getContext().getColor(R.color.text_primary));
        labels.addView(title);

        if (nowPlaying.artist != null) {
            TextView subtitle = new TextView(getContext());
            subtitle.setText(nowPlaying.artist);
            subtitle.setTextSize(12f);
            subtitle.setMaxLines(1);
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            subtitle.setTextColor(secondaryColor());
            labels.addView(subtitle);
        }
        // Zero width with weight 1 gives the labels all width left after the artwork, so long
        // titles ellipsize rather than push the row wider.
        row.addView(labels, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        card.addView(row);

        LinearLayout controls = new LinearLayout(getContext());
        controls.setGravity(Gravity.CENTER);
        controls.setPadding(0, dp(10), 0, 0);
        // The three actions are built with indexes 0, 1 and 2, paired with the previous,
        // play/pause and next descriptions.
        controls.addView(createButton(R.drawable.ic_skip_back, R.string.ni_media_previous,
            new MediaControlAction(this, 0)));
        // Icon and description are fixed from the snapshot taken at build time.
        controls.addView(createButton(
            nowPlaying.isPlaying ? R.drawable.ic_pause : R.drawable.ic_play,
            nowPlaying.isPlaying ? R.string.ni_media_pause : R.string.ni_media_play,
            new MediaControlAction(this, 1)));
        controls.addView(createButton(R.drawable.ic_skip_forward, R.string.ni_media_next,
            new MediaControlAction(this, 2)));
        card.addView(controls);

        return card;
    }

    public final LinearLayout createWeatherCard() {
        LinearLayout card = createCard();
        // Tagged so that this card can be found by its "weather_card" tag after it is built.
        card.setTag("weather_card");
        card.addView(createHeader(getContext().getString(R.string.ni_feed_section_weather)));

        Weather weather = LauncherHelpers.cachedWeather;
        // With nothing cached, the card holds only the header and an unavailable hint.
        if (weather == null) {
            TextView hint = new TextView(getContext());
            hint.setText(getContext().getString(R.string.ni_weather_unavailable));
            hint.setTextColor(secondaryColor());
            card.addView(hint);
            return card;
        }

        // Weather code to a condition label and its symbol.
        int code = weather.code;
        String condition;
        String icon;
        // Ranges are half-open. For example, code 63 satisfies 61 <= 63 < 68 and reads "Rain",
        // while code 4 matches no branch and falls to the final placeholder.
        if (code == 0) {
            condition = "Clear";
            icon = "\u2600";
        } else if (code == 1 || code == 2) {
            condition = "Partly cloudy";
            icon = "\u26c5";
        } else if (code == 3) {
            condition = "Overcast";
            icon = "\u2601";
        } else if (code == 45 || code == 48) {
            condition = "Fog";
            icon = "\ud83c\udf2b";
        } else if (51 <= code && code < 58) {
            condition = "Drizzle";
            icon = "\ud83c\udf26";
        } else if (61 <= code && code < 68) {
            condition = "Rain";
            icon = "\ud83c\udf27";
        } else if (71 <= code && code < 78) {
            condition = "Snow";
            icon = "\ud83c\udf28";
        } else if (80 <= code && code < 83) {
            condition = "Showers";
            icon = "\ud83c\udf27";
        } else if (85 <= code && code < 87) {
            condition = "Snow showers";
            icon = "\ud83c\udf28";
        } else if (95 <= code && code < 100) {
            condition = "Thunderstorm";
            icon = "\u26c8";
        } else {
            condition = "\u2014";
            icon = "\u25cc";
        }

        // The metric flag only picks the unit suffix. The temperatures are shown as stored, with
        // no conversion here.
        String unitSuffix = prefs.prefs.getBoolean("weather_metric", false) ? "°C" : "°F";

        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);

        TextView iconView = new TextView(getContext());
        iconView.setText(icon);
        iconView.setTextSize(34f);
        row.addView(iconView);

        LinearLayout labels = new LinearLayout(getContext());
        labels.setOrientation(LinearLayout.VERTICAL);
        labels.setPadding(dp(16), 0, 0, 0);

        TextView line1 =
                new TextView(getContext());
        line1.setText(LauncherHelpers.roundDoubleToInt(weather.temperature)
                + unitSuffix + "  " + condition);
        line1.setTextSize(20f);
        line1.setTextColor(getContext().getColor(R.color.text_primary));
        labels.addView(line1);

        TextView line2 = new TextView(getContext());
        // A blank place becomes null, so the format receives an empty prefix rather than a
        // dangling " · " separator.
        String place = StringsKt.isBlank(weather.place) ? null : weather.place;
        // Fills the "now" string with place prefix, rounded high, rounded low and the unit suffix,
        // in that order.
        line2.setText(getContext().getString(
                R.string.ni_weather_now,
                place != null ? place + " · " : "",
                LauncherHelpers.roundDoubleToInt(weather.high),
                LauncherHelpers.roundDoubleToInt(weather.low),
                unitSuffix));
        line2.setTextSize(12f);
        line2.setTextColor(secondaryColor());
        labels.addView(line2);
        row.addView(labels);
        card.addView(row);

        return card;
    }

    /**
     * Lists up to five upcoming calendar instances as rows with a colour dot, title and start
     * time. It returns null when disabled or when nothing was read.
     */
    private View createCalendarCard(boolean enabled) {
        if (!enabled) return null;

        Context context = getContext();
        List<Event> events;
        // Without READ_CALENDAR no query is made, and the empty list below makes the method return
        // null.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            // Instances from now through the next 36 hours, at most five.
            long now = System.currentTimeMillis();
            // The Instances URI takes the window's start and end milliseconds as two path
            // segments. 36 × 3,600,000 = 129,600,000 ms past now.
            Uri uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(now))
                .appendPath(String.valueOf(36 * 3600000L + now)).build();
            // The cursor getters below read by position 0 to 5 of this projection, so reordering
            // the columns breaks them.
            String[] projection = {"event_id", "title", "begin", "end", "allDay", "displayColor"};
            events = new ArrayList<>();
            // Rows come sorted by start time, and try-with-resources closes the cursor even when
            // reading fails.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, "begin ASC")) {
                if (cursor != null) {
                    while (cursor.moveToNext() && events.size() < 5) {
                        String eventTitle = cursor.getString(1);
                        // Untitled or blank events are skipped and do not count toward the limit
                        // of five.
                        if (eventTitle == null || StringsKt.isBlank(eventTitle)) {
                            continue;
                        }
                        // allDay is stored as an integer, where only 1 means all day.
                        events.add(new Event(cursor.getLong(0), eventTitle, cursor.getLong(2),
                            cursor.getLong(3), cursor.getInt(4) == 1, cursor.getInt(5)));
                    }
                }
            } catch (Exception e) {
                // Show whatever was read before the failure.
            }
        } else {
            events = Collections.emptyList();
        }
        if (events.isEmpty()) return null;

        LinearLayout card = createCard();
        card.addView(createHeader(getContext().getString(R.string.ni_feed_section_calendar)));

        for (Event event : events) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, dp(6), 0, dp(6));
            row.setClickable(true);
            row.setOnClickListener(new ClickHandler(row,1, event));

            View dot = new View(getContext());
            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            // A calendar colour of 0 falls back to the theme accent colour.
            int tint = event.color != 0 ? event.color : AnimationUtils.resolveAccentColor(
                getContext());
            dotDrawable.setColor(tint);
            dot.setBackground(dotDrawable);
            row.addView(dot, new LinearLayout.LayoutParams(dp(8), dp(8)));

            TextView eventTitle = new TextView(getContext());
            eventTitle.setText(event.title);
            eventTitle.setMaxLines(1);
            eventTitle.setEllipsize(TextUtils.TruncateAt.END);
            eventTitle.setTextColor(getContext().getColor(R.color.text_primary));
            eventTitle.setPadding(dp(12), 0, dp(8), 0);
            row.addView(eventTitle,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView time = new TextView(getContext());
            String when;
            if (event.allDay) {
                when = "All day";
            } else {
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(event.begin);
                Calendar today = Calendar.getInstance();
                // Same-day means an equal day-of-year and year. For example, at 22:00 on Monday an
                // event at 09:00 Tuesday is not same-day, so it gets the next-day prefix.
                boolean sameDay = start.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                    && start.get(Calendar.YEAR) == today.get(Calendar.YEAR);
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                boolean nextDay = start.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)
                    && start.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR);
                // The time format follows the device's 12- or 24-hour setting.
                when = timeFormat.format(start.getTime());
                if (!sameDay) {
                    // An event of the next day is labelled Tomorrow; one that began on an earlier
                    // day, or starts the day after tomorrow within the 36-hour window, gets its
                    // weekday.
                    when = (nextDay ? "Tomorrow " : android.text.format.DateFormat.format("EEE ", start).toString()) + when;
                }
            }
            time.setText(when);
            time.setTextSize(12f);
            time.setTextColor(secondaryColor());
            row.addView(time);

            card.addView(row);
        }
        return card;
    }

    /**
     * Built when no built-in card qualifies: a hint line plus an accent-coloured Settings link.
     */
    private View createNoSourceCard() {
        LinearLayout card = createCard();
        TextView text = new TextView(getContext());
        text.setText(getContext().getString(R.string.ni_feed_section_none));
        text.setTextColor(secondaryColor());
        card.addView(text);

        TextView settingsLink = new TextView(getContext());
        settingsLink.setText(getContext().getString(R.string.ally_open_settings));
        settingsLink.setTextColor(AnimationUtils.resolveAccentColor(getContext()));
        settingsLink.setPadding(0, dp(12), 0, 0);
        settingsLink.setClickable(true);
        // The Settings link is the only way out of the empty state, so it opens the settings.
        settingsLink.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), SettingsActivity.class)));
        card.addView(settingsLink);
        return card;
    }

    /** A rounded card panel. */
    public final LinearLayout createCard() {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(22));
        bg.setColor(getContext().getColor(R.color.surface_container));
        card.setBackground(bg);
        card.setPadding(dp(20), dp(18), dp(20), dp(18));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(14);
        card.setLayoutParams(lp);
        return card;
    }

    /**
     * Small secondary-coloured section title with 8dp below it, placed first in each built-in
     * card.
     */
    public final TextView createHeader(String text) {
        TextView header = new TextView(getContext());
        header.setText(text);
        header.setTextSize(12f);
        header.setTextColor(getContext().getColor(R.color.text_secondary));
        header.setPadding(0, 0, 0, dp(8));
        return header;
    }

    /**
     * Tints the icon with the primary text colour and wraps action in ButtonClickListener, so a
     * tap calls action.invoke().
     */
    public final ImageButton createButton(int icon, int description, Function0 action) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(getContext().getString(description));
        button.setImageTintList(
            ColorStateList.valueOf(getContext().getColor(R.color.text_primary)));
        button.setBackground(getContext().getDrawable(R.drawable.ripple_button));
        button.setPadding(dp(20), dp(10), dp(20), dp(10));
        button.setOnClickListener(new ButtonClickListener(action));
        return button;
    }

    /**
     * Adapts a Function0 to a click listener and ignores which view was clicked. As an inner class
     * it holds a reference to its FeedView.
     */
    final class ButtonClickListener
        implements android.view.View.OnClickListener {
        private final Function0 callback;

        public ButtonClickListener(Function0 action) {
            super();
            this.callback = action;
        }

        @Override
        public void onClick(android.view.View view) {
            callback.invoke();
        }
    }
}
