/*
 * Forwards each page index and page total to the dock view's page indicator.
 */
package app.pager;

public final class DockPageListener implements PageListener {
    public DockView dockView;

    @Override
    public void onPageChanged(int page, int total) {
        this.dockView.pageIndicator.setPageInfo(page, total);
    }
}
