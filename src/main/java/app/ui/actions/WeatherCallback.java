/*
 * Single-argument function whose kind picks one of five jobs. Kind 0 rebuilds the weather card in
 * a feed view. Kind 1 matches a notification item to a status bar notification by key. Kind 2
 * filters app entries by label. Kind 3 deletes a widget group and its widgets in a model
 * transaction. The default replaces everything in container -101 with a row of the given apps.
 * Kinds 1 and 2 return Boolean predicates, and the others return Unit.
 */
package app.ui.actions;

import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import app.data.entity.ItemEntity;
import app.data.entity.ModelTransaction;
import app.model.AppItem;
import app.model.LauncherItem;
import app.model.WidgetGroupItem;
import app.model.WidgetItem;
import app.search.results.AppEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import notifications.NotificationItem;

public final class WeatherCallback implements Function1 {
   public final int kind;
   public final Object arg;

   public WeatherCallback(int kind, Object arg) {
      this.kind = kind;
      this.arg = arg;
   }

   @Override
   public final Object invoke(Object it) {
      Object arg = this.arg;
      switch (this.kind) {
         case 0: {
            Weather weather = (Weather)it;
            FeedView view = (FeedView)arg;
            // Only rebuilds while the feed is visible and the weather preference is on; otherwise
            // the new weather is dropped.
            if (view.getVisibility() == View.VISIBLE) {
               SharedPreferences prefs = view.prefs.prefs;
               if (prefs.getBoolean("feed_weather", false)) {
                  ViewGroup container = view.container;
                  int childCount = container.getChildCount();

                  // replace the existing weather card with a freshly built one
                  for (int index = 0; index < childCount; index++) {
                     View child = container.getChildAt(index);
                     Object tag = child.getTag();
                     if (Intrinsics.areEqual(tag, "weather_card")) {
                        container.removeViewAt(index);
                        container.addView(view.createWeatherCard(), index);
                        break;
                     }
                  }
               }
            }

            return Unit.INSTANCE;
         }
         case 1: {
            NotificationItem item = (NotificationItem)it;
            Intrinsics.checkNotNullParameter(item, "it");
            String key = ((StatusBarNotification)arg).getKey();
            // True when the item's key equals this notification's key; the comparison accepts
            // nulls on either side.
            return Intrinsics.areEqual(item.key, key);
         }
         case 2: {
            AppEntry entry = (AppEntry)it;
            Intrinsics.checkNotNullParameter(entry, "it");
            String query = (String)arg;
            String label = entry.label;
            // Only the label is lower-cased, using Locale.ROOT; the query is matched as given and
            // case-sensitively. For example, "map" matches the label "Maps", but "Map" does not.
            label = label.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
            return StringsKt.contains(label, query, false);
         }
         case 3: {
            ModelTransaction transaction = (ModelTransaction)it;
            Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
            WidgetGroupItem group = (WidgetGroupItem)arg;
            int size = group.items.size();

            // Every child widget is deleted by id first, and the group row itself is deleted last.
            for (int index = 0; index < size; index++) {
               WidgetItem widget = (WidgetItem)group.items.get(index);
               transaction.delete(widget.id);
            }

            transaction.delete(group.id);
            return Unit.INSTANCE;
         }
         default: {
            ModelTransaction transaction = (ModelTransaction)it;
            Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
            // Every stored item is scanned, and each one whose container equals -101 is deleted.
            ArrayList entities = transaction.dao.getAllItems();
            int count = entities.size();

            // clear everything in container -101 before placing the given apps there
            for (int index = 0; index < count; index++) {
               ItemEntity entity = (ItemEntity)entities.get(index);
               if (entity.container == -101L) {
                  transaction.delete(entity.id);
               }
            }

            ArrayList apps = (ArrayList)arg;
            int position = 0;
            Iterator iterator = apps.iterator();

            while (iterator.hasNext()) {
               AppItem app = (AppItem)iterator.next();
               // Each app is saved as a copy with id -1, screenId -101 and containerId 0, as a 2x2
               // cell in row 0. The nth app, counting from 0, gets cellX n*2, so three apps take
               // cellX 0, 2 and 4.
               LauncherItem copy = app.copy();
               copy.id = -1L;
               copy.screenId = -101L;
               copy.containerId = 0L;
               copy.cellX = position * 2;
               copy.cellY = 0;
               copy.spanX = 2;
               copy.spanY = 2;
               transaction.save(copy);
               position++;
            }

            return Unit.INSTANCE;
         }
      }
   }
}
