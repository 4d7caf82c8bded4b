/*
 * Click handler for one drawer app entry. On click it passes the app and the view stored at
 * construction to the owning adapter's appListener; the clicked view argument is not used. Both
 * kind values take the same branch.
 */
package app.drawer;

import app.model.AppItem;

import android.view.View;

public final class AppClickListener implements View.OnClickListener {
    public final int kind;
    public final DrawerAdapter owner;
    public final AppItem app;
    public final View view;

    public AppClickListener(DrawerAdapter drawerAdapter, AppItem appItem, View view, int kind) {
        this.kind = kind;
        this.owner = drawerAdapter;
        this.app = appItem;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.appListener.invoke(this.app, this.view);
                break;
            default:
                this.owner.appListener.invoke(this.app, this.view);
                break;
        }
    }
}
