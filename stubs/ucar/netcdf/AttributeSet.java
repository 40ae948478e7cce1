/*
 * Stand-in for ucar.netcdf.AttributeSet of the old netCDF Java API: the global or a variable's
 * attributes in their order in the file.
 */
package ucar.netcdf;

import java.util.List;

public class AttributeSet {

    private final List<ucar.nc2.Attribute> attributes;

    AttributeSet(List<ucar.nc2.Attribute> attributes) {
        this.attributes = attributes;
    }

    public int size() {
        return attributes.size();
    }

    public Attribute[] toArray() {
        Attribute[] array = new Attribute[attributes.size()];
        for (int i = 0; i < array.length; i++) array[i] = Attribute.of(attributes.get(i));
        return array;
    }
}
