/*
 * Holds three shared handlers: one on the main looper and two on background HandlerThreads started
 * when the class loads. runOnMainThread runs an action at once on the main thread, or else posts
 * it in a TaskRunnable to the main handler.
 */
package app.launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.model.TaskRunnable;

public abstract class Threads {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler modelHandler;
    public static final Handler iconHandler;

    static {
        // Each thread is started before getLooper, which waits until the thread's looper exists.
        HandlerThread modelThread = new HandlerThread("meridian-model", Process.THREAD_PRIORITY_DEFAULT);
        modelThread.start();
        modelHandler = new Handler(modelThread.getLooper());
        // This thread runs at background priority, which is lower than the model thread's default.
        HandlerThread iconThread = new HandlerThread("meridian-icons", Process.THREAD_PRIORITY_BACKGROUND);
        iconThread.start();
        iconHandler = new Handler(iconThread.getLooper());
    }

    public static void runOnMainThread(Function0 action) {
        Looper current = Looper.myLooper();
        Looper main = Looper.getMainLooper();
        if (Intrinsics.areEqual(current, main)) {
            action.invoke();
            return;
        }
        mainHandler.post(new TaskRunnable(1, action));
    }

}
