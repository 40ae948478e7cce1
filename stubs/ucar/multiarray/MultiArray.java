/*
 * Stand-in for ucar.multiarray.MultiArray of the old netCDF Java API, over a ucar.ma2 array.
 */
package ucar.multiarray;

import ucar.ma2.Array;

public class MultiArray {

    private final Array array;

    public MultiArray(Array array) {
        this.array = array;
    }

    /**
     * The values as one flat primitive array (int[], float[], double[] ...) in row-major order.
     */
    public Object toArray() {
        return array.copyTo1DJavaArray();
    }
}
