/*
 * Stand-in for ucar.netcdf.VariableIterator of the old netCDF Java API: the file's variables in
 * their order in the file.
 */
package ucar.netcdf;

import java.util.Iterator;

public class VariableIterator {

    private final Iterator<Variable> variables;

    VariableIterator(Iterator<Variable> variables) {
        this.variables = variables;
    }

    public Variable next() {
        return variables.next();
    }
}
