/*
 * Packs many small launcher callbacks into one Function1 whose invoke branches on kind and casts
 * the two stored objects and the call argument to whatever that branch needs. The branches cover
 * an app-matching predicate, filling search suggestions, long-press popups for single widgets and
 * widget stacks, ungrouping a stack, merging two folders, renaming drawer groups and folders,
 * folder clicks, item menu actions and a show-labels setting during setup. Branches that move
 * stored items do it through the ModelTransaction passed in as the argument: they save each moved
 * item first and delete the emptied container last. Kinds 0, 5 and 6 return a Boolean, and every
 * other kind returns Unit.
 */
package app.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.UserHandle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.actions.Container;
import app.actions.LauncherPrefs;
import app.actions.ListItemMapper;
import app.ui.actions.LauncherTask;
import app.data.entity.ModelTransaction;
import app.drag.DragLayer;
import app.launcher.DragMode;
import app.launcher.popup.PopupItem;
import app.launcher.popup.ShortcutPopupView;
import app.pager.CellLayout;
import app.picker.WidgetStackView;
import app.search.SuggestionClickListener;
import app.setup.ItemCallable;
import app.setup.WidgetPlacementCallable;
import app.ui.AnimationUtils;
import com.norrera.meridian.R;
import com.norrera.meridian.search.SearchActivity;
import com.norrera.meridian.ui.LauncherActivity;
import com.norrera.meridian.ui.SetupWizardActivity;
import com.norrera.meridian.widgets.MeridianWidgetHostView;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import launcher.folder.FolderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Shared one-argument callback; kind selects which behaviour runs.
public final class CallbackDispatcher implements Function1 {
    /**
     * Picks the branch in invoke; any value outside 0 to 9 falls to the default branch.
     */
    public final int kind;
    /**
     * Its meaning depends on kind (a UserHandle, a query string, an activity or a group item), and
     * it is cast on each call. A value that does not fit the kind fails with ClassCastException
     * when invoke runs, not at construction.
     */
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Arguments come in the order firstArg, kind, secondArg, which is not the field order.
     */
    public CallbackDispatcher(Object firstArg, int kind, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                AppItem app = (AppItem) arg;
                Intrinsics.checkNotNullParameter(app, "it");
                // True only when the app's user equals firstArg and its package name is one of the
                // names in the secondArg array.
                return Boolean.valueOf(Intrinsics.areEqual(app.user, (UserHandle) this.firstArg) && ArraysKt.contains((String[]) this.secondArg, app.getPackageName()));
            }
            case 1: {
                List list = (List) arg;
                Intrinsics.checkNotNullParameter(list, "suggestions");
                // An empty suggestion list adds no rows at all.
                if (!list.isEmpty()) {
                    SearchActivity searchActivity = (SearchActivity) this.secondArg;
                    // Rows are added only while the query these suggestions belong to (firstArg)
                    // still equals the trimmed search text. A reply for an older query is dropped.
                    if (Intrinsics.areEqual((String) this.firstArg, StringsKt.trim(searchActivity.searchField.getText()).toString())) {
                        ViewGroup resultsColumn = searchActivity.resultsColumn;
                        if (resultsColumn == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("resultsColumn");
                            throw null;
                        }
                        String message = searchActivity.getString(R.string.no_results);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        // A message row built from the no_results string goes in before the
                        // suggestion rows.
                        resultsColumn.addView(searchActivity.addMessageRow(message));
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            String suggestion = (String) it.next();
                            ViewGroup column = searchActivity.resultsColumn;
                            if (column == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("resultsColumn");
                                throw null;
                            }
                            // Each suggestion gets its own row, and that row's click listener
                            // carries the same suggestion string.
                            column.addView(searchActivity.addResultRow(suggestion, null, null, new SuggestionClickListener(searchActivity, suggestion, 0)));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MeridianWidgetHostView meridianWidgetHostView = (MeridianWidgetHostView) arg;
                Intrinsics.checkNotNullParameter(meridianWidgetHostView, "v");
                LauncherActivity launcherActivity = (LauncherActivity) this.firstArg;
                // The popup is built only when showLauncherMenu returns false, and any open popup
                // is dismissed first.
                if (!launcherActivity.showLauncherMenu()) {
                    launcherActivity.dismissPopup();
                    ViewParent parent = meridianWidgetHostView.getParent();
                    CellLayout cellLayout = parent instanceof CellLayout ? (CellLayout) parent : null;
                    // Nothing happens for a widget whose parent is not a CellLayout, because the
                    // resize action needs that layout.
                    if (cellLayout != null) {
                        meridianWidgetHostView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        WidgetItem widgetItem = (WidgetItem) this.secondArg;
                        boolean resizeAnyWidget = launcherActivity.getPrefs().prefs.getBoolean("resize_any_widget", false);
                        AppWidgetProviderInfo appWidgetProviderInfo = widgetItem.providerInfo;
                        // Resize is offered when the resize_any_widget pref is on, when there is
                        // no provider info, or when the provider's resizeMode is nonzero. For
                        // example, resizeMode 0 with the pref off gives a popup holding only
                        // Delete.
                        boolean resizable = resizeAnyWidget || appWidgetProviderInfo == null || appWidgetProviderInfo.resizeMode != 0;
                        ArrayList popupItems = new ArrayList();
                        if (resizable) {
                            String resizeLabel = launcherActivity.getString(R.string.resize);
                            Intrinsics.checkNotNullExpressionValue(resizeLabel, "getString(...)");
                            Integer resizeIcon = Integer.valueOf(R.drawable.ic_widget_resize);
                            popupItems.add(new PopupItem(resizeLabel, resizeIcon, new WidgetPlacementCallable(launcherActivity, cellLayout, meridianWidgetHostView, widgetItem)));
                        }
                        String removeLabel = launcherActivity.getString(R.string.delete);
                        Intrinsics.checkNotNullExpressionValue(removeLabel, "getString(...)");
                        Integer removeIcon = Integer.valueOf(R.drawable.ic_trash);
                        popupItems.add(new PopupItem(removeLabel, removeIcon, new LauncherTask(launcherActivity, 13, widgetItem)));
                        ShortcutPopupView shortcutPopupView = new ShortcutPopupView(launcherActivity);
                        LauncherApps launcherApps = launcherActivity.launcherApps;
                        if (launcherApps == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("launcherApps");
                            throw null;
                        }
                        // launcherApps and dragLayer are late-initialised activity fields, so this
                        // branch throws if the activity has not set them yet.
                        shortcutPopupView.bindItems(launcherApps, null, popupItems, new ListItemMapper(4));
                        Rect rect = new Rect();
                        meridianWidgetHostView.getGlobalVisibleRect(rect);
                        DragLayer dragLayer = launcherActivity.dragLayer;
                        if (dragLayer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                            throw null;
                        }
                        // The popup is anchored to the widget's visible bounds in global
                        // coordinates, inside the drag layer.
                        shortcutPopupView.showAtAnchor(dragLayer, rect);
                        // The popup is stored on the activity before updateBackCallback runs, so
                        // that update sees the new popup.
                        launcherActivity.setPopupMenu(shortcutPopupView);
                        launcherActivity.updateBackCallback();
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ModelTransaction modelTransaction = (ModelTransaction) arg;
                Intrinsics.checkNotNullParameter(modelTransaction, "$this$runAndReload");
                WidgetGroupItem widgetGroupItem = (WidgetGroupItem) this.firstArg;
                // Ungroups a stack: every widget in the group moves into the group's own container
                // and gets screenId -100.
                int index = 0;
                for (Object obj : widgetGroupItem.items) {
                    int next = index + 1;
                    LauncherItem item = (WidgetItem) obj;
                    item.screenId = -100L;
                    item.containerId = widgetGroupItem.containerId;
                    // The first widget takes the group's cell. Each later widget asks secondArg
                    // for a vacant cell of its own span near that cell and falls back to the
                    // group's cell when none is found. For example, a group at (2,3) with no free
                    // room puts every widget at (2,3).
                    if (index == 0) {
                        item.cellX = widgetGroupItem.cellX;
                        item.cellY = widgetGroupItem.cellY;
                    } else {
                        int cellX = widgetGroupItem.cellX;
                        int cellY = widgetGroupItem.cellY;
                        int spanX = item.spanX;
                        int spanY = item.spanY;
                        CellLayout cellLayout = (CellLayout) this.secondArg;
                        Pair vacantCell = cellLayout.findVacantCell(null, cellX, cellY, spanX, spanY);
                        if (vacantCell == null) {
                            vacantCell = new Pair(Integer.valueOf(widgetGroupItem.cellX), Integer.valueOf(widgetGroupItem.cellY));
                        }
                        item.cellX = ((Number) vacantCell.getFirst()).intValue();
                        item.cellY = ((Number) vacantCell.getSecond()).intValue();
                    }
                    // Each widget is saved with its new position. Only after the loop is the
                    // group's own record deleted.
                    modelTransaction.save(item);
                    index = next;
                }
                modelTransaction.delete(widgetGroupItem.id);
                return Unit.INSTANCE;
            }
            case 4: {
                String name = (String) arg;
                Intrinsics.checkNotNullParameter(name, "name");
                // A blank name, or one equal to the current name, is ignored. Otherwise the group
                // is renamed and then passed to the model.
                if (!StringsKt.isBlank(name)) {
                    DrawerGroup drawerGroup = (DrawerGroup) this.firstArg;
                    if (!name.equals(drawerGroup.name)) {
                        drawerGroup.name = name;
                        ((LauncherActivity) this.secondArg).getLauncherModel().applyGroup(drawerGroup);
                    }
                }
                return Unit.INSTANCE;
            }
            case 5: {
                LauncherItem launcherItem = (LauncherItem) arg;
                Intrinsics.checkNotNullParameter(launcherItem, "info");
                LauncherActivity launcherActivity = (LauncherActivity) this.firstArg;
                // Items that are not folders go straight to handleAction.
                if (!(launcherItem instanceof FolderItem)) {
                    return Boolean.valueOf(launcherActivity.handleAction(launcherItem));
                }
                LauncherPrefs prefs = launcherActivity.getPrefs();
                Set empty = EmptySet.INSTANCE;
                // Folder ids are matched as strings against the folder_cover_ids pref, and a null
                // set from prefs counts as empty.
                Set<String> coverIds = prefs.prefs.getStringSet("folder_cover_ids", empty);
                if (coverIds == null) {
                    coverIds = empty;
                }
                // Only folders in that set open into the FolderView in secondArg and return true.
                // Other folders fall through to handleAction like any other item.
                if (coverIds.contains(String.valueOf(launcherItem.id))) {
                    launcherActivity.openFolder((FolderItem) launcherItem, (FolderView) this.secondArg);
                    return Boolean.TRUE;
                }
                return Boolean.valueOf(launcherActivity.handleAction(launcherItem));
            }
            case 6: {
                int actionId = ((Number) arg).intValue();
                LauncherActivity launcherActivity = (LauncherActivity) this.firstArg;
                LauncherItem launcherItem = (LauncherItem) this.secondArg;
                // Two fixed action ids remove or edit the item in secondArg and return true. Any
                // other id returns false, which reports the action as not handled.
                switch (actionId) {
                    case 1296385073:
                        launcherActivity.removeItem(launcherItem);
                        return Boolean.TRUE;
                    case 1296385074:
                        launcherActivity.showItemEditor(launcherItem);
                        return Boolean.TRUE;
                    default:
                        return Boolean.FALSE;
                }
            }
            case 7: {
                ModelTransaction modelTransaction = (ModelTransaction) arg;
                Intrinsics.checkNotNullParameter(modelTransaction, "$this$runAndReload");
                FolderItem folderItem = (FolderItem) this.firstArg;
                // Moves every child of the folder in secondArg into the folder in firstArg and
                // ranks them after the target's existing children. A target with 3 children and a
                // source with 2 gives the moved children ranks 3 and 4.
                int size = folderItem.children.size();
                for (Object obj : ((FolderItem) this.secondArg).children) {
                    LauncherItem child = (LauncherItem) obj;
                    // A folder child's screenId holds the id of its parent folder.
                    child.screenId = folderItem.id;
                    child.itemRank = size;
                    modelTransaction.save(child);
                    size++;
                }
                // The emptied source folder is deleted only after all of its children are saved.
                modelTransaction.delete(((FolderItem) this.secondArg).id);
                return Unit.INSTANCE;
            }
            case 8: {
                String name = (String) arg;
                Intrinsics.checkNotNullParameter(name, "name");
                FolderItem folderItem = (FolderItem) this.firstArg;
                // Any string is accepted here, blank included, unlike the drawer-group rename.
                folderItem.label = name;
                AllAppsModel launcherModel = ((LauncherActivity) this.secondArg).getLauncherModel();
                // The label is set right away, and the model update is posted to the model thread.
                AllAppsModel.runOnModelThread(new ItemTask(launcherModel, folderItem, 4));
                return Unit.INSTANCE;
            }
            case 9: {
                View stackView = (WidgetStackView) arg;
                Intrinsics.checkNotNullParameter(stackView, "stackView");
                LauncherActivity launcherActivity = (LauncherActivity) this.firstArg;
                // Follows the same popup steps as the widget long-press, but with no CellLayout
                // parent check.
                if (!launcherActivity.showLauncherMenu()) {
                    launcherActivity.dismissPopup();
                    // Plays the pickup haptic before the popup is shown.
                    AnimationUtils.performHaptic(stackView, DragMode.PICKUP);
                    ShortcutPopupView shortcutPopupView = new ShortcutPopupView(launcherActivity);
                    LauncherApps launcherApps = launcherActivity.launcherApps;
                    if (launcherApps == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("launcherApps");
                        throw null;
                    }
                    WidgetGroupItem widgetGroupItem = (WidgetGroupItem) this.secondArg;
                    // The stack popup always has exactly two entries, ungroup and delete, built as
                    // ItemCallable modes 0 and 1 on the same group.
                    PopupItem[] popupItems = new PopupItem[2];
                    String ungroupLabel = launcherActivity.getString(R.string.ungroup);
                    Intrinsics.checkNotNullExpressionValue(ungroupLabel, "getString(...)");
                    popupItems[0] = new PopupItem(ungroupLabel, Integer.valueOf(R.drawable.ic_unstack), new ItemCallable(launcherActivity, widgetGroupItem, 0));
                    String removeLabel = launcherActivity.getString(R.string.delete);
                    Intrinsics.checkNotNullExpressionValue(removeLabel, "getString(...)");
                    popupItems[1] = new PopupItem(removeLabel, Integer.valueOf(R.drawable.ic_trash), new ItemCallable(launcherActivity, widgetGroupItem, 1));
                    shortcutPopupView.bindItems(launcherApps, null, ArraysKt.asList(popupItems), new ListItemMapper(3));
                    Rect rect = new Rect();
                    stackView.getGlobalVisibleRect(rect);
                    DragLayer dragLayer = launcherActivity.dragLayer;
                    if (dragLayer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dragLayer");
                        throw null;
                    }
                    shortcutPopupView.showAtAnchor(dragLayer, rect);
                    launcherActivity.setPopupMenu(shortcutPopupView);
                    launcherActivity.updateBackCallback();
                }
                return Unit.INSTANCE;
            }
            default: {
                // The Boolean argument is written as the show-labels setting for the container in
                // secondArg. This throws if the setup activity's prefs field is not set yet.
                boolean show = ((Boolean) arg).booleanValue();
                LauncherPrefs launcherPrefs = ((SetupWizardActivity) this.firstArg).prefs;
                if (launcherPrefs != null) {
                    launcherPrefs.setShowLabels((Container) this.secondArg, show);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }
}
