/*
 * Stand-in for ucar.netcdf.UnlimitedDimension of the old netCDF Java API: the record dimension,
 * whose length is the number of records in the file.
 */
package ucar.netcdf;

public class UnlimitedDimension extends Dimension {

    public UnlimitedDimension(String name, int length) {
        super(name, length);
    }
}
