/*
 * Ends the app's own process at once when run.
 */
package app.actions;

public final class ProcessKillRunnable implements Runnable {
    @Override
    public final void run() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
}
