/*
 * A function that tags a chosen key with a source prefix and forwards it to a
 * GestureSelectionAction, so one sink can tell app picks from activity picks.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class KeyPrefixer implements Function1 {

    public final int kind;
    public final GestureSelectionAction sink;

    public KeyPrefixer(GestureSelectionAction sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    // Prefixes the chosen key with its kind before handing it on.
    @Override
    public final Object invoke(Object arg) {
        String prefixed;
        String key = (String) arg;
        // Kind 0 adds "app:" and any other kind adds "activity:"; for example, key
        // "com.example/.Main" with kind 1 becomes "activity:com.example/.Main".
        switch(kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(key, "it");
                prefixed = "app:".concat(key);
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(key, "it");
                prefixed = "activity:".concat(key);
            }
        }

        sink.invoke(prefixed);
        return Unit.INSTANCE;
    }
}
