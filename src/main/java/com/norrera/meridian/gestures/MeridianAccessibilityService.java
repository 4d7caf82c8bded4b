/*
 * Publishes the connected accessibility service through the static instance field. The field is
 * set once the system connects the service and cleared on unbind or destroy, so callers must check
 * it for null. Accessibility events and interrupts are ignored.
 */
package com.norrera.meridian.gestures;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public final class MeridianAccessibilityService extends AccessibilityService {
    public static volatile MeridianAccessibilityService instance;

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }
}
