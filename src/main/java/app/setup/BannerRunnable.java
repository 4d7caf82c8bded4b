/*
 * Runnable for UndoBannerView whose action code chooses the step. Code 0 starts the banner's
 * fade-out. Any other code detaches the banner from its parent, and does nothing if the parent is
 * missing or is not a ViewGroup.
 */
package app.setup;

import android.view.ViewGroup;
import android.view.ViewParent;

public final class BannerRunnable implements Runnable {
    public final UndoBannerView target;
    public final int action;

    public BannerRunnable(UndoBannerView target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                target.animateOut();
                return;
            default:
                // Detach the banner from its parent once it has faded out
                UndoBannerView banner = target;
                ViewParent viewParent = banner.getParent();
                ViewGroup viewGroup = viewParent instanceof ViewGroup ? (ViewGroup) viewParent : null;
                if (viewGroup != null) {
                    viewGroup.removeView(banner);
                }
        }
    }
}
