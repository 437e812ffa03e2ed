/*
 * Builds fade, rotation and slide animations for a view, timed from integer resources and a 700 ms
 * default step. Each factory returns an AnimatorSet that has not been started, and startSet starts
 * one, first ending it if it is already running. The three sequence factories continue after the
 * returned set through an onAnimationEnd listener that starts a second AnimatorSet outside the
 * returned one; Android calls onAnimationEnd also when a set is ended or cancelled, so that
 * follow-up still starts then. Alpha animators give only a target, so each starts from the view's
 * alpha at that moment.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;

public final class SMAnimationUtils {
    /**
     * Used both as the duration of steps and, multiplied, as extra delays.
     */
    private static long defaultDuration = 700L;

    /**
     * Fades in to alpha 1 after start_fade_delay over fade_in_time, then, after a further
     * active_duration counted from the end of the fade-in, fades to 0 over fade_out_time; the
     * total is the sum of all four.
     */
    public static AnimatorSet createFadeInOut(final View view) {
        final Context context = view.getContext();
        final int integer = context.getResources().getInteger(AdResources.IntegerIds.start_fade_delay);
        final int integer2 = context.getResources().getInteger(AdResources.IntegerIds.fade_in_time);
        final int integer3 = context.getResources().getInteger(AdResources.IntegerIds.active_duration);
        final int integer4 = context.getResources().getInteger(AdResources.IntegerIds.fade_out_time);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
        objectAnimator.setStartDelay(integer);
        objectAnimator.setDuration(integer2);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
        objectAnimator2.setStartDelay(integer3);
        objectAnimator2.setDuration(integer4);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).before(objectAnimator2);
        return animatorSet;
    }

    public static void startSet(final AnimatorSet set) {
        if (set != null && set.isRunning()) {
            // end() jumps the set to its final values, so the restart begins from the start rather
            // than mid-way.
            set.end();
        }
        if (set != null) {
            set.start();
        }
    }

    /**
     * Fades in, then swings the view twice: 45 degrees about Y while sliding 100 px left and back,
     * then -45 degrees and 100 px right and back. After the returned set ends, the listener
     * replays both swings and fades out, so the view wobbles twice more before disappearing.
     */
    public static AnimatorSet createWobbleSequence(View view) {
      final Context context = view.getContext();
      final int integer = context.getResources().getInteger(AdResources.IntegerIds.start_fade_delay);
      final int integer2 = context.getResources().getInteger(AdResources.IntegerIds.fade_in_time);
      final int integer3 = context.getResources().getInteger(AdResources.IntegerIds.fade_out_time);
      final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
      objectAnimator.setStartDelay(integer);
      objectAnimator.setDuration(integer2);
      final ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("rotationY", 45.0f), PropertyValuesHolder.ofFloat("translationX", -100.0f));
      objectAnimator2.setDuration(defaultDuration);
      // Mode 2 reverses the animation and one repeat plays it back, so each swing takes 2 × 700 =
      // 1400 ms and ends where it began.
      objectAnimator2.setRepeatMode(2);
      objectAnimator2.setRepeatCount(1);
      final ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("rotationY", -45.0f), PropertyValuesHolder.ofFloat("translationX", 100.0f));
      objectAnimator3.setDuration(defaultDuration);
      objectAnimator3.setRepeatMode(2);
      objectAnimator3.setRepeatCount(1);
      final ObjectAnimator objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
      objectAnimator4.setDuration(integer3);
      final AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(final Animator animator) {
          super.onAnimationStart(animator);
        }

        @Override
        public void onAnimationEnd(final Animator animator) {
          super.onAnimationEnd(animator);
          final AnimatorSet set = new AnimatorSet();
          // Reuses the same animator objects after the first set has finished with them.
          set.playSequentially(objectAnimator2, objectAnimator3, objectAnimator4);
          set.start();
        }
      });
      // playSequentially starts each animator when the previous one ends, so each startDelay
      // counts from that point.
      animatorSet.playSequentially(objectAnimator, objectAnimator2, objectAnimator3);
      return animatorSet;
    }

    /**
     * The first fade-in waits start_fade_delay plus fade_in_time, e.g. 500 + 300 = 800 ms, then
     * the view fades in and out over 700 ms each. The follow-up waits 1400 ms, fades in over 700
     * ms and fades out over fade_out_time.
     */
    public static AnimatorSet createDelayedFadeSequence(View view) {
        final Context context = view.getContext();
        final int integer = context.getResources().getInteger(AdResources.IntegerIds.start_fade_delay);
        final int integer2 = context.getResources().getInteger(AdResources.IntegerIds.fade_in_time);
        final int integer3 = context.getResources().getInteger(AdResources.IntegerIds.fade_out_time);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
        objectAnimator.setStartDelay(integer + integer2);
        objectAnimator.setDuration(defaultDuration);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
        objectAnimator2.setDuration(defaultDuration);
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
        objectAnimator3.setDuration(defaultDuration);
        objectAnimator3.setStartDelay(defaultDuration * 2L);
        final ObjectAnimator objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
        objectAnimator4.setDuration(integer3);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator, objectAnimator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                final AnimatorSet set = new AnimatorSet();
                set.playSequentially(objectAnimator3, objectAnimator4);
                set.start();
            }
        });
        return animatorSet;
    }

    /**
     * Same pattern as createDelayedFadeSequence, but the first fade-in waits an extra 1400 ms,
     * e.g. 500 + 300 + 1400 = 2200 ms; adding the long makes the delay a long.
     */
    public static AnimatorSet createDelayedPulseSequence(final View view) {
        final Context context = view.getContext();
        final int integer = context.getResources().getInteger(AdResources.IntegerIds.start_fade_delay);
        final int integer2 = context.getResources().getInteger(AdResources.IntegerIds.fade_in_time);
        final int integer3 = context.getResources().getInteger(AdResources.IntegerIds.fade_out_time);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
        objectAnimator.setDuration(defaultDuration);
        objectAnimator.setStartDelay(integer + integer2 + defaultDuration * 2L);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
        objectAnimator2.setDuration(defaultDuration);
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
        objectAnimator3.setDuration(defaultDuration);
        objectAnimator3.setStartDelay(defaultDuration * 2L);
        final ObjectAnimator objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
        objectAnimator4.setDuration(integer3);
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(objectAnimator, objectAnimator2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                final AnimatorSet set = new AnimatorSet();
                set.playSequentially(objectAnimator3, objectAnimator4);
                set.start();
            }
        });
        return set;
    }

    /**
     * Fades in as createFadeInOut does, stays visible for 8 × 700 = 5600 ms, then fades out over
     * fade_out_time.
     */
    public static AnimatorSet createLateFadeOut(final View view) {
        final Context context = view.getContext();
        final int integer = context.getResources().getInteger(AdResources.IntegerIds.start_fade_delay);
        final int integer2 = context.getResources().getInteger(AdResources.IntegerIds.fade_in_time);
        final int integer3 = context.getResources().getInteger(AdResources.IntegerIds.fade_out_time);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f));
        objectAnimator.setStartDelay(integer);
        objectAnimator.setDuration(integer2);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f));
        objectAnimator2.setDuration(integer3);
        objectAnimator2.setStartDelay(defaultDuration * 8L);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator, objectAnimator2);
        return animatorSet;
    }
}
