package brivivex.projection;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * Reference values on GRS 1980, to 1 m, and back through the inverse.
 */
public class ProjectionTest {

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
}
