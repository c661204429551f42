/*
 * Immutable projected point whose equals and hashCode agree because both go through the exact
 * double values: Double.compare treats NaN as equal to itself and 0.0 as different from -0.0,
 * unlike ==, so such points behave predictably as keys in hash maps and sets.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.internal;

/**
 * A point on the projected (flat) map, compared by value.
 */
public class PointD {
  public final double x;
  public final double y;

  public PointD(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PointD)) {
      return false;
    }
    PointD other = (PointD)o;
    return Double.compare(this.x, other.x) == 0 && Double.compare(this.y, other.y) == 0;
  }

  @Override
  public int hashCode()
  {
    return 31 * Double.hashCode(this.x) + Double.hashCode(this.y);
  }

  @Override
  public String toString()
  {
    return "PointD(" + this.x + ", " + this.y + ")";
  }
}
