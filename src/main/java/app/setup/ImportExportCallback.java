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

/**
 * Handles the result of an activity request; action 0 imports settings from a picked Uri, 1
 * exports to one, any other value re-renders the current wizard step.
 */
public final class ImportExportCallback implements ActivityResultCallback {
    public final SetupWizardActivity activity;
    public final int action;

    public ImportExportCallback(SetupWizardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onActivityResult(Object obj) {
        boolean success = false;
        SetupWizardActivity activity = this.activity;
        switch (action) {
            case 0:
                Uri uri = (Uri) obj;
                // A null Uri means the picker was cancelled, so no toast is shown and nothing
                // changes.
                if (uri != null) {
                    try {
                        InputStream openInputStream = activity.getContentResolver().openInputStream(uri);
                        if (openInputStream != null) {
                            boolean imported;
                            try {
                                imported = LauncherHelpers.restoreBackup(activity, openInputStream);
                            } catch (Throwable t) {
                                // The stream is closed with the original throwable attached before
                                // rethrowing, so a failing import still releases the stream.
                                CloseableKt.closeFinally(openInputStream, t);
                                throw t;
                            }
                            openInputStream.close();
                            success = imported;
                        }
                    } catch (Exception unused) {
                    }
                    Toast.makeText(activity, success ? 2131623997 : 2131623996, 1).show();
                    // Setup only completes after an import the call reported as successful.
                    if (success) {
                        activity.completeSetup();
                    }
                }
                return;
            case 1:
                Uri uri2 = (Uri) obj;
                if (uri2 != null) {
                    try {
                        OutputStream openOutputStream = activity.getContentResolver().openOutputStream(uri2);
                        if (openOutputStream != null) {
                            try {
                                LauncherHelpers.writeBackup(activity, openOutputStream);
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(openOutputStream, t);
                                throw t;
                            }
                            openOutputStream.close();
                            success = true;
                        }
                    } catch (Exception unused2) {
                    }
                    // Export counts as successful once writing and closing finish without an
                    // exception; it does not complete setup.
                    Toast.makeText(activity, success ? 2131623998 : 2131623992, 0).show();
                }
                return;
            default:
                Intrinsics.checkNotNullParameter((ActivityResult) obj, "it");
                activity.renderStep();
                return;
        }
    }
}
