/*
 * An AppWidgetHost whose onCreateView makes every hosted widget view a MeridianWidgetHostView,
 * built from the context alone; the widget id and provider info are not used there.
 */
package app.picker;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.norrera.meridian.widgets.MeridianWidgetHostView;

import kotlin.jvm.internal.Intrinsics;

public final class WidgetHost extends AppWidgetHost {
    public WidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public final AppWidgetHostView onCreateView(Context context, int id, AppWidgetProviderInfo info) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new MeridianWidgetHostView(context);
    }
}
