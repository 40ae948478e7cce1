/*
 * Writes one IOAPI file for the class and checks that NetcdfIface reads its record dimension, its
 * int, float and double slices, and a global float-array attribute, all against IoapiFile's
 * formulas. The file is opened once in open(), and every test reads the shared cdfile.
 */
package brivivex.io;

import static brivivex.IoapiFile.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brivivex.IoapiFile;

public class NetcdfIfaceTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    static NetcdfIface cdfile;

    @BeforeClass
    public static void open() throws Exception {
        File file = IoapiFile.write(dir.getRoot(), 3, 2, 3, 2);
        cdfile = new NetcdfIface(file.getPath(), true);
        assertEquals(0, cdfile.Status());
    }

    @Test
    public void readsTheRecordDimensionAndIntFloatAndDoubleSlices() {
        assertEquals("TSTEP", cdfile.inq_dimname(0));
        assertEquals(3, cdfile.inq_dimlen(0));
        assertEquals(3, cdfile.inq_dimlen(0, 0));

        // Step 2, layer 1 and the whole 2-by-3 grid, so flat index i is r*3 + c.
        int[] origin = {2, 1, 0, 0};
        int[] extent = {1, 1, 2, 3};
        float[] o3 = cdfile.getDataFloatArray(1, origin, extent);
        double[] no2 = cdfile.getDataDoubleArray(2, origin, extent);
        for (int r = 0, i = 0; r < 2; r++)
            for (int c = 0; c < 3; c++, i++) {
                assertEquals(value(2, 1, r, c), o3[i], 0f);
                assertEquals(value(2, 1, r, c) / 2.0, no2[i], 0.0);
            }
        // TFLAG(t, v, d) is t*10 + v + d, so steps 1 and 2 read 10, 11, 11, 12 and 20, 21, 21, 22.
        assertArrayEquals(new int[] {10, 11, 11, 12, 20, 21, 21, 22},
                cdfile.getDataIntArray(0, new int[] {1, 0, 0}, new int[] {2, 2, 2}));
    }

    @Test
    public void floatArrayAttributeFillsTheCallersArray() {
        float[] levels = new float[3];
        // With id -1 the global VGLVLS is found; the count of values comes back, and -1 for a
        // missing name.
        assertEquals(3, cdfile.get_att_floata(-1, "VGLVLS", levels));
        assertArrayEquals(new float[] {1.0f, 0.995f, 0.99f}, levels, 0f);
        assertEquals(-1, cdfile.get_att_floata(-1, "NO_SUCH", levels));
    }
}
