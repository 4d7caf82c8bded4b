/*
 * Adapts a Function0 task to Runnable: run calls task.invoke and discards its result, and both
 * kind branches do the same, so kind has no effect.
 */
package app.model;

import kotlin.jvm.functions.Function0;

/** Runnable that invokes the wrapped task. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Function0 task;

    public TaskRunnable(int kind, Function0 task) {
        this.kind = kind;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.task.invoke();
                return;
            default:
                this.task.invoke();
                return;
        }
    }
}
