/*
 * Stand-in for ucar.netcdf.Attribute of the old netCDF Java API, over a ucar.nc2 attribute.
 */
package ucar.netcdf;

public class Attribute {

    private final ucar.nc2.Attribute attribute;

    private Attribute(ucar.nc2.Attribute attribute) {
        this.attribute = attribute;
    }

    /**
     * Null for a missing attribute.
     */
    static Attribute of(ucar.nc2.Attribute attribute) {
        return attribute == null ? null : new Attribute(attribute);
    }

    public String getName() {
        return attribute.getName();
    }

    /**
     * The primitive class of the values: char for a text attribute.
     */
    public Class getComponentType() {
        return attribute.isString() ? char.class : attribute.getDataType().getPrimitiveClassType();
    }

    public int getLength() {
        return attribute.getLength();
    }

    public boolean isString() {
        return attribute.isString();
    }

    public String getStringValue() {
        return attribute.getStringValue();
    }

    public Number getNumericValue(int index) {
        return attribute.getNumericValue(index);
    }
}
