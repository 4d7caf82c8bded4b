/*
 * Restores a launcher backup from one file in a list when it is invoked as a Kotlin no-argument
 * function. The chosen file is streamed into LauncherHelpers.restoreBackup. A toast then reports
 * the result, and on success the app container is notified and the hosting activity is recreated.
 * Any error, checked or not, leaves invoke unwrapped.
 */
package app.actions;

import com.norrera.meridian.R;
import com.norrera.meridian.settings.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;

import app.launcher.helpers.LauncherHelpers;

public final class BackupImportTask implements Function0 {
    public final List files;
    public final int index;
    public final SettingsActivity.SettingsFragment host;

    public BackupImportTask(List files, int index, SettingsActivity.SettingsFragment host) {
        this.files = files;
        this.index = index;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        try {
            // This throws IndexOutOfBoundsException if index lies outside the list, and
            // FileInputStream throws if the file cannot be opened.
            File backupFile = (File) files.get(index);
            FileInputStream inputStream = new FileInputStream(backupFile);
            boolean success;
            try {
                success = LauncherHelpers.restoreBackup(host.requireContext(), inputStream);
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } finally {
                    CloseableKt.closeFinally(inputStream, throwable);
                }
            }

            inputStream.close();

            int toastText = success ? R.string.restore_success : R.string.restore_failed;
            host.showToast(toastText);
            if (success) {
                host.getAppContainer().notifyChanged();
                host.requireActivity().recreate();
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked I/O exceptions without declaring them on invoke().
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
