/*
 * Moves a marker along the path segment at index for a MarkerTranslateAnimator on each animation
 * frame. Each update turns the animated value into a point between the segment's projected start
 * and end, converts it back to a LatLng through the animator's projection, and writes the
 * position, segment index and fraction into the animator's state before moving the marker. It then
 * notifies the animator's listener once the marker has travelled at least the callback distance
 * since the last report, and again when the last segment reaches a fraction of 1.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.internal;

import android.animation.ValueAnimator;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator;

public class TranslateUpdateListener
  implements ValueAnimator.AnimatorUpdateListener
{
  public final MarkerTranslateAnimator animator;
  public final double distance;
  public final PointD endPoint;
  public final float elapsed;
  public final int index;
  public final PointD startPoint;
  
  public TranslateUpdateListener(MarkerTranslateAnimator animator, PointD startPoint, PointD endPoint, int index, double distance, float elapsed)
  {
    this.animator = animator;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.index = index;
    this.distance = distance;
    this.elapsed = elapsed;
  }
  
  public void onAnimationUpdate(ValueAnimator valueAnimator)
  {
    // Frames are skipped for a zero-length segment, which also keeps the later division by the
    // segment length away from zero.
    if ((this.startPoint.equals(this.endPoint)) || (MarkerTranslateAnimator.getSegmentLengths(this.animator)[this.index] == 0.0D)) {
      return;
    }
    // getAnimatedValue returns an Object, so it is read through its string form, which works for
    // both Float and Double values.
    double progress = Double.parseDouble(String.valueOf(valueAnimator.getAnimatedValue()));
    // Interpolate between the segment's start and end points.
    double x = this.startPoint.x;
    double deltaX = (this.endPoint.x - x) * progress;
    double segmentDistance = this.distance;
    // The offset is divided by distance, so x = start.x + (end.x - start.x) * progress / distance;
    // with start (0,0), end (10,20), distance 2 and progress 1 the point is (5,10).
    x += deltaX / segmentDistance;
    double y = this.startPoint.y;
    y += (this.endPoint.y - y) * progress / segmentDistance;
    // Without a target object nothing is written, so the animator's state keeps the previous
    // frame's values.
    if (this.animator.getObject() == null) {
      return;
    }
    MarkerTranslateAnimator.setCurrentPosition(this.animator, MarkerTranslateAnimator.getProjection(this.animator).toLatLng(new PointD(x, y)));
    MarkerTranslateAnimator.setCurrentIndex(this.animator, this.index);
    // The fraction is elapsed plus progress over this segment's length; elapsed 0, progress 1 and
    // length 1 give 1.0, which the last-segment check below treats as finished.
    MarkerTranslateAnimator.setSegmentFraction(this.animator, this.elapsed + progress / MarkerTranslateAnimator.getSegmentLengths(this.animator)[this.index]);
    // Distance is measured from the last reported position, so it keeps growing across frames
    // until a callback resets it.
    MarkerTranslateAnimator.setDistanceSinceCallback(this.animator, MarkerTranslateAnimator.getProjection(this.animator).distanceBetween(MarkerTranslateAnimator.getLastCallbackPosition(this.animator), MarkerTranslateAnimator.getCurrentPosition(this.animator)));
    ((Marker)this.animator.getObject()).setPosition(MarkerTranslateAnimator.getCurrentPosition(this.animator));
    if (MarkerTranslateAnimator.getListener(this.animator) != null)
    {
      if (MarkerTranslateAnimator.getDistanceSinceCallback(this.animator) >= MarkerTranslateAnimator.getCallbackDistance(this.animator))
      {
        MarkerTranslateAnimator.getListener(this.animator).onMarkerMoved(MarkerTranslateAnimator.getCurrentPosition(this.animator), MarkerTranslateAnimator.getCurrentIndex(this.animator));
        // Resetting the distance and moving the reference point makes the next callback wait for
        // another full callback distance.
        MarkerTranslateAnimator.setDistanceSinceCallback(this.animator, 0.0D);
        MarkerTranslateAnimator.setLastCallbackPosition(this.animator, MarkerTranslateAnimator.getCurrentPosition(this.animator));
      }
      // Always report the final position of the last segment.
      if ((MarkerTranslateAnimator.getCurrentIndex(this.animator) == MarkerTranslateAnimator.getSegmentLengths(this.animator).length - 1) && (MarkerTranslateAnimator.getSegmentFraction(this.animator) >= 1.0D)) {
        MarkerTranslateAnimator.getListener(this.animator).onMarkerMoved(MarkerTranslateAnimator.getCurrentPosition(this.animator), MarkerTranslateAnimator.getCurrentIndex(this.animator));
      }
    }
  }
}
