package app.actions;

import android.content.pm.ShortcutInfo;

import com.norrera.meridian.ui.LauncherActivity;

import app.data.entity.ModelTransaction;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each instance runs exactly one lambda body, chosen by mode at construction; any mode above 9
 * behaves like mode 9.
 */
public final class ListItemMapper implements Function1 {
    public final int mode;

    public ListItemMapper(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                ChangelogEntry it = (ChangelogEntry) obj;
                Intrinsics.checkNotNullParameter(it, "entry");
                // Prefixes the entry with the version header and bullets each of its lines through
                // mode 1. Example: lines ["a","b"] give "1.0.0\n• a\n• b".
                return "1.0.0" + "\n" + CollectionsKt.joinToString(it.lines, "\n", "", "", -1, "...", new ListItemMapper(1));
            case 1:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                return "• " + it2;
            case 2:
                // Modes 2, 3, 4, 7 and 8 only reject a null shortcut and return Unit; they are
                // no-op callbacks.
                ShortcutInfo it3 = (ShortcutInfo) obj;
                int i = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(it3, "it");
                return Unit.INSTANCE;
            case 3:
                ShortcutInfo it4 = (ShortcutInfo) obj;
                int i2 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(it4, "it");
                return Unit.INSTANCE;
            case 4:
                ShortcutInfo it5 = (ShortcutInfo) obj;
                int i3 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(it5, "it");
                return Unit.INSTANCE;
            case 5:
                // Mode 5 appends a screen (a drag held past the last page); mode 6 only checks the
                // transaction it is handed. runAndReload reloads afterwards.
                ModelTransaction runAndReload = (ModelTransaction) obj;
                int i4 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(runAndReload, "$this$runAndReload");
                runAndReload.addScreen();
                return Unit.INSTANCE;
            case 6:
                ModelTransaction runAndReload2 = (ModelTransaction) obj;
                int i5 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(runAndReload2, "$this$runAndReload");
                return Unit.INSTANCE;
            case 7:
                ShortcutInfo it6 = (ShortcutInfo) obj;
                int i6 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(it6, "it");
                return Unit.INSTANCE;
            case 8:
                ShortcutInfo it7 = (ShortcutInfo) obj;
                int i7 = LauncherActivity.defaultFlags;
                Intrinsics.checkNotNullParameter(it7, "it");
                return Unit.INSTANCE;
            case 9:
                String it8 = (String) obj;
                Intrinsics.checkNotNullParameter(it8, "it");
                // Throws StringIndexOutOfBoundsException on an empty string; callers must pass at
                // least one character.
                return String.valueOf(it8.charAt(0));
            default:
                String it9 = (String) obj;
                Intrinsics.checkNotNullParameter(it9, "it");
                return String.valueOf(it9.charAt(0));
        }
    }
}
