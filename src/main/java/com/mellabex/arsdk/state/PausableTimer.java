/*
 * One-shot countdown posted on a MainThreadScheduler that can be paused and resumed, carrying
 * unspent time across pauses. It is created paused, so resume() must be called to start it. When
 * the delay runs out, the posted task cancels the timer and then runs onComplete.
 */
package com.mellabex.arsdk.state;

public final class PausableTimer {

   private final MainThreadScheduler handler;
   final kotlin.jvm.functions.Function0<kotlin.Unit> onComplete;
   private boolean paused;
   private long remainingMillis;
   private long startedAt;
   private final Runnable tickRunnable;

   public PausableTimer(MainThreadScheduler handler, long milliseconds, kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
      super();
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(handler, "handler");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(callback, "onComplete");
      this.handler = handler;
      this.onComplete = callback;
      // Starting paused means the first resume() posts the full duration.
      this.paused = true;
      this.remainingMillis = milliseconds;
      this.startedAt = milliseconds;
      this.tickRunnable = (Runnable)(new Runnable() {
         public final void run() {
            // Cancelling first sets remaining time to -1, so a resume() from inside or after
            // onComplete does not post the task again.
            PausableTimer.this.cancel();
            PausableTimer.this.onComplete.invoke();
         }
      });
   }

   public final void pause() {
      if(!this.paused) {
         this.paused = true;
         // With 5000 ms remaining and a pause 2000 ms after resume, remaining becomes 3000 and the
         // pending post is removed.
         long elapsed = System.currentTimeMillis() - this.startedAt;
         this.remainingMillis -= elapsed;
         this.handler.remove(this.tickRunnable);
         // The time ran out before the posted task ran, so resume() posts it again with no delay.
         if(this.remainingMillis <= 0L) {
            this.remainingMillis = 0L;
         }

      }
   }

   public final void resume() {
      if(this.paused) {
         // -1 marks a cancelled or completed timer, which never restarts.
         if(this.remainingMillis != -1L) {
            this.paused = false;
            this.startedAt = System.currentTimeMillis();
            this.handler.postDelayed(this.tickRunnable, this.remainingMillis);
         }

      }
   }

   public final void cancel() {
      // Pausing first removes any pending post; setting -1 afterwards replaces the remaining time
      // that pause computed.
      this.pause();
      this.remainingMillis = -1L;
   }
}
