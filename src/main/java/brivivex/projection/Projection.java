package brivivex.projection;

import java.awt.geom.Point2D;

/**
 * A map projection between longitude/latitude in degrees and x/y in metres.
 */
public interface Projection {

  public Point2D.Double projection(double lon, double lat);

  /**
   * Takes metres and returns longitude as x and latitude as y, in degrees.
   */
  public Point2D.Double inverse(double x, double y);

}
