/*
 * No-argument action bound to a feed view. Kinds 0, 1 and 2 send previous, a play/pause toggle and
 * next to the media controller the helper reports as active, then post a feed refresh 400 ms
 * later. Any other kind hides the view. Without an active controller the command is skipped, but
 * the refresh is still scheduled. The method returns Unit, as the Kotlin function type requires.
 */
package app.ui.actions;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.helpers.LauncherHelpers;

public final class MediaControlAction implements Function0 {
   public final int kind;
   public final FeedView target;

   public MediaControlAction(FeedView target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      FeedView view = this.target;
      switch (this.kind) {
         case 0: {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            MediaController controller = LauncherHelpers.findActiveMediaController(context);
            if (controller != null) {
               MediaController.TransportControls controls = controller.getTransportControls();
               if (controls != null) {
                  controls.skipToPrevious();
               }
            }

            // The refresh runs 400 ms later on the view's message queue, after the command is
            // sent; the runnable's kind does not matter, since every kind repopulates the feed.
            view.postDelayed(new FeedPopulateRunnable(view, 2), 400L);
            break;
         }
         case 1: {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            MediaController controller = LauncherHelpers.findActiveMediaController(context);
            if (controller != null) {
               PlaybackState state = controller.getPlaybackState();
               // Only a state equal to STATE_PLAYING pauses; a null state, or a paused, buffering
               // or stopped one, sends play.
               if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                  controller.getTransportControls().pause();
               } else {
                  controller.getTransportControls().play();
               }
            }

            view.postDelayed(new FeedPopulateRunnable(view, 1), 400L);
            break;
         }
         case 2: {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            MediaController controller = LauncherHelpers.findActiveMediaController(context);
            if (controller != null) {
               MediaController.TransportControls controls = controller.getTransportControls();
               if (controls != null) {
                  controls.skipToNext();
               }
            }

            // Same delayed refresh as the other media kinds; only the runnable's kind value
            // differs, and it does not change what runs.
            view.postDelayed(new FeedPopulateRunnable(view, 0), 400L);
            break;
         }
         default:
            // The view keeps its layout space and is moved one full width to the left, off screen.
            view.setVisibility(View.INVISIBLE);
            view.setTranslationX(-(float)view.getWidth());
      }

      return Unit.INSTANCE;
   }
}
