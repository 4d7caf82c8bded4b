package app.pager;

public final class DockPageListener implements PageListener {
    public Object dockView;

    @Override
    public void onPageChanged(int page, int total) {
        ((DockView) this.dockView).pageIndicator.setPageInfo(page, total);
    }
}
