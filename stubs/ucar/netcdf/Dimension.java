/*
 * Stand-in for ucar.netcdf.Dimension of the old netCDF Java API: a named length.
 */
package ucar.netcdf;

public class Dimension {

    private final String name;
    private final int length;

    public Dimension(String name, int length) {
        this.name = name;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }
}
