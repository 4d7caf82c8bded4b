/*
 * Holds small mapping functions selected by mode, for use as Kotlin one-argument lambdas. Mode 0
 * turns a changelog entry into a text block, and mode 1 adds a bullet to one line. Modes 5 and 6
 * are transaction bodies, and modes 9 and up return the first character of a string. The remaining
 * modes only check that their ShortcutInfo argument is not null and then return Unit.
 */
package app.actions;

import android.content.pm.ShortcutInfo;

import app.data.entity.ModelTransaction;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ListItemMapper implements Function1 {
    public final int mode;

    public ListItemMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.mode) {
            case 0:
                ChangelogEntry entry = (ChangelogEntry) arg;
                Intrinsics.checkNotNullParameter(entry, "entry");
                // The result is a fixed header line, a newline, and then each line prefixed by
                // mode 1 and joined by newlines. A limit of -1 means no line is cut, so the
                // ellipsis is never added. For example, lines a and b give the header followed by
                // • a and • b.
                return "1.0.0" + "\n" + CollectionsKt.joinToString(entry.lines, "\n", "", "", -1, "...", new ListItemMapper(1));
            case 1:
                String line = (String) arg;
                Intrinsics.checkNotNullParameter(line, "it");
                return "• " + line;
            case 2:
                Intrinsics.checkNotNullParameter((ShortcutInfo) arg, "it");
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter((ShortcutInfo) arg, "it");
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter((ShortcutInfo) arg, "it");
                return Unit.INSTANCE;
            case 5:
                // Mode 5 appends a screen (a drag held past the last page); mode 6 only checks the
                // transaction it is handed. runAndReload reloads afterwards.
                ModelTransaction transaction = (ModelTransaction) arg;
                Intrinsics.checkNotNullParameter(transaction, "$this$runAndReload");
                transaction.addScreen();
                return Unit.INSTANCE;
            case 6:
                Intrinsics.checkNotNullParameter((ModelTransaction) arg, "$this$runAndReload");
                return Unit.INSTANCE;
            case 7:
                Intrinsics.checkNotNullParameter((ShortcutInfo) arg, "it");
                return Unit.INSTANCE;
            case 8:
                Intrinsics.checkNotNullParameter((ShortcutInfo) arg, "it");
                return Unit.INSTANCE;
            case 9:
                String word = (String) arg;
                Intrinsics.checkNotNullParameter(word, "it");
                // An empty string throws StringIndexOutOfBoundsException here. For hello, the
                // result is h.
                return String.valueOf(word.charAt(0));
            default:
                String text = (String) arg;
                Intrinsics.checkNotNullParameter(text, "it");
                return String.valueOf(text.charAt(0));
        }
    }
}
