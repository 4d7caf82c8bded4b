/*
 * Click handler whose constructor-fixed kind picks one of seven actions and decides how the three
 * untyped slots are cast. Kind 0 starts a package's launch intent from a feed view. Kind 1
 * replaces an open dialog with a five-option menu for a drawer group. Kind 2 either launches a
 * folder's first child or opens the folder, depending on a stored set of folder ids. The remaining
 * kinds pass an item and its icon view to a launcher method or callback. Each kind needs slot
 * objects of the types it casts to, or onClick throws ClassCastException.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.actions.DialogClickListener;
import app.actions.LauncherPrefs;
import app.drawer.AppDrawerView;
import app.drawer.DrawerAdapter;
import app.model.AppItem;
import app.model.DrawerGroup;
import app.model.FolderItem;
import app.model.LauncherItem;
import app.pager.AppIconView;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import launcher.folder.FolderSheet;
import launcher.folder.FolderView;

public final class AppClickListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick; any value outside 0 to 5 falls through to the folder-sheet
    * branch.
    */
   public final int kind;
   /**
    * The meaning of each slot depends on kind; for kind 3 the slots are the activity, the item to
    * launch and the icon view.
    */
   public final Object first;
   public final Object second;
   public final Object third;

   public AppClickListener(Object first, Object second, Object third, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void onClick(View view) {
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch (this.kind) {
         case 0:
            View feed = (FeedView)first;
            PackageManager packageManager = (PackageManager)second;
            String packageName = (String)third;

            // Any exception from looking up or starting the intent is caught and discarded, so a
            // failed launch produces no visible effect.
            try {
               Context launchContext = feed.getContext();
               Intent intent = packageManager.getLaunchIntentForPackage(packageName);
               launchContext.startActivity(intent);
            } catch (Exception e) {
            }
            break;
         case 1:
            // The holder's element is read only when the click happens, so it must be assigned by
            // then; if it is still null, Kotlin's uninitialized-property exception is thrown for
            // "dialog".
            Object dialog = ((Ref.ObjectRef)first).element;
            if (dialog == null) {
               Intrinsics.throwUninitializedPropertyAccessException("dialog");
               throw null;
            }

            ((AlertDialog)dialog).dismiss();
            // The order of the five resource strings is the index AlertDialog passes to the item
            // listener when an option is picked.
            String[] options = new String[5];
            Fragment fragment = (SettingsActivity.SettingsFragment)second;
            Context dialogContext = fragment.requireContext();
            options[0] = fragment.getString(2131624111);
            options[1] = fragment.getString(2131624105);
            options[2] = fragment.getString(2131624102);
            options[3] = fragment.getString(2131624107);
            options[4] = fragment.getString(2131624103);
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            DrawerGroup group = (DrawerGroup)third;
            builder.setTitle(group.name);
            builder.setItems(options, new DialogClickListener(fragment, 6, group));
            builder.show();
            break;
         case 2: {
            LauncherItem item = (LauncherItem)first;
            // The cover is the folder's first child, or null when the folder is empty; the item
            // must be a FolderItem or the cast fails.
            LauncherItem cover = (LauncherItem)CollectionsKt.firstOrNull(((FolderItem)item).children);
            LauncherActivity activity = (LauncherActivity)second;
            LauncherPrefs prefs = activity.getPrefs();
            long id = item.id;
            Set emptySet = SetsKt.emptySet();
            // Ids are stored as strings, so the long id is converted with String.valueOf before
            // the lookup; if the set is missing, the empty set is used, so the folder opens.
            Set<String> coverIds = prefs.prefs.getStringSet("folder_cover_ids", emptySet);
            if (coverIds == null) {
               coverIds = emptySet;
            }

            // folders listed in folder_cover_ids launch a child item directly instead of opening
            boolean isCover = coverIds.contains(String.valueOf(id));
            FolderView folderView = (FolderView)third;
            // Example: folder 42 stored as "42" with three children launches its first child; the
            // same folder with no children opens normally.
            if (isCover && cover != null) {
               activity.launchItem(cover, folderView);
            } else {
               activity.openFolder((FolderItem)item, folderView);
            }
            break;
         }
         case 3: {
            ((LauncherActivity)first).launchItem((LauncherItem)second, (AppIconView)third);
            break;
         }
         case 4:
            ((AppDrawerView)first).onAppClick.invoke((AppItem)second, (AppIconView)third);
            break;
         case 5:
            ((DrawerAdapter)first).appListener.invoke((AppItem)second, (AppIconView)third);
            break;
         default:
            ((FolderSheet)first).itemClickListener.invoke((LauncherItem)second, (AppIconView)third);
      }
   }
}
