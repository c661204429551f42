// Stand-in for the Tencent vector utils' marker animator: moves a marker along a path, one ValueAnimator per segment
// played in sequence, each driven by the project's own internal.TranslateUpdateListener. A segment's animated value
// is the distance travelled along it in whole metres (0 to its length, rounded so that the float animated value reads
// back exactly and a segment's end gives a fraction of exactly 1); its share of the duration follows its length.
package com.tencent.tencentmap.mapsdk.vector.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.vector.utils.internal.PointD;
import com.tencent.tencentmap.mapsdk.vector.utils.internal.TranslateUpdateListener;
import com.tencent.tencentmap.mapsdk.vector.utils.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.List;

public class MarkerTranslateAnimator {
    public interface OnMarkerMovedListener {
        /** The marker reached position on the segment starting at path point index. */
        void onMarkerMoved(LatLng position, int index);
    }

    private final Marker marker;
    private final long duration;
    private final LatLng[] path;
    private final double[] segmentLengths;
    private final SphericalMercatorProjection projection = new SphericalMercatorProjection(256);
    private AnimatorSet animatorSet;
    private OnMarkerMovedListener listener;
    private double callbackDistance;
    private LatLng currentPosition;
    private int currentIndex;
    private double segmentFraction;
    private double distanceSinceCallback;
    private LatLng lastCallbackPosition;

    public MarkerTranslateAnimator(Marker marker, long duration, LatLng[] path) {
        this.marker = marker;
        this.duration = duration;
        this.path = path;
        this.segmentLengths = new double[Math.max(0, path.length - 1)];
        for (int i = 0; i < segmentLengths.length; i++) {
            segmentLengths[i] = Math.rint(projection.distanceBetween(path[i], path[i + 1]));
        }
    }

    /** Reports to the listener each time the marker has moved at least callbackDistance metres, and at the end. */
    public void setListener(OnMarkerMovedListener listener, double callbackDistance) {
        this.listener = listener;
        this.callbackDistance = callbackDistance;
    }

    public void startAnimation() {
        cancelAnimation();
        if (path.length == 0) {
            return;
        }
        currentPosition = path[0];
        lastCallbackPosition = path[0];
        currentIndex = 0;
        segmentFraction = 0;
        distanceSinceCallback = 0;
        marker.setPosition(path[0]);
        double total = 0;
        for (double length : segmentLengths) {
            total += length;
        }
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < segmentLengths.length; i++) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) segmentLengths[i]);
            animator.setDuration(total == 0 ? 0 : (long) (duration * segmentLengths[i] / total));
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new TranslateUpdateListener(this, projection.toPoint(path[i]),
                    projection.toPoint(path[i + 1]), i, segmentLengths[i], 0f));
            animators.add(animator);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public Object getObject() {
        return marker;
    }

    public static double[] getSegmentLengths(MarkerTranslateAnimator animator) {
        return animator.segmentLengths;
    }

    public static SphericalMercatorProjection getProjection(MarkerTranslateAnimator animator) {
        return animator.projection;
    }

    public static LatLng getCurrentPosition(MarkerTranslateAnimator animator) {
        return animator.currentPosition;
    }

    public static void setCurrentPosition(MarkerTranslateAnimator animator, LatLng position) {
        animator.currentPosition = position;
    }

    public static int getCurrentIndex(MarkerTranslateAnimator animator) {
        return animator.currentIndex;
    }

    public static void setCurrentIndex(MarkerTranslateAnimator animator, int index) {
        animator.currentIndex = index;
    }

    public static double getSegmentFraction(MarkerTranslateAnimator animator) {
        return animator.segmentFraction;
    }

    public static void setSegmentFraction(MarkerTranslateAnimator animator, double fraction) {
        animator.segmentFraction = fraction;
    }

    public static double getDistanceSinceCallback(MarkerTranslateAnimator animator) {
        return animator.distanceSinceCallback;
    }

    public static void setDistanceSinceCallback(MarkerTranslateAnimator animator, double distance) {
        animator.distanceSinceCallback = distance;
    }

    public static LatLng getLastCallbackPosition(MarkerTranslateAnimator animator) {
        return animator.lastCallbackPosition;
    }

    public static void setLastCallbackPosition(MarkerTranslateAnimator animator, LatLng position) {
        animator.lastCallbackPosition = position;
    }

    public static double getCallbackDistance(MarkerTranslateAnimator animator) {
        return animator.callbackDistance;
    }

    public static OnMarkerMovedListener getListener(MarkerTranslateAnimator animator) {
        return animator.listener;
    }
}
