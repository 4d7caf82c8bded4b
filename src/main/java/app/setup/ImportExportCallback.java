/*
 * Receives activity results for the setup wizard, and the action code decides what the result
 * means. Code 0 treats it as a Uri to read a backup from, restores it, and completes setup on
 * success. Code 1 treats it as a Uri to write a backup to. Any other code expects a non-null
 * ActivityResult and only redraws the current step. A null Uri does nothing and shows no toast.
 */
package app.setup;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.launcher.helpers.LauncherHelpers;
import com.norrera.meridian.ui.SetupWizardActivity;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImportExportCallback implements ActivityResultCallback {
    public final SetupWizardActivity activity;
    public final int action;

    public ImportExportCallback(SetupWizardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onActivityResult(Object result) {
        // success stays false unless the stream opens and the operation finishes. Any Exception,
        // including one from close, leads to the failure toast.
        boolean success = false;
        SetupWizardActivity activity = this.activity;
        switch (action) {
            case 0:
                Uri uri = (Uri) result;
                if (uri != null) {
                    try {
                        InputStream input = activity.getContentResolver().openInputStream(uri);
                        if (input != null) {
                            boolean imported;
                            try {
                                imported = LauncherHelpers.restoreBackup(activity, input);
                            } catch (Throwable t) {
                                // On failure the stream is closed with any close error attached to
                                // t, then t is rethrown to the outer catch.
                                CloseableKt.closeFinally(input, t);
                                throw t;
                            }
                            input.close();
                            // Import success comes from restoreBackup's own boolean, not just from
                            // the absence of an exception.
                            success = imported;
                        }
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(activity, success ? 2131623997 : 2131623996, Toast.LENGTH_LONG).show();
                    if (success) {
                        activity.completeSetup();
                    }
                }
                return;
            case 1:
                Uri destination = (Uri) result;
                if (destination != null) {
                    try {
                        OutputStream output = activity.getContentResolver().openOutputStream(destination);
                        if (output != null) {
                            try {
                                LauncherHelpers.writeBackup(activity, output);
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(output, t);
                                throw t;
                            }
                            output.close();
                            // Export counts as successful once writeBackup returns and the stream
                            // closes without throwing.
                            success = true;
                        }
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(activity, success ? 2131623998 : 2131623992, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // A null result here throws instead of redrawing.
                Intrinsics.checkNotNullParameter((ActivityResult) result, "it");
                activity.renderStep();
                return;
        }
    }
}
