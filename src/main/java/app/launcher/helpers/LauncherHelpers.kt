/*
 * Helpers for a launcher, kept as static members of a companion object and reached without an
 * instance. They cover writing and restoring a zipped JSON backup of settings and database rows,
 * building the ordered list of search results for a query, fetching weather over HTTP, building
 * icon shape paths, and computing scrollbar values for a RecyclerView. Some of them share state in
 * the companion: the lazily started activity scan read by search, the cached system icon mask, and
 * the reflection handles used by isTraceEnabled. writeBackup and restoreBackup move themselves
 * onto a worker thread through offMainThread when called from the main thread, and block the
 * caller until the work ends.
 */
package app.launcher.helpers

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.database.Cursor
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Build
import android.os.Trace
import android.provider.ContactsContract
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.core.content.edit
import com.norrera.meridian.R
import com.norrera.meridian.data.LauncherDatabase
import com.norrera.meridian.gestures.MeridianAccessibilityService
import com.norrera.meridian.notifications.MeridianNotificationListener
import app.data.entity.DrawerGroupEntity
import app.data.entity.DrawerGroupMemberEntity
import app.data.entity.ItemEntity
import app.data.entity.OverrideEntity
import app.data.entity.ScreenEntity
import app.ui.actions.ExternalProvider
import app.ui.actions.Weather
import app.model.AppItem
import app.search.results.AppEntry
import app.search.results.AppEntryHolder
import app.search.results.AppResult
import app.search.results.CalculatorResult
import app.search.results.ContactItem
import app.search.results.SectionHeaderResult
import app.search.results.RecentSearchResult
import app.search.results.SettingsResult
import app.search.results.ShortcutRequest
import app.search.results.AppRowResult
import app.search.results.HintResult
import app.actions.LauncherPrefs
import app.dialog.ExpressionParser
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.drawer.SearchHelper
import app.install.InstallMode
import app.launcher.task.ActivityLoadTask
import app.setup.PrefsListener
import app.setup.ActionCallable
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.TreeMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject

abstract class LauncherHelpers {

    companion object {
        /**
         * TRACE_TAG_APP and traceTagEnabledMethod are filled lazily by isTraceEnabled on releases
         * before Q. A non-null method means both values have already been looked up.
         */
        var TRACE_TAG_APP = 0L
        var traceTagEnabledMethod: Method? = null

        @JvmField @Volatile var cachedWeather: Weather? = null

        // Last system icon mask, keyed by the size it was scaled to
        var cachedIconPath: Pair<Float, Path>? = null

        /**
         * scanned stays null until a list of activities is assigned to it. buildSearchResults
         * reads it and sets scanning so that only the first search that finds it null starts a
         * background load.
         */
        @Volatile var scanned: ArrayList<AppEntry>? = null
        @Volatile var scanning = false
        @JvmField @Volatile var memoizedDrawerKey = ""

        @JvmStatic
        fun isAccessibilityServiceEnabled(context: Context): Boolean {
            // A live service instance is enough. Otherwise the secure setting decides, which
            // covers a service that is enabled but not yet connected.
            if (MeridianAccessibilityService.instance != null) return true
            // The setting is a colon-separated list of flattened component names. It is null when
            // no service has ever been enabled, which yields false.
            val enabledServices = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                ?: return false
            val expectedService = ComponentName(context, MeridianAccessibilityService::class.java)
            // Each entry is compared, ignoring case, with both the full and the short flattened
            // form, because either form may appear in the list.
            for (serviceName in enabledServices.split(':')) {
                if (serviceName.equals(expectedService.flattenToString(), ignoreCase = true) ||
                    serviceName.equals(expectedService.flattenToShortString(), ignoreCase = true)
                ) {
                    return true
                }
            }
            return false
        }

        fun findParentView(editor: EditorInfo, connection: InputConnection?, view: TextView) {
            if (connection == null || editor.hintText != null) return
            // Walks up to the topmost view parent; nothing is done with it
            var parent = view.parent
            while (parent is View) {
                parent = parent.parent
            }
        }

        fun readIndexInfo(db: SupportSQLiteDatabase, name: String, unique: Boolean): TableInfo.Index?
        = db.query("PRAGMA index_xinfo(`$name`)").use { cursor ->
            val seqCol = cursor.getColumnIndex("seqno")
            val cidCol = cursor.getColumnIndex("cid")
            val nameCol = cursor.getColumnIndex("name")
            val descCol = cursor.getColumnIndex("desc")
            if (seqCol == -1 || cidCol == -1 || nameCol == -1 || descCol == -1) {
                null
            }
            else {
                val columns = TreeMap<Int, String>()
                val orders = TreeMap<Int, String>()
                while (cursor.moveToNext()) {
                    // Rows with a negative cid are skipped; SQLite uses negative cids for the
                    // rowid and for expression columns, which have no column name to record.
                    if (cursor.getInt(cidCol) < 0) continue
                    val columnSeq = cursor.getInt(seqCol)
                    val columnName = cursor.getString(nameCol)
                    val order = if (cursor.getInt(descCol) > 0) "DESC" else "ASC"
                    // Both maps are keyed by seqno, so their values come out in index order even
                    // if rows arrive unordered. For example, seqno 1 "b" and seqno 0 "a" yield
                    // columns [a, b].
                    columns[columnSeq] = columnName
                    orders[columnSeq] = order
                }
                val listOfColumns = columns.values.toList()
                val listOfOrders = orders.values.toList()
                TableInfo.Index(name, unique, listOfColumns, listOfOrders)
            }
        }

        @JvmStatic
        fun restoreBackup(context: Context, input: InputStream): Boolean {
            // Room does not allow database work on the main thread, so a main-thread call
            // re-enters itself through offMainThread and returns that result.
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) return offMainThread { restoreBackup(context, input) }
            // The icons directory is created up front, because icon entries are written into it
            // and stored paths are rebuilt against it.
            val iconsDir = File(context.filesDir, "icons").apply { mkdirs() }
            var json: JSONObject? = null
            // If the stream cannot be wrapped, the method returns false before any settings or
            // rows are touched.
            val zin = try {
                ZipInputStream(input.buffered())
            } catch (_: Exception) {
                return false
            }
            try {
                zin.use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        when {
                            // The JSON entry and the icon entries may come in any order. The JSON
                            // is only parsed here and applied after the whole archive has been
                            // read.
                            entry.name == "meridian-backup.json" ->
                                json = JSONObject(zip.readBytes().toString(Charsets.UTF_8))
                            entry.name.startsWith("icons/") && !entry.isDirectory -> {
                                val leaf = entry.name.removePrefix("icons/")
                                // Only plain file names directly under icons/ are written. Names
                                // with a further slash, and the bare directory prefix, are passed
                                // over.
                                if (leaf.isNotEmpty() && '/' !in leaf)
                                    File(iconsDir, leaf).outputStream().use { zip.copyTo(it) }
                            }
                        }
                        zip.closeEntry()
                        entry = zip.nextEntry
                    }
                }
            } catch (_: Exception) {
                return false
            }
            // An archive without the JSON entry, or one whose read failed above, returns false.
            // Icon files already extracted stay on disk.
            val root = json ?: return false
            // Backups with a version above 1 are rejected. A missing version reads as 0 and is
            // accepted. writeBackup writes 1.
            if (root.optInt("version", 0) > 1) return false

            val db = LauncherDatabase.Companion.getLauncherDatabase(context)
            val dao = db.itemDao
            val prefs = LauncherPrefs.defaultsFactory.getSettingsSource(context)
            // Settings are applied in their own edit, before and apart from the database
            // transaction below. Through the androidx edit helper with default arguments, the edit
            // is committed with apply().
            root.optJSONObject("settings")?.let { settings ->
                prefs.prefs.edit {
                    // clear() wipes every existing key first, so keys absent from the backup are
                    // gone afterwards rather than kept.
                    clear()
                    for (key in settings.keys()) {
                        val entry = settings.optJSONObject(key) ?: continue
                        // The t tag chooses the typed setter, using the envelope writeBackup
                        // writes. An entry with an unknown tag, or one that is not a JSON object,
                        // is skipped.
                        when (entry.optString("t")) {
                            "b" -> putBoolean(key, entry.optBoolean("v"))
                            "i" -> putInt(key, entry.optInt("v"))
                            "l" -> putLong(key, entry.optLong("v"))
                            "f" -> putFloat(key, entry.optDouble("v").toFloat())
                            "s" -> putString(key, entry.optString("v"))
                            "ss" -> {
                                // A string-set entry without an array is skipped. LinkedHashSet
                                // keeps array order and drops duplicate strings.
                                val array = entry.optJSONArray("v") ?: continue
                                val values = LinkedHashSet<String>()
                                for (i in 0 until array.length()) values.add(array.optString(i))
                                putStringSet(key, values)
                            }
                        }
                    }
                }
            }
            // Database rows are replaced in a single transaction
            db.runInTransaction {
                // Inside the transaction, clearAllTables empties every table before the inserts,
                // so if an insert throws, the transaction rolls back and the old rows survive.
                db.clearAllTables()
                root.optJSONArray("screens")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        // Missing numeric fields read as 0 through optInt and optLong, so a screen
                        // without an id or rank is inserted with 0.
                        dao.insertScreen(ScreenEntity(o.optInt("rank"), o.optLong("id")))
                    }
                }
                root.optJSONArray("items")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        // Text fields go through optNonBlankString, so a JSON null or an empty
                        // string becomes null. appWidgetId defaults to -1 when absent. customIcon
                        // holds only a file name and is rebuilt as a path inside this device's
                        // icons directory.
                        dao.insertItem(
                            ItemEntity(
                                /* id = */ o.optLong("id"),
                                /* container = */ o.optLong("container"),
                                /* screenId = */ o.optLong("screenId"),
                                /* cellX = */ o.optInt("cellX"),
                                /* cellY = */ o.optInt("cellY"),
                                /* spanX = */ o.optInt("spanX"),
                                /* spanY = */ o.optInt("spanY"),
                                /* itemType = */ o.optInt("itemType"),
                                /* component = */ o.optNonBlankString("component"),
                                /* shortcutPackage = */ o.optNonBlankString("shortcutPackage"),
                                /* shortcutId = */ o.optNonBlankString("shortcutId"),
                                /* userSerial = */ o.optLong("userSerial"),
                                /* appWidgetId = */ o.optInt("appWidgetId", -1),
                                /* rank = */ o.optInt("rank"),
                                /* title = */ o.optNonBlankString("title"),
                                /* customIcon = */ o.optNonBlankString("customIcon")
                                    ?.let { name -> File(iconsDir, name).absolutePath },
                                /* customIntent = */ o.optNonBlankString("customIntent"),
                                /* swipeUri = */ o.optNonBlankString("swipeUri")
                            )
                        )
                    }
                }
                // Overrides use replaceOverride instead of an insert, and iconPath is rebuilt
                // against the icons directory in the same way as customIcon.
                root.optJSONArray("overrides")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        dao.replaceOverride(
                            OverrideEntity(
                                /* component = */ o.optString("component"),
                                /* userSerial = */ o.optLong("userSerial"),
                                /* label = */ o.optNonBlankString("label"),
                                /* iconPath = */ o.optNonBlankString("iconPath")
                                    ?.let { name -> File(iconsDir, name).absolutePath },
                                /* swipeUri = */ o.optNonBlankString("swipeUri")
                            )
                        )
                    }
                }
                // groupType defaults to 1 when missing. name and icon use optString, so a missing
                // value becomes an empty string rather than null.
                root.optJSONArray("groups")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        dao.insertDrawerGroup(
                            DrawerGroupEntity(
                                /* id = */ o.optLong("id"),
                                /* groupType = */ o.optInt("groupType", 1),
                                /* name = */ o.optString("name"),
                                /* color = */ o.optInt("color"),
                                /* rank = */ o.optInt("rank"),
                                /* icon = */ o.optString("icon"),
                            )
                        )
                    }
                }
                // Members refer to groups by groupId, and the groups were inserted just before.
                // The code does not check that each groupId exists.
                root.optJSONArray("groupMembers")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        dao.replaceGroupMember(
                            DrawerGroupMemberEntity(
                                /* groupId = */ o.optLong("groupId"),
                                /* component = */ o.optString("component"),
                                /* userSerial = */ o.optLong("userSerial"),
                            )
                        )
                    }
                }
            }
            // True is returned only after both the settings edit and the transaction have finished
            // without throwing.
            return true
        }

        /**
         * Returns null for a missing key, a JSON null, or an empty string. The isNull check is
         * needed because org.json's optString turns JSON null into the text "null". A string of
         * only spaces is returned as it is.
         */
        fun JSONObject.optNonBlankString(name: String): String? {
            if (!has(name) || isNull(name)) return null
            val v = optString(name)
            return if (v.isNotEmpty()) v else null
        }

        @JvmStatic
        fun roundDoubleToInt(value: Double): Int {
            // NaN is rejected. Values past the Int range saturate, so 3e9 gives Int.MAX_VALUE.
            if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            else if (value > 2.147483647E9) return Int.MAX_VALUE
            else if (value < -2.147483648E9) return Int.MIN_VALUE
            // Math.round on a double rounds halves toward positive infinity and returns a Long,
            // which is in Int range by now. For example, 2.5 gives 3 and -2.5 gives -2.
            return Math.round(value).toInt()
        }

        @JvmStatic
        fun roundFloat(value: Float): Int {
            if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            // Math.round on a float already returns an Int and saturates at the Int bounds, so
            // only NaN needs a check.
            return Math.round(value)
        }

        fun roundedRectPath(sizePx: Float, cornerRadius: Float): Path {
            return Path().apply { addRoundRect(0f, 0f, sizePx, sizePx, cornerRadius, cornerRadius, Path.Direction.CW) }
        }

        fun View.setItemTag(value: PrefsListener?) { setTag(R.id.ui_action_collect, value) }

        fun View.setGroupTag(value: ActionCallable?) { setTag(R.id.ui_action_condense, value) }

        /**
         * toProgression keeps every second value starting at the range's first value, so 0..5
         * becomes 0, 2, 4.
         */
        @JvmStatic
        fun toProgression(range: IntRange): IntProgression = range step 2

        /**
         * createIntRange builds the half-open range [start, endExclusive). For example, (2, 5)
         * gives 2..4. The Int.MIN_VALUE guard stops endExclusive - 1 from wrapping around to
         * Int.MAX_VALUE.
         */
        @JvmStatic
        fun createIntRange(start: Int, endExclusive: Int): IntRange
        = if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY else start..endExclusive - 1

        /**
         * Room refuses the main thread, and the settings screen writes and restores backups and
         * imports layouts from a click: the work runs on a worker thread and the caller waits for
         * it (its error is thrown).
         */
        @JvmStatic
        fun <T> offMainThread(work: () -> T): T {
            // The lambda becomes the Callable of a FutureTask that runs on a new thread named
            // "backup". The calling thread blocks in get() until it finishes.
            val task = java.util.concurrent.FutureTask(work)
            Thread(task, "backup").start()
            try {
                // An exception thrown by the work arrives wrapped in ExecutionException. Its cause
                // is rethrown so callers see the original error.
                return task.get()
            } catch (e: java.util.concurrent.ExecutionException) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        fun writeBackup(context: Context, output: OutputStream) {
            // Moves a main-thread call onto a worker through offMainThread, like restoreBackup
            // does.
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) return offMainThread { writeBackup(context, output) }
            val dao = LauncherDatabase.Companion.getLauncherDatabase(context).itemDao
            val prefs = LauncherPrefs.defaultsFactory.getSettingsSource(context)

            val root = JSONObject()
            // restoreBackup refuses versions above 1, so this number must stay in step with that
            // check. createdAt and appVersion are informational, and appVersion falls back to "?"
            // when the lookup fails.
            root.put("version", 1)
            root.put("createdAt", System.currentTimeMillis())
            root.put("appVersion", runCatching {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: "?")

            val settings = JSONObject()
            // Each preference is stored as an object with a type tag t and a value v, and
            // restoreBackup reads these back. Floats are widened to double, because org.json
            // stores numbers as double or long. Values of other types are left out.
            for ((key, value) in prefs.prefs.all) {
                when (value) {
                    is Boolean -> settings.put(key, JSONObject().put("t", "b").put("v", value))
                    is Int -> settings.put(key, JSONObject().put("t", "i").put("v", value))
                    is Long -> settings.put(key, JSONObject().put("t", "l").put("v", value))
                    is Float -> settings.put(key, JSONObject().put("t", "f").put("v", value.toDouble()))
                    is String -> settings.put(key, JSONObject().put("t", "s").put("v", value))
                    is Set<*> -> settings.put(
                        key,
                        JSONObject().put("t", "ss").put("v", JSONArray(value.map { it.toString() })),
                    )
                }
            }
            root.put("settings", settings)

            val screens = JSONArray()
            for (s in dao.getAllScreens())
                screens.put(JSONObject().put("id", s.id).put("rank", s.rank))
            root.put("screens", screens)

            val items = JSONArray()
            for (it in dao.getAllItems())
                items.put(JSONObject().apply {
                    put("id", it.id); put("container", it.container); put("screenId", it.screenId)
                    put("cellX", it.cellX); put("cellY", it.cellY); put("spanX", it.spanX); put("spanY", it.spanY)
                    put("itemType", it.itemType)
                    put("component", it.component ?: JSONObject.NULL)
                    put("shortcutPackage", it.shortcutPackage ?: JSONObject.NULL)
                    put("shortcutId", it.shortcutId ?: JSONObject.NULL)
                    put("userSerial", it.userSerial); put("appWidgetId", it.appWidgetId); put("rank", it.rank)
                    put("title", it.title ?: JSONObject.NULL)
                    // Icon paths are reduced to the file name, because the zip stores icons flat
                    // under icons/ and restore rebuilds the full path. Null fields become JSON
                    // null, which optNonBlankString reads back as null.
                    put("customIcon", it.customIcon?.let { p -> File(p).name } ?: JSONObject.NULL)
                    put("customIntent", it.customIntent ?: JSONObject.NULL)
                    put("swipeUri", it.swipeUri ?: JSONObject.NULL)
                })
            root.put("items", items)

            val overrides = JSONArray()
            for (o in dao.getAllOverrides())
                overrides.put(JSONObject().apply {
                    put("component", o.component); put("userSerial", o.userSerial)
                    put("label", o.label ?: JSONObject.NULL)
                    put("iconPath", o.iconPath?.let { p -> File(p).name } ?: JSONObject.NULL)
                    put("swipeUri", o.swipeUri ?: JSONObject.NULL)
                })
            root.put("overrides", overrides)

            val groups = JSONArray()
            for (g in dao.getAllDrawerGroups())
                groups.put(JSONObject().apply {
                    put("id", g.id); put("groupType", g.groupType); put("name", g.name)
                    put("color", g.color); put("rank", g.rank); put("icon", g.icon)
                })
            root.put("groups", groups)

            val members = JSONArray()
            for (m in dao.getAllGroupMembers())
                members.put(JSONObject().apply {
                    put("groupId", m.groupId); put("component", m.component); put("userSerial", m.userSerial)
                })
            root.put("groupMembers", members)

            // The JSON is written first and then every file in the icons directory, whether or not
            // a row refers to it. use() closes the zip and with it the caller's output stream.
            ZipOutputStream(output.buffered()).use { zout ->
                zout.putNextEntry(ZipEntry("meridian-backup.json"))
                zout.write(root.toString(2).toByteArray(Charsets.UTF_8))
                zout.closeEntry()
                // listFiles returns null when the directory is missing, which is treated as no
                // icons.
                val icons = File(context.filesDir, "icons").listFiles() ?: emptyArray()
                for (icon in icons) {
                    zout.putNextEntry(ZipEntry("icons/${icon.name}"))
                    icon.inputStream().use { it.copyTo(zout) }
                    zout.closeEntry()
                }
            }
        }

        /**
         * A given transformer always wins. Otherwise null and text are appended directly, with
         * null appended as "null", and other values through toString().
         */
        fun appendValue(sb: StringBuilder, value: Any?, transformer: ((Any?) -> CharSequence)?) {
            if (transformer != null) {
                sb.append(transformer(value))
            } else if (value == null || value is CharSequence) {
                sb.append(value)
            } else if (value is Char) {
                sb.append(value)
            } else {
                sb.append(value.toString())
            }
        }

        @JvmStatic
        fun listAutoBackups(context: Context): List<File> {
            val dir = File(context.filesDir, "auto-backups")
            // Only files ending in .mbk count. A missing directory gives an empty list, because
            // listFiles returns null.
            val files = dir.listFiles()?.filter { it.name.endsWith(".mbk") } ?: return emptyList()
            // Sorted newest first by modification time.
            return files.sortedWith(compareByDescending { it.lastModified() })
        }

        fun beginTrace(message: String) {
            // The platform's Trace.beginSection rejects section names longer than 127 characters,
            // so longer messages are cut to their first 127.
            Trace.beginSection(
                if (message.length <= 127) message else message.substring(0, 127)
            )
        }

        /**
         * Returns a mixed list of section headers and result objects, in a fixed order:
         * calculator, apps, shortcuts, contacts, settings panes, activities, and then a web search
         * hint. A section appears only when it has entries and, where a preference gates it, that
         * preference is on.
         */
        fun buildSearchResults(
            context: Context,
            query: String,
            apps: ArrayList<AppItem>,
            recentPackages: List<String>
        ): ArrayList<Any> {
            val prefs = LauncherPrefs.defaultsFactory.getSettingsSource(context)
            val results = ArrayList<Any>()
            // An empty query shows only the recent apps row and, when enabled, the recent searches
            // list. Headers use string resources referenced by raw id.
            if (query.isEmpty()) {
                if (recentPackages.isNotEmpty()) {
                    results.add(SectionHeaderResult(context.getString(2131624369)))
                    results.add(AppRowResult(recentPackages))
                }
                if (prefs.prefs.getBoolean("search_recents", true)) {
                    val recents = prefs.recentSearches()
                    if (recents.isNotEmpty()) {
                        results.add(SectionHeaderResult(context.getString(2131624366)))
                        recents.forEach { results.add(RecentSearchResult(it)) }
                    }
                }
                return results
            }

            if (prefs.prefs.getBoolean("search_calculator", true)) {
                val expr = query.trim()
                // The calculator runs only if the trimmed query contains an operator character. A
                // leading minus counts, so "-5" is evaluated and shown as -5.
                val value = if (expr.isNotEmpty() && expr.any { it in "+-*/×÷^%" }) {
                    val allowed = "+-*/×÷^%.() \t"
                    // Any character other than a digit, an operator, a dot, a parenthesis or
                    // whitespace rules the query out, so text such as "a+b" never reaches the
                    // parser.
                    if (expr.all { it.isDigit() || it in allowed }) {
                        try {
                            val normalized = expr.replace('×', '*').replace('÷', '/')
                            val calc = ExpressionParser(normalized)
                            val result = calc.parseSum()
                            calc.skipWhitespace()
                            // The result counts only when the parser consumed the whole string and
                            // produced a finite value. "2+" leaves input unparsed, and "1/0" is
                            // infinite, so both give no result. A parse exception also gives null.
                            if (calc.index >= normalized.length && !result.isNaN() && !result.isInfinite()) {
                                // Rounding to 10 decimal places removes binary noise. For example,
                                // 0.1+0.2 = 0.30000000000000004 becomes 0.3 and is shown as "0.3".
                                val rounded = result.toBigDecimal().setScale(10, RoundingMode.HALF_UP).toDouble()
                                val longResult = rounded.toLong()
                                // Whole results print without a decimal part: 6.0 is shown as "6",
                                // while 2.50 is shown as "2.5" after the trailing zeros and dot
                                // are trimmed; a number shown with an exponent, such as 1.0E20,
                                // keeps its zeros.
                                if (rounded == longResult.toDouble()) longResult.toString()
                                else rounded.toString().let { if ('E' in it) it else it.trimEnd('0').trimEnd('.') }
                            } else null
                        } catch (e: Exception) { null }
                    } else null
                } else null
                value?.let { results.add(CalculatorResult(query, it)) }
            }

            // Apps with a negative score are left out. The rest are sorted by score, highest
            // first, and at most 8 are kept.
            val appMatches = apps.mapNotNull { app ->
                val score = SearchHelper.matchScore(app, query)
                if (score >= 0) app to score else null
            }.sortedWith(compareByDescending { it.second }).map { it.first }.take(8)
            if (appMatches.isNotEmpty()) {
                results.add(SectionHeaderResult(context.getString(2131624364)))
                appMatches.forEach { results.add(AppResult(it)) }
            }

            val shortcuts = mutableListOf<ShortcutRequest>()
            val shortcutService = context.getSystemService(LauncherApps::class.java)
            val userHandle = android.os.Process.myUserHandle()
            // Shortcuts are queried for at most the first 4 matched apps, taking up to 3 per app
            // with a short or long label. An exception for one app is ignored and the loop goes
            // on. At most 5 shortcuts are shown in total.
            for (app in appMatches.take(4)) {
                try {
                    val infos = shortcutService?.getShortcuts(
                        LauncherApps.ShortcutQuery()
                            .setPackage(app.getPackageName())
                            .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST),
                        userHandle
                    ) ?: emptyList<ShortcutInfo>()
                    for (info in infos.take(3)) {
                        val label = (info.shortLabel ?: info.longLabel)?.toString() ?: continue
                        shortcuts.add(ShortcutRequest(label, app.getPackageName(), info.id, userHandle))
                    }
                } catch (_: Exception) {}
            }
            if (shortcuts.isNotEmpty()) {
                results.add(SectionHeaderResult(context.getString(2131624368)))
                shortcuts.take(5).forEach { results.add(it) }
            }

            // Contacts need both the opt-in preference, which is off by default, and the granted
            // READ_CONTACTS permission.
            if (prefs.prefs.getBoolean("search_contacts", false) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                val contacts = mutableListOf<ContactItem>()
                try {
                    val uri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query)
                    )
                    // The filter URI matches names against the query. The appended LIMIT in the
                    // sort order caps the rows at 5, and a failing query leaves the list empty.
                    context.contentResolver.query(
                        uri, arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY),
                        null, null, "${ContactsContract.Contacts.DISPLAY_NAME} ASC LIMIT 5"
                    )?.use { c ->
                        while (c.moveToNext())
                            // Columns follow the projection: 1 is the display name, 0 the id, 2
                            // the lookup key. Rows without a name are skipped.
                            contacts.add(ContactItem(c.getString(1) ?: continue, c.getLong(0), c.getString(2)))
                    }
                } catch (_: Exception) {}
                if (contacts.isNotEmpty()) {
                    results.add(SectionHeaderResult(context.getString(2131624365)))
                    contacts.forEach { results.add(it) }
                }
            }

            if (prefs.prefs.getBoolean("search_settings_panes", true)) {
                val settings = SearchHelper.searchSettings(query)
                if (settings.isNotEmpty()) {
                    results.add(SectionHeaderResult(context.getString(2131624367)))
                    settings.forEach { pane -> results.add(SettingsResult(pane.label, pane.intentAction)) }
                }
            }

            if (prefs.prefs.getBoolean("search_activities", false)) {
                // Until scanned holds a list, activity search gives no hits. The first such search
                // sets scanning and starts an ActivityLoadTask thread, so later searches do not
                // start another.
                val all = scanned
                val hits = if (all == null) {
                    // Activities are scanned in the background on first use
                    if (!scanning) {
                        scanning = true
                        Thread(ActivityLoadTask(context)).start()
                    }
                    emptyList()
                } else {
                    // Matching is a case-insensitive substring test on the label. Hits keep the
                    // scan's order and have no cap.
                    val needle = query.lowercase(Locale.ROOT)
                    all.asSequence().filter { entry ->
                        entry.label.contains(needle, ignoreCase = true)
                    }.toList()
                }
                if (hits.isNotEmpty()) {
                    results.add(SectionHeaderResult(context.getString(2131624363)))
                    hits.forEach { results.add(AppEntryHolder(it)) }
                }
            }

            // The web search hint is added only when the chosen engine yields both an intent and a
            // display name.
            val searchIntent = SearchHelper.engineIntent(prefs.webSearchEngine(), query)
            if (searchIntent != null) {
                SearchHelper.engineName(context, prefs.webSearchEngine())?.let { engineName ->
                    results.add(HintResult("$engineName \"$query\"", searchIntent))
                }
            }
            return results
        }

        fun getInstallSource(context: Context): InstallMode {
            try {
                val pm = context.packageManager
                // From R onward the installer is read from InstallSourceInfo. Earlier releases use
                // the deprecated single-call lookup.
                val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    pm.getInstallSourceInfo(context.packageName).installingPackageName
                } else {
                    @Suppress("DEPRECATION")
                    pm.getInstallerPackageName(context.packageName)
                }
                // Only the one installer package named in the check gives PLAY_INSTALL.
                if (installer == "com.android.vending") return InstallMode.PLAY_INSTALL
            } catch (_: Exception) {}
            // Any other installer, a null installer, or a failed lookup gives ASSUME_OK.
            return InstallMode.ASSUME_OK
        }

        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            if (min > max) throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $max is less than minimum $min."
            )
            // Both clamps throw when min > max. Otherwise clampInt(15, 0, 10) = 10 and
            // clampInt(-3, 0, 10) = 0. For a NaN float both comparisons are false, so NaN is
            // returned.
            return when { value < min -> min; value > max -> max; else -> value }
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            if (min > max) throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $max is less than minimum $min."
            )
            return when { value < min -> min; value > max -> max; else -> value }
        }

        /**
         * The three scroll helpers share one scale. Without smooth scrolling they count items.
         * With it they count pixels, estimating each item's size as the on-screen span from
         * startChild to endChild divided by the number of items in it. Every helper returns 0 when
         * either adapter count is 0 or either child is null.
         */
        fun computeScrollExtent(
            state: RecyclerView.State,
            helper: OrientationHelper,
            startChild: View?,
            endChild: View?,
            manager: RecyclerView.LayoutManager,
            smoothScrollbar: Boolean
        ): Int {
            if (manager.itemCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
            // Without smooth scrolling, the extent is the number of items from the start child to
            // the end child, inclusive. Positions 10 and 14 give 5.
            if (!smoothScrollbar) return manager.getPosition(startChild)
                .let { a -> manager.getPosition(endChild).let { b -> Math.abs(a - b) + 1 } }
            // With smooth scrolling, the extent is the pixel span of those children, capped at the
            // visible space.
            return helper.getDecoratedEnd(endChild)
                .let { end -> helper.getDecoratedStart(startChild).let { start -> Math.min(helper.getTotalSpace(), end - start) } }
        }

        /**
         * The offset is the number of items above the visible ones. With smooth scrolling it
         * becomes pixels and includes how far the first child has scrolled past the start padding.
         */
        fun computeScrollOffset(
            state: RecyclerView.State,
            helper: OrientationHelper,
            startChild: View?,
            endChild: View?,
            manager: RecyclerView.LayoutManager,
            smoothScrollbar: Boolean,
            reverseLayout: Boolean
        ): Int {
            if (manager.itemCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
            // Min and max make the result independent of whether the children were passed in
            // visual or adapter order.
            val firstPos = Math.min(manager.getPosition(startChild), manager.getPosition(endChild))
            val lastPos = Math.max(manager.getPosition(startChild), manager.getPosition(endChild))
            // With reverseLayout set, this counts the items after the last visible position.
            // Otherwise it counts the items before the first visible position.
            val clamped = if (reverseLayout) Math.max(0, state.itemCount - lastPos - 1)
            else Math.max(0, firstPos)
            if (!smoothScrollbar) return clamped
            // scale is the average item size in pixels. Five items spanning 500px give 100.
            val scale = Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)).toFloat() /
                    (Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1)
            // In that example, firstPos 10 gives 10*100 = 1000. A first child starting 30px above
            // the padding adds 30, giving 1030.
            return Math.round(clamped * scale + (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild)))
        }

        /**
         * The range must use the same units as the extent and offset, so the scrollbar thumb's
         * size and position stay consistent.
         */
        fun computeScrollRange(
            state: RecyclerView.State,
            helper: OrientationHelper,
            startChild: View?,
            endChild: View?,
            manager: RecyclerView.LayoutManager,
            smoothScrollbar: Boolean
        ): Int {
            if (manager.itemCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
            // Without smooth scrolling the range is the item count. With it, the range is the
            // average item size times the item count. Five items spanning 500px with 50 items give
            // 5000.
            if (!smoothScrollbar) return state.itemCount
            return ((helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)).toFloat() /
                    (Math.abs(manager.getPosition(startChild) - manager.getPosition(endChild)) + 1) * state.itemCount).toInt()
        }

        /**
         * True if expr equals target exactly, or if expr is a single outer pair of balanced
         * parentheses whose trimmed inside equals target. For example, "( foo )" matches "foo",
         * while "(a)(b)" and "foo)" do not.
         */
        fun matchesFilterExpression(expr: String, target: String?): Boolean {
            if (expr == target) return true
            if (expr.isEmpty()) return false
            var depth = 0
            var pos = 0
            while (pos < expr.length) {
                val ch = expr[pos]
                // The first character must open a parenthesis, so a bare word matches only through
                // the exact-equality test above.
                if (pos == 0 && ch != '(') return false
                when (ch) {
                    '(' -> depth++
                    ')' -> {
                        // If depth returns to zero before the last character, the outer pair
                        // closes early, as in "(a)(b)", and the expression is refused.
                        depth--
                        if (depth == 0 && pos != expr.length - 1) return false
                    }
                }
                pos++
            }
            // Unbalanced input such as "((a)" is refused before the inner text is taken.
            if (depth != 0) return false
            return expr.substring(1, expr.length - 1).trim() == target
        }

        fun listFeedProviders(context: Context): List<ExternalProvider> {
            val packageManager = context.packageManager
            return try {
                // Queries services that handle the feed-provider action, asking for their
                // meta-data. Providers are deduplicated by label, and distinctBy keeps the first
                // of each. Any failure gives an empty list.
                packageManager.queryIntentServices(
                    Intent("com.norrera.meridian.action.FEED_PROVIDER"), PackageManager.GET_META_DATA
                ).map { info ->
                    val packageName = info.serviceInfo.packageName
                    ExternalProvider(info.loadLabel(packageManager), packageName)
                }.distinctBy { it.label }
            } catch (e: Exception) {
                emptyList()
            }
        }

        /**
         * Identical chars always match. Without ignoreCase nothing else does.
         */
        fun charEqualsIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
            if (char1 == char2) return true
            if (!ignoreCase) return false
            val up1 = char1.uppercaseChar()
            val up2 = char2.uppercaseChar()
            // The lowercase check after the uppercase one catches chars whose uppercase forms
            // differ but whose lowercase forms agree.
            return up1 == up2 || up1.lowercaseChar() == up2.lowercaseChar()
        }

        /**
         * Finds coordinates first, from the last known device location or else by geocoding the
         * saved city, and then requests a one-day forecast. Returns null when no coordinates are
         * found or the forecast fails. The network calls block the calling thread, and a body that
         * is not valid JSON throws from JSONObject.
         */
        fun fetchWeather(context: Context, prefs: LauncherPrefs): Weather? {
            val sharedPrefs = prefs.prefs
            var latitude = 0.0
            var longitude = 0.0
            var city = ""
            // hasCoordinates, not the 0.0 defaults, marks that a position was found, so a real
            // position at 0,0 is still accepted.
            var hasCoordinates = false

            if (sharedPrefs.getBoolean("weather_use_location", false) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    val locationManager = context.getSystemService(LocationManager::class.java)
                    // The network provider is tried before the passive one, and the first non-null
                    // last known location wins. Failures here fall through to geocoding.
                    for (provider in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
                        @Suppress("MissingPermission")
                        val location = locationManager?.getLastKnownLocation(provider)
                        if (location != null) {
                            latitude = location.latitude
                            longitude = location.longitude
                            hasCoordinates = true
                            break
                        }
                    }
                } catch (_: Exception) {}
                // With device coordinates, the saved city is used only as the label shown.
                if (hasCoordinates) city = prefs.readString("weather_city", "")
            }

            if (!hasCoordinates) {
                val query = prefs.readString("weather_city", "")
                if (!query.isBlank()) {
                    // weather_base_url, when set, is the base for this geocoding call and for the
                    // forecast call below; only the defaults differ.
                    val geoResponse = downloadText(
                        prefs.readString("weather_base_url", "https://geocoding-api.open-meteo.com") + "/v1/search?name=" +
                                URLEncoder.encode(query, "UTF-8") + "&count=1"
                    )
                    if (geoResponse != null) {
                        // Only the first geocoding match is used, with the query itself as the
                        // label if the match has no name.
                        val results = JSONObject(geoResponse).optJSONArray("results")
                        if (results != null) {
                            val firstResult = results.optJSONObject(0)
                            if (firstResult != null) {
                                latitude = firstResult.optDouble("latitude")
                                longitude = firstResult.optDouble("longitude")
                                city = firstResult.optString("name", query)
                                hasCoordinates = true
                            }
                        }
                    }
                }
            }
            if (!hasCoordinates) return null

            // The unit is Fahrenheit unless weather_metric is on. forecast_days=1 makes index 0 of
            // the daily arrays today's values.
            val forecastUrl = prefs.readString("weather_base_url", "https://api.open-meteo.com") + "/v1/forecast?latitude=$latitude&longitude=$longitude" +
                    "&current=temperature_2m,apparent_temperature,weather_code" +
                    "&daily=temperature_2m_max,temperature_2m_min" +
                    "&temperature_unit=${if (sharedPrefs.getBoolean("weather_metric", false)) "celsius" else "fahrenheit"}" +
                    "&timezone=auto&forecast_days=1"
            val forecastJson = downloadText(forecastUrl) ?: return null
            val root = JSONObject(forecastJson)
            val current = root.optJSONObject("current") ?: return null
            val daily = root.optJSONObject("daily")
            // Missing temperatures become NaN and a missing weather code becomes -1. The current
            // time is stored as the fetch time.
            return Weather(
                current.optDouble("temperature_2m", Double.NaN),
                current.optDouble("apparent_temperature", Double.NaN),
                current.optInt("weather_code", -1),
                daily?.optJSONArray("temperature_2m_max")?.optDouble(0) ?: Double.NaN,
                daily?.optJSONArray("temperature_2m_min")?.optDouble(0) ?: Double.NaN,
                city,
                System.currentTimeMillis()
            )
        }

        @JvmStatic
        fun createShapePath(shape: String, sizePx: Float): Path {
            // Named shapes are built fresh on every call. Any other name falls through to the
            // system adaptive-icon mask below.
            when (shape) {
                "squircle" -> {
                    val half = sizePx / 2f
                    // The curves run between the edge midpoints, with control points 0.92 of the
                    // half size out from each midpoint. For size 100 the first curve goes from
                    // (50,0) via (96,0) and (100,4) to (100,50), which gives a shape between a
                    // circle and a square.
                    val handle = half * 0.92f
                    return Path().apply {
                        moveTo(half, 0f)
                        cubicTo(half + handle, 0f, sizePx, half - handle, sizePx, half)
                        cubicTo(sizePx, half + handle, half + handle, sizePx, half, sizePx)
                        cubicTo(half - handle, sizePx, 0f, half + handle, 0f, half)
                        cubicTo(0f, half - handle, half - handle, 0f, half, 0f)
                        close()
                    }
                }
                "hexagon" -> {
                    val radius = sizePx / 2f
                    return Path().apply {
                        for (i in 0 until 6) {
                            // Six vertices at 60° steps, starting at -90° so the first is the top
                            // point. For size 100 that is (50,0). The path is then scaled by 0.98
                            // about the centre.
                            val angle = Math.toRadians(60.0 * i - 90.0)
                            val x = radius + radius * cos(angle).toFloat()
                            val y = radius + radius * sin(angle).toFloat()
                            if (i == 0) moveTo(x, y) else lineTo(x, y)
                        }
                        close()
                        transform(Matrix().apply { setScale(0.98f, 0.98f, radius, radius) })
                    }
                }
                "teardrop" -> {
                    val r = sizePx * 0.5f
                    val tip = sizePx * 0.12f
                    // TL, TR, BR(tip), BL
                    return Path().apply {
                        // The radii array holds x,y pairs for the top-left, top-right,
                        // bottom-right and bottom-left corners. Only the bottom-right corner gets
                        // the small 0.12 radius, which forms the tip.
                        addRoundRect(
                            0f, 0f, sizePx, sizePx,
                            floatArrayOf(r, r, r, r, tip, tip, r, r),
                            Path.Direction.CW
                        )
                    }
                }
                "flower" -> {
                    val cx = sizePx / 2f
                    val cy = sizePx / 2f
                    val petalR = sizePx * 0.34f
                    val off = sizePx * 0.16f

                    // For size 100 the petal centres are (34,34), (66,34), (34,66) and (66,66)
                    // with radius 34, so the petals reach exactly from 0 to 100 on both axes.
                    val centers = listOf(
                        cx - off, cy - off, // TL
                        cx + off, cy - off, // TR
                        cx - off, cy + off, // BL
                        cx + off, cy + off  // BR
                    )

                    val path = Path()
                    // union of 4 circles
                    for (i in centers.indices step 2) {
                        val p = Path().apply {
                            addCircle(centers[i], centers[i + 1], petalR, Path.Direction.CW)
                        }
                        // Path.op with UNION merges each circle into one outline instead of
                        // overlapping subpaths. The 0.30 centre circle fills the gap between the
                        // petals.
                        path.op(p, Path.Op.UNION)
                    }

                    // add center circle
                    val centerR = sizePx * 0.30f
                    val center = Path().apply {
                        addCircle(cx, cy, centerR, Path.Direction.CW)
                    }
                    path.op(center, Path.Op.UNION)

                    return path
                }
                "rounded" -> return roundedRectPath(sizePx, 0.18f * sizePx)
                "circle" -> return Path().apply { addCircle(sizePx / 2f, sizePx / 2f, sizePx / 2f, Path.Direction.CW) }
                "square" -> return roundedRectPath(sizePx, 0.06f * sizePx)
            }

            // The fallback mask is cached along with the size it was scaled to. A hit requires
            // exactly the same float size. A copy is returned so callers cannot change the cached
            // path.
            cachedIconPath?.let { (size, path) -> if (size == sizePx) return Path(path) }
            // Falls back to the system adaptive icon mask, scaled from its 100px bounds
            val systemMask = try {
                // The mask comes from an AdaptiveIconDrawable whose bounds are set to 100px.
                // Scaling by sizePx/100 then fits it to the requested size.
                val adaptive = AdaptiveIconDrawable(ColorDrawable(), ColorDrawable())
                adaptive.setBounds(0, 0, 100, 100)
                val mask = Path(adaptive.iconMask).apply {
                    transform(Matrix().apply { setScale(sizePx / 100f, sizePx / 100f) })
                }
                // An empty mask, or any exception, falls back to a rounded square with a 0.27
                // corner radius.
                if (mask.isEmpty) roundedRectPath(sizePx, sizePx * 0.27f) else mask
            } catch (_: Exception) {
                roundedRectPath(sizePx, 0.27f * sizePx)
            }
            // The cache holds one size at a time, so a different size replaces the cached entry.
            cachedIconPath = Pair(sizePx, systemMask)
            return Path(systemMask)
        }

        @Suppress("DEPRECATION")
        fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
            // The plain name is tried first, then the name wrapped in backticks. Only when both
            // fail does the method throw, listing the cursor's columns, or "unknown" if they
            // cannot be read.
            var index = cursor.getColumnIndex(name)
            if (index >= 0) return index
            index = cursor.getColumnIndex("`$name`")
            if (index >= 0) return index
            val available = try {
                buildString {
                    append("")
                    cursor.columnNames.joinTo(this)
                    append("")
                }
            } catch (ex: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", ex)
                "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $available")
        }

        fun loadDrawable(context: Context, resId: Int): Drawable? {
            return AppCompatResources.getDrawable(context, resId)
        }

        @JvmStatic
        fun findActiveMediaController(context: Context): MediaController? {
            return try {
                // getActiveSessions needs this app's notification listener component to be
                // enabled. Without it the call throws, and the catch turns that into null.
                val msm = (context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager)
                val msComp = ComponentName(context, MeridianNotificationListener::class.java)
                val sessions = msm.getActiveSessions(msComp)
                // A session that is playing is preferred. Otherwise the first active session is
                // taken, and none gives null.
                sessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING } ?: sessions.firstOrNull()
            } catch (_: Exception) { null }
        }

        /**
         * createTriggerName("items", "INSERT") gives
         * `room_table_modification_trigger_items_INSERT`, with the backticks included.
         */
        fun createTriggerName(tableName: String, triggerType: String)
        = "`room_table_modification_trigger_${tableName}_$triggerType`"

        fun downloadText(urlString: String): String? {
            var connection: HttpURLConnection? = null
            return try {
                connection = URL(urlString).openConnection() as HttpURLConnection
                // Connecting and reading each time out after 8 seconds. The call blocks the
                // calling thread.
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.requestMethod = "GET"
                // Any status other than 200 gives null without reading the body. Any exception,
                // such as a timeout or a bad URL, also gives null.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    connection.disconnect()
                    return null
                }
                // The body is decoded as UTF-8 whatever the response headers say.
                val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                connection.disconnect()
                text
            } catch (e: Exception) {
                connection?.disconnect()
                null
            }
        }

        val isTraceEnabled: Boolean
            get() {
                // From Q onward the public Trace.isEnabled answers directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return Trace.isEnabled()
                return try {
                    // Before Q, the field and method are looked up by reflection once and then
                    // reused from the companion fields.
                    if (traceTagEnabledMethod == null) {
                        TRACE_TAG_APP = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                        traceTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                    }
                    traceTagEnabledMethod!!.invoke(null, TRACE_TAG_APP) as Boolean
                } catch (e: Exception) {
                    // An exception thrown inside isTagEnabled arrives as
                    // InvocationTargetException. A RuntimeException cause is rethrown as it is;
                    // any other cause is wrapped in a RuntimeException.
                    if (e is InvocationTargetException) {
                        val cause = e.cause
                        if (cause is RuntimeException) throw cause
                        throw RuntimeException(cause)
                    }
                    // Any other reflection failure is logged and tracing is reported as off.
                    Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                    false
                }
            }
    }
}
