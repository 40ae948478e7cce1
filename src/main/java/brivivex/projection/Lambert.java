package brivivex.projection;

import java.awt.geom.Point2D;

/**
 * Lambert conformal conic projection with two standard parallels, on the spheroid given by its
 * code (8 is GRS 1980). The origin (centralLon, originLat) projects to (0, 0).
 */
public class Lambert extends AbstractProjection {

  private double D2R;
  private double centerLon;
  private double ns;
  private double f0;
  private double rh;

  public Lambert(int spheroid, double lat1, double lat2, double centralLon, double originLat) {
    sphdz0(4, spheroid, new double[] {ZERO, ZERO});
    // All angles are kept in radians from here on, and D2R is the factor taken from degrees.
    D2R = untfz0(4, 0);
    lat1 *= D2R;
    lat2 *= D2R;
    originLat *= D2R;
    centerLon = centralLon * D2R;

    double sin1 = Math.sin(lat1);
    double ms1 = msfnz0(EZ, sin1, Math.cos(lat1));
    double ts1 = tsfnz0(EZ, lat1, sin1);
    double sin2 = Math.sin(lat2);
    double ms2 = msfnz0(EZ, sin2, Math.cos(lat2));
    double ts2 = tsfnz0(EZ, lat2, sin2);
    double ts0 = tsfnz0(EZ, originLat, Math.sin(originLat));

    // With one standard parallel the cone constant is the sine of that latitude.
    if (Math.abs(lat1 - lat2) > EPSLN) {
      // With two parallels the cone constant is ln(ms1/ms2) / ln(ts1/ts2). When the parallels are
      // equal this is 0/0, hence the branch below.
      ns = Math.log(ms1 / ms2) / Math.log(ts1 / ts2);
    } else {
      ns = sin1;
    }
    f0 = ms1 / (ns * Math.pow(ts1, ns));
    // rh is the radius of the origin latitude. projection subtracts from it, so the origin gives y
    // = 0.
    rh = AZ * f0 * Math.pow(ts0, ns);
  }

  public Point2D.Double projection(double lon, double lat) {
    lat *= D2R;
    double rh1 = ZERO;
    // At a pole the radius is zero.
    if (Math.abs(Math.abs(lat) - HALFPI) > EPSLN) {
      rh1 = AZ * f0 * Math.pow(tsfnz0(EZ, lat, Math.sin(lat)), ns);
    }
    double theta = ns * adjlz0(lon * D2R - centerLon);
    return new Point2D.Double(rh1 * Math.sin(theta), rh - rh1 * Math.cos(theta));
  }

  public Point2D.Double inverse(double x, double y) {
    // For a cone with negative ns the signs flip, so the radius stays positive and zero radius
    // falls on the matching pole.
    double con = (ns > ZERO) ? ONE : -ONE;
    y = rh - y;
    double rh1 = con * Math.sqrt(x * x + y * y);
    double theta = ZERO;
    double lat = con * HALFPI;
    // Zero radius is the cone's apex. Latitude stays at con * 90 degrees and longitude at
    // centerLon.
    if (rh1 != ZERO) {
      theta = Math.atan2(con * x, con * y);
      lat = phi2z0(EZ, Math.pow(rh1 / (AZ * f0), ONE / ns));
    }
    double lon = adjlz0(theta / ns + centerLon);
    return new Point2D.Double(lon / D2R, lat / D2R);
  }

}
