/*
 * Converts longitude/latitude in degrees to UTM easting and northing in metres and back, using
 * series in powers of the scaled longitude offset from the central meridian. The constructor fixes
 * the spheroid, the degree-to-radian factor, the central meridian and esp once, and both
 * directions only read that state afterwards. The inverse first finds the latitude whose meridian
 * term matches y, then corrects it and the longitude with series in d.
 */
package brivivex.projection;

import java.awt.geom.Point2D;

/**
 * Universal Transverse Mercator projection for one zone of the northern hemisphere, on the
 * spheroid given by its code (8 is GRS 1980): scale 0.9996 on the central meridian, 6*zone-183
 * degrees, and a false easting of 500000 m.
 */
public class UTM extends AbstractProjection {

  private static double SCALE = 0.9996;
  private static double FALSE_EASTING = 500000.0;

  private double D2R;
  private double centerLon;
  private double esp;

  public UTM(int spheroid, int zone) {
    sphdz0(1, spheroid, new double[] {ZERO, ZERO});
    D2R = untfz0(4, 0);
    // Zone 17 gives 6*17 - 183 = -81 degrees, so (-81, 35) lies on the central meridian and
    // projects to x = 500000.
    centerLon = (SIX * zone - 183.0) * D2R;
    // esp is e²/(1 - e²) with ESZ as e²; it reads ESZ, so it must follow the sphdz0 call.
    esp = ESZ / (ONE - ESZ);
  }

  public Point2D.Double projection(double lon, double lat) {
    lat *= D2R;
    double sinphi = Math.sin(lat);
    double cosphi = Math.cos(lat);
    double al = cosphi * adjlz0(lon * D2R - centerLon);
    double als = al * al;
    double c = esp * cosphi * cosphi;
    double tq = Math.tan(lat);
    double t = tq * tq;
    double n = AZ / Math.sqrt(ONE - ESZ * sinphi * sinphi);
    // The inverse divides y by SCALE and AZ before phi3z0, so this AZ factor and the division
    // there must stay matched.
    double ml = AZ * mlfnz0(E0Z, E1Z, E2Z, E3Z, lat);

    double x = SCALE * n * al * (ONE + als / SIX * (ONE - t + c
               + als / 20.0 * (FIVE - 18.0 * t + t * t + 72.0 * c - 58.0 * esp))) + FALSE_EASTING;
    double y = SCALE * (ml + n * tq * (als * (HALF + als / 24.0 * (FIVE - t + NINE * c + FOUR * c * c
               + als / 30.0 * (61.0 - 58.0 * t + t * t + 600.0 * c - 330.0 * esp)))));
    return new Point2D.Double(x, y);
  }

  public Point2D.Double inverse(double x, double y) {
    double phi = phi3z0(y / SCALE / AZ, E0Z, E1Z, E2Z, E3Z);
    // On the pole every longitude meets, and the central one is returned.
    if (Math.abs(phi) >= HALFPI) {
      return new Point2D.Double(centerLon / D2R, Math.signum(y) * 90.0);
    }
    double sinphi = Math.sin(phi);
    double cosphi = Math.cos(phi);
    double tanphi = Math.tan(phi);
    double c = esp * cosphi * cosphi;
    double cs = c * c;
    double t = tanphi * tanphi;
    double ts = t * t;
    double con = ONE - ESZ * sinphi * sinphi;
    double n = AZ / Math.sqrt(con);
    double r = n * (ONE - ESZ) / con;
    double d = (x - FALSE_EASTING) / (n * SCALE);
    double ds = d * d;

    double lat = phi - (n * tanphi * ds / r) * (HALF - ds / 24.0 * (FIVE + THREE * t + TEN * c
                 - FOUR * cs - NINE * esp - ds / 30.0 * (61.0 + 90.0 * t + 298.0 * c + 45.0 * ts
                 - 252.0 * esp - THREE * cs)));
    double lon = adjlz0(centerLon + (d * (ONE - ds / SIX * (ONE + TWO * t + c
                 - ds / 20.0 * (FIVE - TWO * c + 28.0 * t - THREE * cs + EIGHT * esp + 24.0 * ts)))
                 / cosphi));
    return new Point2D.Double(lon / D2R, lat / D2R);
  }

}
