/*
 * Stand-in for ucar.netcdf.Variable of the old netCDF Java API, over a ucar.nc2 variable.
 */
package ucar.netcdf;

import java.io.IOException;
import java.util.Arrays;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.multiarray.MultiArray;

public class Variable {

    private final ucar.nc2.Variable variable;

    Variable(ucar.nc2.Variable variable) {
        this.variable = variable;
    }

    public String getName() {
        return variable.getShortName();
    }

    /**
     * The length of each dimension; that of the record dimension is the current number of records.
     */
    public int[] getLengths() {
        return variable.getShape();
    }

    public int getRank() {
        return variable.getRank();
    }

    public DimensionIterator getDimensionIterator() {
        return new DimensionIterator(variable.getDimensions().iterator());
    }

    public AttributeSet getAttributes() {
        return new AttributeSet(variable.getAttributes());
    }

    public Attribute getAttribute(String name) {
        return Attribute.of(variable.findAttribute(name));
    }

    public Class getComponentType() {
        return variable.getDataType().getPrimitiveClassType();
    }

    public int getInt(int[] index) throws IOException {
        return read(index).getInt(0);
    }

    public float getFloat(int[] index) throws IOException {
        return read(index).getFloat(0);
    }

    public double getDouble(int[] index) throws IOException {
        return read(index).getDouble(0);
    }

    /**
     * The block that starts at origin and spans extent along each dimension.
     */
    public MultiArray copyout(int[] origin, int[] extent) throws IOException {
        return new MultiArray(read(origin, extent));
    }

    private Array read(int[] index) throws IOException {
        int[] ones = new int[index.length];
        Arrays.fill(ones, 1);
        return read(index, ones);
    }

    private Array read(int[] origin, int[] extent) throws IOException {
        try {
            return variable.read(origin, extent);
        } catch (InvalidRangeException e) {
            throw new IOException(e.getMessage());
        }
    }
}
