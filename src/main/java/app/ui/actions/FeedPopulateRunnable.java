/*
 * Deferred feed refresh: when run, it calls populateFeed on the held feed view, and all three kind
 * branches make that same call.
 */
package app.ui.actions;

public final class FeedPopulateRunnable implements Runnable {
   public final int kind;
   public final FeedView target;

   public FeedPopulateRunnable(FeedView target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            this.target.populateFeed();
            return;
         case 1:
            this.target.populateFeed();
            return;
         default:
            this.target.populateFeed();
      }
   }
}
