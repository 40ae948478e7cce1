/*
 * Stand-in for ucar.netcdf.DimensionSet of the old netCDF Java API: the file's dimensions in
 * their order in the file.
 */
package ucar.netcdf;

public class DimensionSet {

    private final Dimension[] dimensions;

    DimensionSet(Dimension[] dimensions) {
        this.dimensions = dimensions;
    }

    public Dimension[] toArray() {
        return dimensions.clone();
    }
}
