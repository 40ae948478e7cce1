/*
 * Projects reference points on GRS 1980 with Lambert and UTM, checks them to 1 m and inverts them,
 * then probes the spheroid helpers that the projections inherit, through a UTM instance.
 */
package brivivex.projection;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * Reference values on GRS 1980, to 1 m, and back through the inverse.
 */
public class ProjectionTest {

    /**
     * Each case is {lon, lat, x, y}; the inverse starts from the computed x and y, so the 1e-6
     * degree check tests the round trip, not the reference.
     */
    private static void check(Projection projection, double[][] cases) {
        for (double[] c : cases) {
            Point2D.Double xy = projection.projection(c[0], c[1]);
            assertEquals(c[2], xy.x, 1.0);
            assertEquals(c[3], xy.y, 1.0);
            Point2D.Double lonlat = projection.inverse(xy.x, xy.y);
            assertEquals(c[0], lonlat.x, 1e-6);
            assertEquals(c[1], lonlat.y, 1e-6);
        }
    }

    @Test
    public void lambertMatchesReferenceAndInverts() {
        check(new Lambert(8, 33, 45, -97, 40), new double[][] {
            {-97, 40, 0, 0},
            {-75, 35, 1982846.773, -311090.135},
            {-120, 47, -1738394.586, 997508.995}});
    }

    @Test
    public void utmMatchesReferenceAndInverts() {
        check(new UTM(8, 17), new double[][] {
            {-81, 35, 500000.000, 3873043.064},
            {-79, 40, 670725.494, 4429672.973},
            {-84, 30, 210590.347, 3322575.904}});
    }

    @Test
    public void spheroidSetupAndAuthalicInverseFollowTheEccentricity() {
        UTM p = new UTM(8, 17);
        assertEquals(1.0033565552658428, p.E4Z, 1e-15);
        for (double lat : new double[] {-0.6, 0.6}) {
            // qsfnz0 followed by phi1z0 returns the latitude, at ±0.6 rad here and with
            // eccentricity 0 below.
            double qs = p.qsfnz0(p.EZ, Math.sin(lat), Math.cos(lat));
            assertEquals(lat, p.phi1z0(p.EZ, qs), 1e-9);
        }
        assertEquals(0.6, p.phi1z0(0, p.qsfnz0(0, Math.sin(0.6), Math.cos(0.6))), 1e-12);

        // A negative code with no axes given falls back to the first table spheroid.
        p.sphdz0(0, -1, new double[] {0, 0});
        // The sphdz0 call replaces only p's own spheroid, so it does not reach the other tests'
        // instances.
        assertEquals(6378206.4, p.AZ, 0);
    }
}
