/*
 * Opens a netCDF file through the ucar.netcdf library and answers C-style, index-based queries
 * about its dimensions, attributes and variables. The constructor copies the dimensions, global
 * attributes and variables into arrays once, so each id a caller passes is a position in one of
 * those arrays. Errors are never thrown to the caller: the constructor and close record -1 in a
 * status field read through Status(), and the queries return null, -1 or zero for bad ids or
 * absent attributes. In the attribute methods a negative varid selects the global attributes.
 * Queries assume a successful open, so callers check Status() first.
 */
package brivivex.io;

import ucar.multiarray.MultiArray;
import ucar.netcdf.Attribute;
import ucar.netcdf.AttributeSet;
import ucar.netcdf.Dimension;
import ucar.netcdf.DimensionIterator;
import ucar.netcdf.DimensionSet;
import ucar.netcdf.NetcdfFile;
import ucar.netcdf.UnlimitedDimension;
import ucar.netcdf.Variable;
import ucar.netcdf.VariableIterator;

/**
 *  A netCDF interface partially wrapping C routine prototypes,
 *  built on the ucar.netcdf Java library.
 */

public class NetcdfIface {

    public static final int LATLONG = 1;
    public static final int LAMBERT = 2;
    public static final int UTM = 4;


    /**
     * The open file, left null when the constructor's open throws.
     */
    NetcdfFile nc;
    /**
     * 0 after a successful open and -1 after an IOException in the constructor or close; close
     * only sets it, never resets it.
     */
    int status;

    /**
     * Global attributes in the order the attribute set's toArray returns them, so attid k for a
     * negative varid means the k-th entry.
     */
    Attribute[] globalAtts;
    /**
     * File dimensions indexed by dimid, as used by inq_dimname and the one-argument inq_dimlen.
     */
    Dimension[] dimArray;
    /**
     * Variables indexed by varid, filled in iterator order by the constructor.
     */
    Variable[] varArray;

    /***************************************************************/
    /*               Constructor and Generic Methods               */
    /***************************************************************/

    public NetcdfIface(String filename, boolean readOnly) {
        try {
            // The readOnly flag is passed straight to the library; any IOException skips the
            // remaining snapshots and sets status to -1.
            nc = new NetcdfFile(filename, readOnly);

            DimensionSet dims = nc.getDimensions();
            dimArray = dims.toArray();

            AttributeSet atts = nc.getAttributes();
            globalAtts = atts.toArray();

            VariableIterator iter = nc.iterator();
            // Sized from nc.size() so that the loop below fills every slot, one variable per
            // iterator step.
            varArray = new Variable[nc.size()];
            for (int i = 0; i < nc.size(); i++) {
                varArray[i] = iter.next();
            }
            // Reached only when no IOException occurred, so 0 marks that all three arrays were
            // filled.
            status = 0;

        } catch (java.io.IOException e) {
            status = -1;
        }
    }

    public int Status() {
        return status;
    }

    public void close() {
        try {
            // A failed open left nc null, and there is nothing to close.
            if (nc != null) nc.close();
        } catch (java.io.IOException e) {
            status = -1;
        }
    }

    /***************************************************************/
    /*                    Dimension Query Methods                  */
    /***************************************************************/

    public int inq_ndims() {
        return dimArray.length;
    }

    public String inq_dimname(int dimid) {
        if (dimid >= 0 && dimid < dimArray.length) {
            return dimArray[dimid].getName();
        }              
        return null;
    }

    /**
     * Returns the file dimension's length, or -1 for an id outside 0..inq_ndims()-1.
     */
    public int inq_dimlen(int dimid) {
        if (dimid >= 0 && dimid < dimArray.length) {
            int L = dimArray[dimid].getLength();
            // A stored length of 0 is treated as a possible unlimited dimension: if the name
            // matches the file's unlimited dimension, that dimension's current length replaces it,
            // e.g. a record dimension holding 12 records reports 12 instead of 0.
            if (L == 0) {
                UnlimitedDimension UL = nc.unlimitedDimension();
                if ( dimArray[dimid].getName().equals(UL.getName()) ) {
                    L = UL.getLength();
                }
            }
            return L;
        }
        return -1;
    }

    /***************************************************************/
    /*                  Variable/Dimension Query Methods            */
    /***************************************************************/

    public int inq_dimlen(int varid, int dimid){
        // Here dimid is a position within the variable's own shape, not a file dimension id: for
        // lengths {12, 90, 180}, dimid 1 returns 90, and dimid 3 or -1 returns -1.
        if (varid >= 0 && varid < nc.size()) {
            int[] dlengths = varArray[varid].getLengths();
            if (dimid >= 0 && dimid < dlengths.length) {
                return dlengths[dimid];
            }
        }
        return -1;
    }

    public int get_varndim(int varid) {
        if (varid >= 0 && varid < nc.size()) {
            return varArray[varid].getRank();
        }
        return -1;
    }

    /**
     * Returns the name of the variable's kdim-th dimension by walking its dimension iterator.
     */
    public String get_vardimname(int varid, int kdim) {
        if (varid >= 0 && varid < nc.size()) {
            DimensionIterator iter = varArray[varid].getDimensionIterator();
            // Placeholder that is returned as " " when kdim is negative, since the loop then never
            // runs.
            Dimension dim = new Dimension(" ",0);
            // The loop calls next() kdim+1 times, so kdim 0 stops on the first dimension and kdim
            // 2 on the third.
            for (int i = 0; i <= kdim; i++) {
                dim = iter.next();
            }
            return dim.getName();
        }
        return null;
    }

    /***************************************************************/
    /*                    Attribute Query Methods                  */
    /***************************************************************/

    public int inq_natts(int varid) {
        // Negative varid counts the global attributes captured at open time.
        if (varid < 0) {
            return globalAtts.length;
        }
        if (varid < nc.size()) {
            AttributeSet varatts = varArray[varid].getAttributes();
            return varatts.size();
        }
        return -1;

    }

    public String get_att_name(int varid, int attid) {
        if (varid < 0) {
            if (attid >= 0 && attid < globalAtts.length) {
                return globalAtts[attid].getName();
            }
            return null;
        }
        // Variable attribute ids are positions in a fresh toArray of the variable's attribute set,
        // rebuilt on every call.
        if (varid < nc.size()) {
            AttributeSet varatts = varArray[varid].getAttributes();
            Attribute[] vattsArray = varatts.toArray();
            if (attid >= 0 && attid < vattsArray.length) {
                return vattsArray[attid].getName();
            }
            return null;
        }
        return null;
    }

    public String get_att_type(int varid, int attid) {
        if (varid < 0) {
            if (attid >= 0 && attid < globalAtts.length) {
                return globalAtts[attid].getComponentType().toString();
            }
            return null;
        }
        if (varid < nc.size()) {
            AttributeSet varatts = varArray[varid].getAttributes();
            Attribute[] vattsArray = varatts.toArray();
            if (attid >= 0 && attid < vattsArray.length) {
                return vattsArray[attid].getComponentType().toString();
            }
            return null;
        }
        return null;
    }

    public int get_att_len(int varid, int attid) {
        if (varid < 0) {
            if (attid >= 0 && attid < globalAtts.length) {
                return globalAtts[attid].getLength();
            }
            return -1;
        }
        if (varid < nc.size()) {
            AttributeSet varatts = varArray[varid].getAttributes();
            Attribute[] vattsArray = varatts.toArray();
            if (attid >= 0 && attid < vattsArray.length) {
                return vattsArray[attid].getLength();
            }
            return -1;
        }
        return -1;
    }

    /**
     * Looks the attribute up by name; null covers a missing attribute, a numeric attribute and a
     * varid past the last variable.
     */
    public String get_att_str(int varid, String attname) {
        if (varid < 0) {
            Attribute att = nc.getAttribute(attname);
            if (att != null && att.isString()) {
                return att.getStringValue();
            }
            return null;
        }
        if (varid < nc.size()) {
            Attribute att = varArray[varid].getAttribute(attname);
            if (att != null && att.isString()) {
                return att.getStringValue();
            }
            return null;
        }
        return null;
    }

    /**
     * Returns element k of a numeric attribute as a float; the 0.0 returned for a missing or
     * string attribute is the same value a stored zero gives.
     */
    public float get_att_float(int varid, String attname, int k) {
        if (varid < 0) {
            Attribute att = nc.getAttribute(attname);
            if (att != null && !att.isString()) {
                return att.getNumericValue(k).floatValue();
            }
            return (float)0.0;
        }
        if (varid < nc.size()) {
            Attribute att = varArray[varid].getAttribute(attname);
            if (att != null && !att.isString()) {
                return att.getNumericValue(k).floatValue();
            }
            return (float)0.0;
        }
        return (float)0.0;
    }

    /**
     * Fills the caller's array, which must hold the attribute's length, and returns that length.
     */
    public int get_att_floata(int varid, String attname, float[] fvalues) {
        if (varid < 0) {
            Attribute att = nc.getAttribute(attname);
            if (att != null && !att.isString()) {
                for (int i = 0; i < att.getLength(); i++) {
                    fvalues[i] = att.getNumericValue(i).floatValue();
                }
                return att.getLength();
            }
            // -1 means the global attribute is missing or holds a string, and no element of
            // fvalues is written.
            return -1;
        }
        if (varid < nc.size()) {
            Attribute att = varArray[varid].getAttribute(attname);
            if (att != null && !att.isString()) {
                for (int i = 0; i < att.getLength(); i++) {
                    fvalues[i] = att.getNumericValue(i).floatValue();
                }
                return att.getLength();
            }
        }
        // -1 also covers a string or missing variable attribute and a varid past the last
        // variable.
        return -1;
    }

    public double get_att_double(int varid, String attname, int k) {
        if (varid < 0) {
            Attribute att = nc.getAttribute(attname);
            if (att != null && !att.isString()) {
                return att.getNumericValue(k).doubleValue();
            }
            return 0.0;
        }
        if (varid < nc.size()) {
            Attribute att = varArray[varid].getAttribute(attname);
            if (att != null && !att.isString()) {
                return att.getNumericValue(k).doubleValue();
            }
            return 0.0;
        }
        return 0.0;
    }

    /**
     * Number.intValue drops the fraction, so a stored 2.9 comes back as 2.
     */
    public int get_att_int(int varid, String attname, int k) {
        if (varid < 0) {
            Attribute att = nc.getAttribute(attname);
            if (att != null && !att.isString()) {
                return att.getNumericValue(k).intValue();
            }
            return 0;
        }
        if (varid < nc.size()) {
            Attribute att = varArray[varid].getAttribute(attname);
            if (att != null && !att.isString()) {
                return att.getNumericValue(k).intValue();
            }
            return 0;
        }
        return 0;
    }

    /***************************************************************/
    /*                    Inquiry methods                          */
    /***************************************************************/

    public int inq_nvars() {
        // Equals the length of varArray, since the constructor sized that array from the same
        // call.
        return nc.size();
    }

    public String get_varname(int varid) {
        if (varid >= 0 && varid < nc.size()) {
            return varArray[varid].getName();
        }              
        return null;
    }

    public String get_vartype(int varid) {
        if (varid >= 0 && varid < nc.size()) {
            return varArray[varid].getComponentType().toString();
        }              
        return null;
    }

    /***************************************************************/
    /*                      Variable Methods                       */
    /***************************************************************/

    public int getDataInt(int varid, int[] index) {
        // index holds one position per dimension of the variable; the -1 returned for a bad varid
        // or an IOException is the same value a stored -1 gives.
        if (varid >= 0 && varid < nc.size()) {
            try {
                return varArray[varid].getInt(index);
            } catch (java.io.IOException e) {
                return -1;
            }
        }
        return -1;
    }

    public int[] getDataIntArray(int varid, int[] origin, int[] extent) {
        if (varid >= 0 && varid < nc.size()) {
            try {
                // origin and extent hold one entry per dimension: origin {0, 10} with extent {2,
                // 3} reads 2 by 3 = 6 values starting at row 0, column 10.
                MultiArray MA = varArray[varid].copyout(origin, extent);
                // The cast to int[] requires the copied data to be held as ints; any other
                // component type raises ClassCastException, which is not caught here.
                return (int[]) MA.toArray();
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return null;
    }

    public float getDataFloat(int varid, int[] index) {
        if (varid >= 0 && varid < nc.size()) {
            try {
                return varArray[varid].getFloat(index);
            } catch (java.io.IOException e) {
                // As in getDataInt, -1 signals a bad varid or IOException but also matches a
                // stored -1.0.
                return -1;
            }
        }
        return -1;
    }

    public float[] getDataFloatArray(int varid, int[] origin, int[] extent) {
        if (varid >= 0 && varid < nc.size()) {
            try {
                MultiArray MA = varArray[varid].copyout(origin, extent);
                // The cast to float[] requires the copied data to be held as floats, otherwise
                // ClassCastException propagates to the caller.
                return (float[]) MA.toArray();
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return null;
    }

    public double getDataDouble(int varid, int[] index) {
        if (varid >= 0 && varid < nc.size()) {
            try {
                return varArray[varid].getDouble(index);
            } catch (java.io.IOException e) {
                return -1;
            }
        }
        return -1;
    }

    public double[] getDataDoubleArray(int varid, int[] origin, int[] extent) {
        if (varid >= 0 && varid < nc.size()) {
            try {
                MultiArray MA = varArray[varid].copyout(origin, extent);
                // The cast to double[] requires the copied data to be held as doubles, otherwise
                // ClassCastException propagates to the caller.
                return (double[]) MA.toArray();
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return null;
    }

}
