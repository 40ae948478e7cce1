/*
 * Stand-in for ucar.netcdf.NetcdfFile of the old netCDF Java API, which no registry serves: only
 * the members that brivivex calls. The reading is handed to ucar.nc2 (edu.ucar:netcdf 4.2.20),
 * which opens files read-only.
 */
package ucar.netcdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetcdfFile {

    private final ucar.nc2.NetcdfFile file;
    private final Dimension[] dimensions;
    private UnlimitedDimension unlimited;
    private final List<Variable> variables = new ArrayList<Variable>();

    /**
     * Throws IOException for a missing file or one that is not netCDF.
     */
    public NetcdfFile(String path, boolean readOnly) throws IOException {
        // This stub ignores readOnly and always opens read-only; the real class opens for writing
        // when readOnly is false.
        file = ucar.nc2.NetcdfFile.open(path);
        List<ucar.nc2.Dimension> dims = file.getDimensions();
        dimensions = new Dimension[dims.size()];
        for (int i = 0; i < dims.size(); i++) {
            ucar.nc2.Dimension dim = dims.get(i);
            if (dim.isUnlimited()) {
                unlimited = new UnlimitedDimension(dim.getName(), dim.getLength());
                dimensions[i] = unlimited;
            } else {
                dimensions[i] = new Dimension(dim.getName(), dim.getLength());
            }
        }
        for (ucar.nc2.Variable var : file.getVariables()) variables.add(new Variable(var));
    }

    public DimensionSet getDimensions() {
        return new DimensionSet(dimensions);
    }

    public AttributeSet getAttributes() {
        return new AttributeSet(file.getGlobalAttributes());
    }

    public Attribute getAttribute(String name) {
        return Attribute.of(file.findGlobalAttribute(name));
    }

    public UnlimitedDimension unlimitedDimension() {
        return unlimited;
    }

    public VariableIterator iterator() {
        return new VariableIterator(variables.iterator());
    }

    /**
     * The number of variables.
     */
    public int size() {
        return variables.size();
    }

    public void close() throws IOException {
        file.close();
    }
}
