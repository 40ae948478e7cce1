package brivivex;

import java.io.File;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

/**
 * Writes small IOAPI-style netCDF files for the tests: a record dimension TSTEP, int
 * TFLAG(TSTEP, VAR, DATE-TIME), float O3 and double NO2 (TSTEP, LAY, ROW, COL), the float
 * coordinate variable LAY(LAY) holding LAYER_VALUES, and int, double, float-array and text global
 * attributes.
 */
public final class IoapiFile {

    public static final int LAYERS = 2;
    public static final float[] LAYER_VALUES = {0.5f, 1.5f};

    /** The O3 value of a cell; NO2 holds half of it and TFLAG(t, v, d) holds t*10 + v + d. */
    public static float value(int t, int l, int r, int c) {
        // The result is a float. For example, value(2, 1, 0, 2) = 2102.25. Cells share values once
        // r or c reaches 10.
        return t * 1000 + l * 100 + r * 10 + c + 0.25f;
    }

    /**
     * grid holds P_ALP, P_BET, P_GAM, XCENT, YCENT, XORIG, YORIG, XCELL and YCELL.
     */
    public static File write(File dir, int nsteps, int nrows, int ncols, int gdtyp, double... grid)
            throws Exception {
        File file = File.createTempFile("ioapi", ".nc", dir);
        // false turns off prefilling with fill values, since every value is written below.
        NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(file.getPath(), false);
        nc.addUnlimitedDimension("TSTEP");
        nc.addDimension("DATE-TIME", 2);
        nc.addDimension("LAY", LAYERS);
        nc.addDimension("VAR", 2);
        nc.addDimension("ROW", nrows);
        nc.addDimension("COL", ncols);
        String[] names = {"TFLAG", "O3", "NO2"};
        DataType[] types = {DataType.INT, DataType.FLOAT, DataType.DOUBLE};
        for (int v = 0; v < 3; v++) {
            nc.addVariable(names[v], types[v], v == 0 ? "TSTEP VAR DATE-TIME" : "TSTEP LAY ROW COL");
            nc.addVariableAttribute(names[v], "long_name", names[v] + "          ");
            nc.addVariableAttribute(names[v], "units", v == 0 ? "<YYYYDDD,HHMMSS>" : "ppmV");
            nc.addVariableAttribute(names[v], "var_desc", "description of " + names[v]);
        }
        nc.addVariable("LAY", DataType.FLOAT, "LAY");
        nc.addGlobalAttribute("EXEC_ID", "test run");
        nc.addGlobalAttribute("GDTYP", gdtyp);
        String[] gridNames = {"P_ALP", "P_BET", "P_GAM", "XCENT", "YCENT", "XORIG", "YORIG", "XCELL", "YCELL"};
        // grid must hold at least nine values, or this indexing throws.
        for (int i = 0; i < gridNames.length; i++) nc.addGlobalAttribute(gridNames[i], grid[i]);
        nc.addGlobalAttribute("NCOLS", ncols);
        nc.addGlobalAttribute("NROWS", nrows);
        // Holds LAYERS + 1 values.
        nc.addGlobalAttribute("VGLVLS", Array.factory(new float[] {1.0f, 0.995f, 0.99f}));
        // Ends define mode. Variables can only be written after this call.
        nc.create();

        Array tflag = Array.factory(DataType.INT, new int[] {nsteps, 2, 2});
        Array o3 = Array.factory(DataType.FLOAT, new int[] {nsteps, LAYERS, nrows, ncols});
        Array no2 = Array.factory(DataType.DOUBLE, new int[] {nsteps, LAYERS, nrows, ncols});
        // i counts flat row-major over (t, l, r, c) and k over TFLAG. Neither counter is reset per
        // step.
        for (int t = 0, i = 0, k = 0; t < nsteps; t++) {
            // v walks VAR x DATE-TIME flat, with v/2 as the var and v%2 as the date. Step 1 gives
            // 10, 11, 11, 12.
            for (int v = 0; v < 4; v++) tflag.setInt(k++, t * 10 + v / 2 + v % 2);
            for (int l = 0; l < LAYERS; l++)
                for (int r = 0; r < nrows; r++)
                    for (int c = 0; c < ncols; c++, i++) {
                        o3.setFloat(i, value(t, l, r, c));
                        // Halving the float value is exact in double, so tests can compare with
                        // zero tolerance.
                        no2.setDouble(i, value(t, l, r, c) / 2.0);
                    }
        }
        nc.write("TFLAG", tflag);
        nc.write("O3", o3);
        nc.write("NO2", no2);
        nc.write("LAY", Array.factory(LAYER_VALUES));
        nc.close();
        return file;
    }

    /** A grid of the given type and size with a Lambert grid's parameters over the USA. */
    public static File write(File dir, int nsteps, int nrows, int ncols, int gdtyp) throws Exception {
        // P_ALP 33, P_BET 45 and P_GAM -97 with centre (-97, 40) match the Lambert test's
        // projection. Cells are 120000 m.
        return write(dir, nsteps, nrows, ncols, gdtyp,
                33, 45, -97, -97, 40, -2556000, -1728000, 120000, 120000);
    }
}
