/*
 * Stand-in for ucar.netcdf.DimensionIterator of the old netCDF Java API: a variable's dimensions
 * in their order.
 */
package ucar.netcdf;

import java.util.Iterator;

public class DimensionIterator {

    private final Iterator<ucar.nc2.Dimension> dimensions;

    DimensionIterator(Iterator<ucar.nc2.Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public Dimension next() {
        ucar.nc2.Dimension dim = dimensions.next();
        return new Dimension(dim.getName(), dim.getLength());
    }
}
