/*
 * Callback taking the current page index and the total page count.
 */
package app.pager;

public interface PageListener {
    void onPageChanged(int currentPage, int totalPages);
}
