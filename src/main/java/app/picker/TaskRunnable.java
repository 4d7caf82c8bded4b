package app.picker;

import I.u_2;
import I.x_2;

import M.T_2;
import M.c0_2;
import M.y_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.A_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.t_2;

import app.actions.ListenerEntry;
import app.launcher.popup.ShortcutPopupView;
import app.model.DispatchTask;
import app.setup.ActionCallable;
import app.setup.AppContextMenu;
import app.setup.LauncherMenuView;
import app.ui.actions.WeatherButtonListener;

import com.norrera.meridian.ui.LauncherActivity;
import com.norrera.meridian.widgets.MeridianWidgetHostView;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

import app.system.a_2;
import app.system.b_2;

/**
 * One Runnable class serves many posted tasks; kind picks the branch, and target must be of the
 * type that branch casts to, or run throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MeridianWidgetHostView.onPostedRun((MeridianWidgetHostView) this.target);
                return;
            case 1:
                WidgetPlacementView widgetPlacementView = (WidgetPlacementView) this.target;
                View view = widgetPlacementView.targetView;
                float left = view.getLeft();
                float top = view.getTop();
                float right = view.getRight();
                float bottom = view.getBottom();
                // Copies the target view's current frame into the bounds after layout, then
                // redraws with the new rectangle.
                widgetPlacementView.bounds.set(left, top, right, bottom);
                widgetPlacementView.invalidate();
                return;
            case 2:
                WidgetStackView widgetStackView = (WidgetStackView) this.target;
                // Clears the posted flag before calling back, so the callback can post again.
                widgetStackView.posted = false;
                O0.l_2 callback = widgetStackView.callback;
                if (callback != null) {
                    callback.f(widgetStackView);
                    return;
                }
                return;
            case 3:
                View inputView = (View) this.target;
                // Shows the keyboard for this view; the view must be attached and focusable for
                // the request to take effect.
                InputMethodManager inputMethodManager = (InputMethodManager) inputView.getContext().getSystemService("input_method");
                inputMethodManager.showSoftInput(inputView, 0);
                return;
            case 4: {
                u_2 loader = (u_2) this.target;
                // A null h means nobody is waiting for the load any more, so the font work is
                // skipped.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                Throwable error;
                try {
                    z.i_2 font = loader.b();
                    int status = font.e;
                    if (status == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any status other than 0 aborts the load; the failure callback below then
                    // receives the exception.
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }
                    x_2 repo;
                    try {
                        int traceState = y.e_2.a;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        D0.d fontHelper = loader.c;
                        Context context = loader.a;
                        fontHelper.getClass();
                        z.i_2[] fonts = {font};
                        q.a_2 typefaceImpl = v.e_2.a;
                        R0.a_2.e("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        // endSection in finally keeps the trace sections balanced even when
                        // typeface creation throws.
                        try {
                            typeface = v.e_2.a.m(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = q.a_2.u(loader.a, font.a);
                        // Both the typeface and the mapped font buffer are needed to build the
                        // repo; if either is missing, loading fails.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new x_2(typeface, B.c_2.H(buffer));
                        } catch (Throwable createError) {
                            int createTraceState = y.e_2.a;
                            Trace.endSection();
                            throw createError;
                        }
                        Trace.endSection();
                    } catch (Throwable buildError) {
                        int buildTraceState = y.e_2.a;
                        Trace.endSection();
                        throw buildError;
                    }
                    Trace.endSection();
                    // The callback is read under lock d, because h can be cleared from another
                    // thread.
                    synchronized (loader.d) {
                        B.c_2 loadCallback = loader.h;
                        if (loadCallback != null) {
                            loadCallback.F(repo);
                        }
                    }
                    // a() runs on both the success path and the failure path after the callback is
                    // notified.
                    loader.a();
                    return;
                } catch (Throwable loadError) {
                    error = loadError;
                }
                synchronized (loader.d) {
                    B.c_2 failCallback = loader.h;
                    if (failCallback != null) {
                        failCallback.C(error);
                    }
                }
                loader.a();
                return;
            }
            case 5:
                y_2 holder = (y_2) this.target;
                c0_2 state = holder.Q;
                Bundle bundle = holder.d_2;
                state.e.b(bundle);
                // The saved bundle is dropped after it is handed over, so it is restored only
                // once.
                holder.d_2 = null;
                return;
            case 6:
                ArrayList arrayList = ((T_2) this.target).n;
                int size = arrayList.size();
                int index = 0;
                while (index < size) {
                    Object item = arrayList.get(index);
                    index++;
                    ((ListenerEntry) item).getClass();
                }
                return;
            case 7:
                a.i_2 activityHelper = (a.i_2) this.target;
                P0.Intrinsics.e(activityHelper, "this$0");
                Runnable runnable = activityHelper.b;
                if (runnable != null) {
                    runnable.run();
                    // The runnable is cleared after it runs, so a second post does nothing.
                    activityHelper.b = null;
                    return;
                }
                return;
            case 8:
                a.m_2.a((a.m_2) this.target);
                return;
            case 9:
                A_2 lifecycleOwner = (A_2) this.target;
                P0.Intrinsics.e(lifecycleOwner, "this$0");
                int count = lifecycleOwner.b;
                t_2 registry = lifecycleOwner.f;
                // A count of 0 sends ON_PAUSE; ON_STOP then follows only when a is also 0 and the
                // pause already happened.
                if (count == 0) {
                    lifecycleOwner.c = true;
                    registry.d(l_2.ON_PAUSE);
                }
                if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    registry.d(l_2.ON_STOP);
                    lifecycleOwner.d_2 = true;
                    return;
                }
                return;
            case 10:
                ((AppContextMenu) this.target).setVisibility(8);
                return;
            case 11:
                int ignoredFlags = LauncherActivity.defaultFlags;
                ((WeatherButtonListener) this.target).invoke();
                return;
            case 12:
                int ignoredLaunchFlags = LauncherActivity.defaultFlags;
                ((DispatchTask) this.target).call();
                return;
            case 13:
                LauncherMenuView menuView = (LauncherMenuView) this.target;
                ViewParent parent = menuView.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    viewGroup.removeView(menuView);
                }
                ((ActionCallable) menuView.owner).call();
                return;
            case 14:
                Activity activity = (Activity) this.target;
                // A finishing activity is never recreated.
                if (activity.isFinishing()) {
                    return;
                }
                int sdk = Build.VERSION.SDK_INT;
                // API 28 and up use plain recreate.
                if (sdk >= 28) {
                    Class cls = b_2.a;
                    activity.recreate();
                    return;
                }
                Class recreatorClass = b_2.a;
                boolean isApi26Or27 = sdk == 26 || sdk == 27;
                Method method = b_2.f;
                // On API 26 and 27 the reflective method must exist; in all cases one of the e or
                // d hooks is needed. Otherwise the code falls through to plain recreate.
                if ((!isApi26Or27 || method != null) && (b_2.e != null || b_2.d != null)) {
                    try {
                        Object token = b_2.c.get(activity);
                        if (token != null) {
                            Object thread = b_2.b.get(activity);
                            if (thread != null) {
                                Application application = activity.getApplication();
                                a_2 callbacks = new a_2(activity);
                                // The lifecycle callbacks are registered before recreation and
                                // removed by a post afterwards, on both success and failure.
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = b_2.g;
                                handler.post(new U.x_2(callbacks, 1, token));
                                try {
                                    if (isApi26Or27) {
                                        method.invoke(thread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                    } else {
                                        activity.recreate();
                                    }
                                } catch (Throwable recreateError) {
                                    handler.post(new U.x_2(application, 2, callbacks));
                                    throw recreateError;
                                }
                                handler.post(new U.x_2(application, 2, callbacks));
                                return;
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                activity.recreate();
                return;
            case 15:
                ((l.T_2) this.target).getClass();
                return;
            default:
                ShortcutPopupView popupView = (ShortcutPopupView) this.target;
                ViewParent popupParent = popupView.getParent();
                ViewGroup popupGroup = popupParent instanceof ViewGroup ? (ViewGroup) popupParent : null;
                if (popupGroup != null) {
                    popupGroup.removeView(popupView);
                    return;
                }
                return;
        }
    }
}
