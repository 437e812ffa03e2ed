package com.flurry.android.ymadlite.widget.video.state;

/**
 * Which of a video's quartiles (0, 25, 50, 75 and 100 percent) have been reported, so each is
 * reported once per play.
 */
public class QuartileHistory {
    public enum Quartile {
        START(0), FIRST(25), MIDPOINT(50), THIRD(75), COMPLETE(100);

        private final int percent;

        Quartile(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }
    }

    private final boolean[] fired = new boolean[Quartile.values().length];

    /**
     * The lowest quartile the position has reached that was not reported yet, marked as reported
     * now; null when there is none.
     */
    public synchronized Quartile getQuartileToFire(float positionPercent) {
        for (Quartile quartile : Quartile.values()) {
            if (!fired[quartile.ordinal()] && positionPercent >= quartile.getPercent()) {
                fired[quartile.ordinal()] = true;
                return quartile;
            }
        }
        return null;
    }

    public synchronized void reset() {
        java.util.Arrays.fill(fired, false);
    }
}
