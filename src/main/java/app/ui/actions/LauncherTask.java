/*
 * Runs one of many small launcher actions, picked by an integer kind, on two untyped objects whose
 * types are fixed by that kind. The same object can be called as a Kotlin Function0 or posted as a
 * Runnable, and run simply calls invoke. Branches write through the model's repository and then
 * publish, launch intents from search, restore backups, import favorites, scroll workspace pages
 * or hand a shortcut to a sink. Kind 14 queues a fresh kind-2 task on the model thread. Every
 * throwable raised inside a branch leaves invoke unchanged through sneakyThrow.
 */
package app.ui.actions;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.ItemEntity;
import app.data.entity.LauncherDao;
import app.data.entity.ModelTransaction;
import app.data.entity.OverrideEntity;
import app.drawer.AppDrawerView;
import app.drawer.SettingsPane;
import app.importer.FavoritesImporter;
import app.importer.Source;
import app.launcher.Threads;
import app.launcher.helpers.LauncherHelpers;
import app.model.AllAppsModel;
import app.model.AppItem;
import app.model.DrawerGroup;
import app.model.ItemEntry;
import app.model.LauncherItem;
import app.model.WidgetItem;
import app.model.WorkspaceTask;
import app.pager.PagedLayout;
import app.search.actions.SearchAction;
import app.search.results.AppEntry;
import app.search.results.AppEntryHolder;
import app.search.results.ContactItem;
import app.search.results.SettingsResult;
import app.search.results.HintResult;
import app.search.results.ShortcutRequest;

import com.norrera.meridian.data.LauncherDatabase;
import com.norrera.meridian.search.SearchActivity;
import com.norrera.meridian.settings.SettingsActivity;
import com.norrera.meridian.ui.LauncherActivity;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;

public final class LauncherTask implements Function0, Runnable {

	/**
	 * Selects the switch branch; values outside 0 to 19 go to the default branch.
	 */
	public final int kind;
	/**
	 * Its runtime type depends on kind, and each branch casts it without a check, so a wrong
	 * pairing fails with ClassCastException.
	 */
	public final Object target;
	public final Object payload;

	/**
	 * The argument order (target, kind, payload) differs from the field order, so callers such as
	 * kind 14 must pass the kind second.
	 */
	public LauncherTask(Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final Object invoke() {
		try {
			switch (kind) {
				case 0: {
					{
						WeatherCallback callback = (WeatherCallback) target;
						Weather weather = (Weather) payload;
						// A null payload falls back to the cached weather in LauncherHelpers, so
						// the callback may still receive null if nothing is cached.
						callback.invoke(weather != null ? weather : LauncherHelpers.cachedWeather);
						return Unit.INSTANCE;
					}
				}
				case 1: {
					{
						AllAppsModel model = (AllAppsModel) payload;
						ModelTransaction txn = model.repository;
						((Function1<ModelTransaction, ?>) target).invoke(txn);
						model.publishModel();
						return Unit.INSTANCE;
					}
				}
				case 2: {
					{
						ItemEntry group = (ItemEntry) target;
						group.item.getClass();
						LauncherItem folder = group.item;
						// Setting -1 on the folder and each child makes insertItem treat them as
						// new rows instead of overwriting old ids.
						folder.id = -1;
						AllAppsModel model = (AllAppsModel) payload;
						ModelTransaction txn = model.repository;
						txn.insertItem(folder);
						for (LauncherItem member : (List<LauncherItem>) group.children) {
							member.id = -1;
							// Children take folder.id only after insertItem(folder) has run, so
							// they carry whatever id the folder holds at that point rather than
							// the -1 set above.
							member.screenId = folder.id;
							txn.insertItem(member);
						}
						model.publishModel();
						return Unit.INSTANCE;
					}
				}
				case 3: {
					{
						OverrideEntity override = (OverrideEntity) target;
						AllAppsModel model = (AllAppsModel) payload;
						// A null override skips the database write, but the model is still
						// rebuilt, published and its quiet state refreshed.
						if (override != null) {
							ModelTransaction txn = model.repository;
							txn.getClass();
							txn.dao.replaceOverride(override);
						}
						model.rebuildFromCache();
						model.publishModel();
						model.updateQuietState();
						return Unit.INSTANCE;
					}
				}
				case 4: {
					{
						AllAppsModel model = (AllAppsModel) target;
						WidgetItem widget = (WidgetItem) payload;
						model.repository.saveWidget(widget);
						return Unit.INSTANCE;
					}
				}
				case 5: {
					{
						AllAppsModel model = (AllAppsModel) target;
						ModelTransaction txn = model.repository;
						txn.getClass();
						DrawerGroup grp = (DrawerGroup) payload;
						Intrinsics.checkNotNullParameter(grp, "group");
						long gid = grp.id;
						String gname = grp.name;
						int gcolor = grp.color;
						int grank = grp.rank;
						String gicon = grp.icon;
						int gfolder = grp.isFolder ? 1 : 0;
						Intrinsics.checkNotNullParameter(gname, "name");
						Intrinsics.checkNotNullParameter(gicon, "icon");
						LauncherDao dao = txn.dao;
						LauncherDatabase db = dao.database;
						// The update runs inside a transaction: every failure path ends it with
						// endTransaction() and rethrows, and setTransactionSuccessful() marks
						// success only after the statement is released.
						db.assertNotSuspendingTransaction();
						db.beginTransaction();
						SharedSQLiteStatement update;
						SupportSQLiteStatement stmt;
						try {
							update = dao.drawerGroupUpdate;
							stmt = update.acquire();
						}
						catch (Throwable t) {
							db.endTransaction();
							throw t;
						}
						// Binding positions follow the placeholder order of drawerGroupUpdate, and
						// gid fills both position 1 and position 7.
						try {
							stmt.bindLong(1, gid);
							stmt.bindLong(2, gfolder);
							stmt.bindString(3, gname);
							stmt.bindLong(4, gcolor);
							stmt.bindLong(5, grank);
							stmt.bindString(6, gicon);
							stmt.bindLong(7, gid);
							stmt.executeUpdateDelete();
						}
						catch (Throwable t) {
							try {
								update.release(stmt);
								throw t;
							}
							catch (Throwable t2) {
								db.endTransaction();
								throw t2;
							}
						}
						try {
							update.release(stmt);
							db.setTransactionSuccessful();
						}
						catch (Throwable t) {
							db.endTransaction();
							throw t;
						}
						db.endTransaction();
						Set members = grp.members;
						// Members are written after the group row has been committed, then the
						// drawer groups are reloaded so updateQuietState sees both.
						txn.setGroupMembers(gid, members);
						model.drawerGroups = txn.loadDrawerGroups();
						model.updateQuietState();
						return Unit.INSTANCE;
					}
				}
				case 6: {
					{
						HintResult hit = (HintResult) payload;
						((SearchActivity) target).launchIntent(hit.intent);
						return Unit.INSTANCE;
					}
				}
				case 7: {
					{
						SearchActivity self = (SearchActivity) target;
						// When the repository has no screens, firstOrNull gives null and the whole
						// placement is skipped.
						Long firstScreenId = (Long) CollectionsKt.firstOrNull(self.getApp().getModel().repository.screenIds());
						if (firstScreenId != null) {
							LauncherItem app = (AppItem) payload;
							app.containerId = firstScreenId;
							// LauncherItem keeps the container in screenId: the desktop.
							app.screenId = -100;
							List items = self.getApp().getModel().repository.dao.getAllItems();
							ArrayList onScreen = new ArrayList();
							for (Object obj : items) {
								ItemEntity entity = (ItemEntity) obj;
								// Only items on the first screen whose container is -100 count as
								// occupying cells.
								if (entity.screenId == app.containerId) {
									if (entity.container == -100) {
										onScreen.add(obj);
									}
								}
							}
							ArrayList points = new ArrayList(CollectionsKt.collectionSizeOrDefault(onScreen, 10));
							for (Object obj : onScreen) {
								ItemEntity entity = (ItemEntity) obj;
								points.add(new Pair(entity.cellX, entity.cellY));
							}
							// A set of (cellX, cellY) pairs makes each free-cell test a single
							// lookup, and duplicate positions collapse into one entry.
							Set taken = CollectionsKt.toSet(points);
							// Rows and columns of the grid are scanned in steps of 2 (cells are
							// doubled), row by row; the first free (x, y) is taken, so a full page
							// leaves the app unplaced.
							IntProgression rowRange = LauncherHelpers.toProgression(LauncherHelpers.createIntRange(0, self.getApp().prefs.gridRows() * 2));
							int y = rowRange.getFirst();
							int lastY = rowRange.getLast();
							int stepY = rowRange.getStep();
							// An empty progression (first beyond last for its step) skips the scan
							// entirely.
							if (stepY > 0 && y <= lastY || stepY < 0 && lastY <= y) {
								// Scan rows, then columns, for the first cell not taken on the screen.
								rows:
								while (true) {
									IntProgression columnRange = LauncherHelpers.toProgression(LauncherHelpers.createIntRange(0, self.getApp().prefs.gridCols() * 2));
									int x = columnRange.getFirst();
									int lastX = columnRange.getLast();
									int stepX = columnRange.getStep();
									if (stepX > 0 && x <= lastX || stepX < 0 && lastX <= x) {
										while (true) {
											Pair cell = new Pair(Integer.valueOf(x), Integer.valueOf(y));
											// Column x varies fastest, so with (0,0) taken the
											// scan tries the next x in row 0 before any cell in
											// row 1.
											if (!taken.contains(cell)) {
												app.cellX = x;
												app.cellY = y;
												self.getApp().getModel().repository.insertItem(app);
												AllAppsModel model = self.getApp().getModel();
												// After the insert, a workspace refresh is queued on
												// the model thread and a search action runs on the
												// main thread; break rows stops the scan after the
												// first placement.
												AllAppsModel.runOnModelThread(new WorkspaceTask(model, 0));
												Threads.runOnMainThread(new SearchAction(1, self));
												break rows;
											}
											if (x == lastX) {
												break;
											}
											x += stepX;
										}
									}
									if (y == lastY) {
										break;
									}
									y += stepY;
								}
							}
						}
						return Unit.INSTANCE;
					}
				}
				case 8: {
					{
						SearchActivity self = (SearchActivity) target;
						ShortcutRequest shortcut = (ShortcutRequest) payload;
						// LauncherApps.startShortcut can throw, for example when the shortcut is
						// gone or the user is locked; the search closes only when the call
						// succeeds, and otherwise a short toast is shown.
						try {
							LauncherApps launcherApps = self.getSystemService(LauncherApps.class);
							launcherApps.startShortcut(shortcut.packageName, shortcut.shortcutId, null, null, shortcut.user);
							self.closeSearch();
						}
						catch (Exception ignored) {
							self.getClass();
							Toast.makeText(self, 2131624083, Toast.LENGTH_SHORT).show();
						}
						return Unit.INSTANCE;
					}
				}
				case 9: {
					{
						ContactItem contact = (ContactItem) payload;
						Intrinsics.checkNotNullParameter(contact, "contact");
						long contactId = contact.contactId;
						String lookupKey = contact.lookupKey;
						// A lookup key gives a lookup URI that still resolves if the contact's row
						// id changes; without one, the plain contact id is appended to the
						// contacts content URI.
						Uri uri = lookupKey != null ? ContactsContract.Contacts.getLookupUri(contactId, lookupKey) : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
						Intent intent = new Intent("android.intent.action.VIEW", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
						((SearchActivity) target).launchIntent(intent);
						return Unit.INSTANCE;
					}
				}
				case 10: {
					{
						AppEntry entry = ((AppEntryHolder) payload).entry;
						Intrinsics.checkNotNullParameter(entry, "entry");
						// An explicit component with the MAIN action opens that exact activity,
						// and NEW_TASK lets it start as a task of its own.
						Intent intent = new Intent("android.intent.action.MAIN").setComponent(entry.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
						((SearchActivity) target).launchIntent(intent);
						return Unit.INSTANCE;
					}
				}
				case 11: {
					{
						SettingsResult result = (SettingsResult) payload;
						// Only the result's action string is used, so the system picks whichever
						// activity handles it.
						Intent intent = new Intent(result.action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
						((SearchActivity) target).launchIntent(intent);
						return Unit.INSTANCE;
					}
				}
				case 12: {
					{
						SettingsActivity.SettingsFragment self = (SettingsActivity.SettingsFragment) target;
						Context ctx = self.requireContext();
						Uri uri = (Uri) payload;
						Intrinsics.checkNotNullParameter(uri, "uri");
						// ok stays false if the stream is null, if opening throws or if
						// restoreBackup throws an Exception, and every such case shows the failure
						// toast.
						boolean ok = false;
						try {
							InputStream input = ctx.getContentResolver().openInputStream(uri);
							if (input != null) {
								boolean restored;
								try {
									restored = LauncherHelpers.restoreBackup(ctx, input);
								}
								catch (Throwable throwable) {
									try {
										throw throwable;
									}
									catch (Throwable throwable2) {
										// closeFinally closes the stream while keeping the restore
										// error as the primary exception.
										CloseableKt.closeFinally(input, throwable);
										throw throwable2;
									}
								}
								input.close();
								ok = restored;
							}
						}
						catch (Exception ignored) {}
						self.showToast(ok ? 2131623997 : 2131623996);
						if (ok) {
							// Only a successful restore notifies the container and recreates the
							// activity, so the settings screen reloads from the restored state.
							self.getAppContainer().notifyChanged();
							self.requireActivity().recreate();
						}
						return Unit.INSTANCE;
					}
				}
				case 13: {
					{
						LauncherActivity self = (LauncherActivity) target;
						// The popup is dismissed before the widget is removed.
						self.dismissPopup();
						self.removeItem((WidgetItem) payload);
						return Unit.INSTANCE;
					}
				}
				case 14: {
					{
						AllAppsModel model = ((LauncherActivity) target).getLauncherModel();
						ItemEntry snapshot = (ItemEntry) payload;
						Intrinsics.checkNotNullParameter(snapshot, "snapshot");
						// Re-dispatched as kind 2 with the launcher model, so the folder and its
						// children are inserted on the model thread.
						AllAppsModel.runOnModelThread(new LauncherTask(snapshot, 2, model));
						return Unit.INSTANCE;
					}
				}
				case 15: {
					{
						SetupWizardActivity self = (SetupWizardActivity) payload;
						// Opening the file happens outside the try, so a missing file escapes
						// through invoke with no toast.
						FileInputStream input = new FileInputStream((File) target);
						boolean ok = false;
						try {
							ok = LauncherHelpers.restoreBackup(self, input);
						}
						catch (Throwable throwable) {
							try {
								throw throwable;
							}
							finally {
								CloseableKt.closeFinally(input, throwable);
							}
						}
						input.close();
						// The toast shows for both outcomes, but completeSetup runs only when
						// restoreBackup returned true.
						Toast.makeText(self, ok ? 2131623997 : 2131623996, Toast.LENGTH_LONG).show();
						if (ok) {
							self.completeSetup();
						}
						return Unit.INSTANCE;
					}
				}
				case 16: {
					{
						((Function0) target).invoke();
						SetupWizardActivity self = (SetupWizardActivity) payload;
						self.getAppComponent().notifyChanged();
						Toast.makeText(self, 2131624555, Toast.LENGTH_SHORT).show();
						return Unit.INSTANCE;
					}
				}
				case 17: {
					{
						Source source = (Source) payload;
						// The result of importItems is formatted into the toast string, and
						// completeSetup follows after the import returns, whatever that result is.
						Toast.makeText((SetupWizardActivity) target, ((SetupWizardActivity) target).getString(2131624609, new Object[] { FavoritesImporter.importItems((SetupWizardActivity) target, source) }), Toast.LENGTH_LONG).show();
						((SetupWizardActivity) target).completeSetup();
						return Unit.INSTANCE;
					}
				}
				case 18: {
					{
						AppDrawerView self = (AppDrawerView) target;
						SettingsPane pane = (SettingsPane) payload;
						try {
							// Exceptions are swallowed, for example ActivityNotFoundException when
							// no activity handles the pane's action, so a tap does nothing.
							self.getContext().startActivity(new Intent(pane.intentAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
						catch (Exception ignored) {}
						return Unit.INSTANCE;
					}
				}
				case 19: {
					// The page snap DragLayer queues while an item is held at a workspace edge.
					// The long-press menu's shortcut rows (ShortcutPopupView) use kind 19 too, with
					// their sink as target; those go on to the default branch.
					if (target instanceof LauncherActivity) {
						LauncherActivity self = (LauncherActivity) target;
						// pageSnapper is cleared before scrolling, and the page index comes from
						// the IntRef, which is read at the moment the task runs.
						self.pageSnapper = null;
						PagedLayout.scrollToPage(self.workspace, ((Ref.IntRef) payload).element);
						return Unit.INSTANCE;
					}
				}
				default: {
					{
						ShortcutInfo shortcut = (ShortcutInfo) payload;
						// A null payload throws NullPointerException here before the sink is
						// called.
						Intrinsics.checkNotNull(shortcut);
						Function1 sink = (Function1) target;
						sink.invoke(shortcut);
						return Unit.INSTANCE;
					}
				}

			}
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

	@Override
	public final void run() {
		invoke();
	}
}
