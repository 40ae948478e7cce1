/*
 * Writes a three-step, 30-by-46 Lambert-type file and opens one shared Viewer on it, then plays
 * the user through AWT events. Every panel call goes through onEdt, which runs it on the event
 * thread, waits for it and passes failures back; menu and pick fire the events a click would, and
 * field reads private state by reflection to check what a card shows. Tests that need a fresh
 * window or another file build their own Viewer and dispose it, while the shared one keeps
 * whatever card and picks the last test left.
 */
package brivivex.session;

import static brivivex.IoapiFile.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brivivex.IoapiFile;

/**
 * Drives the viewer's window under a display as a user does: the path given at start, the View
 * menu's cards, and clicks on their lists and buttons.
 */
public class ViewerTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    static final int STEPS = 3, ROWS = 30, COLS = 46;
    static File lambert;
    static Viewer viewer;

    @BeforeClass
    public static void start() throws Exception {
        lambert = IoapiFile.write(dir.getRoot(), STEPS, ROWS, COLS, 2);
        viewer = new Viewer(lambert.getPath());
    }

    interface Action {
        void run() throws Exception;
    }

    /**
     * invokeAndWait blocks until the action has run; a checked exception is wrapped so it can
     * leave the Runnable, and invokeAndWait then throws it back to the test thread inside an
     * InvocationTargetException.
     */
    static void onEdt(Action action) throws Exception {
        EventQueue.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static void menu(Viewer v, String command) throws Exception {
        onEdt(() -> v.actionPerformed(new ActionEvent(v, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Selects an item of a list and tells the panel, as a click on it does. */
    static void pick(ItemListener panel, List list, int item) throws Exception {
        onEdt(() -> {
            // select alone does not generate an item event, so the panel is told through
            // itemStateChanged, as a click would tell it.
            list.select(item);
            panel.itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    static List list(Vector boxes, int n) {
        return (List) boxes.elementAt(n);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField only sees fields declared on the object's own runtime class, not
        // inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        // Polls every 10 ms and fails once 20 s pass with the condition still false.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    static void assertHas(String text, String... patterns) {
        // MULTILINE lets $ match at each line end of the panel text; every pattern has to be found
        // somewhere in it.
        for (String p : patterns) assertTrue(p, Pattern.compile(p, Pattern.MULTILINE).matcher(text).find());
    }

    @Test
    public void pathGivenAtStartFillsTheTextCards() {
        // The second menu is on after a good open and off after a failed one, as the bad-file test
        // shows.
        assertTrue(viewer.mbar.getMenu(1).isEnabled());
        // Counts follow IoapiFile: 4 variables (TFLAG, O3, NO2, LAY), 14 attributes (EXEC_ID,
        // GDTYP, nine grid values, NCOLS, NROWS, VGLVLS) and 6 dimensions.
        assertHas(viewer.parPanel.panelText.getText(), "Number of Variables: +4$",
                "Number of Attributes: +14$", "Number of Dimensions: +6$", "TSTEP +3$", "ROW +30$", "COL +46$");
        assertHas(viewer.attPanel.panelText.getText(), "EXEC_ID +char +test run$", "GDTYP +int +2 $",
                "P_ALP +double +33\\.000 $", "VGLVLS +float +1\\.000 0\\.995 0\\.990 $");
        assertHas(viewer.varPanel.panelText.getText(), "TFLAG +int +\\[TSTEP\\]  \\[VAR\\]  \\[DATE-TIME\\]$",
                "O3 +float +\\[TSTEP\\]  \\[LAY\\]  \\[ROW\\]  \\[COL\\]$", "NO2 +double +\\[TSTEP\\]");
    }

    @Test
    public void fileThatIsNotNetcdfShowsAnErrorInTheWindowAndAGoodFileOpensAfterIt() throws Exception {
        File bad = new File(dir.getRoot(), "bad.nc");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("not a netCDF file\n");
        }
        // main runs on its own thread so this one can poll the frames while the window opens;
        // after it returns, the status has moved on to File Parameters.
        Thread start = new Thread(() -> Viewer.main(new String[] {bad.getPath()}));
        start.start();
        Viewer[] shown = new Viewer[1];
        waitUntil(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof Viewer && f.isShowing()
                        && "Error opening file".equals(((Viewer) f).status.getText())) shown[0] = (Viewer) f;
            return shown[0] != null;
        });
        assertFalse(shown[0].mbar.getMenu(1).isEnabled());
        start.join();
        assertEquals("File Parameters", shown[0].status.getText());
        // opencdf reads cdfilename, so the path is set first.
        shown[0].cdfilename = lambert.getPath();
        onEdt(shown[0]::opencdf);
        assertTrue(shown[0].mbar.getMenu(1).isEnabled());
        shown[0].dispose();
    }

    @Test
    public void aboutShowsTheTitle() throws Exception {
        menu(viewer, "About");
        assertEquals("IOAPI File Viewer", viewer.status.getText());
    }

    /** Picks the variable and the leading dimensions' items, then clicks View Data. */
    static Vector viewData(int var, int... items) throws Exception {
        // The variable is picked before the items are selected, since that pick sets the labels
        // and item counts of the boxes selected next.
        DataViewer dv = viewer.dataViewer;
        pick(dv, dv.Lvars, var);
        onEdt(() -> {
            for (int n = 0; n < items.length; n++) list(dv.LBoxes, n).select(items[n]);
            dv.actionPerformed(new ActionEvent(dv.viewButton, ActionEvent.ACTION_PERFORMED, "View Data"));
        });
        return (Vector) field(dv.sheet, "tabData");
    }

    @Test
    public void spreadSheetShowsTheChosenSliceOfIntFloatAndDoubleVariables() throws Exception {
        DataViewer dv = viewer.dataViewer;
        menu(viewer, "SpreadSheet");
        Vector rows = viewData(1, 2, 1);
        assertEquals("[TSTEP]", ((Label) dv.boxLabels.elementAt(0)).getText());
        assertEquals(STEPS, list(dv.LBoxes, 0).getItemCount());
        assertEquals("[LAY]", ((Label) dv.boxLabels.elementAt(1)).getText());
        assertEquals(IoapiFile.LAYERS, list(dv.LBoxes, 1).getItemCount());
        // O3 has four dimensions; its third box is hidden, and ROW and COL span the sheet.
        assertFalse(list(dv.LBoxes, 2).isVisible());

        Vector heads = (Vector) field(dv.sheet, "tabHeadings");
        assertEquals(COLS + 2, heads.size());
        assertEquals("col 1", heads.elementAt(1));
        assertEquals("col 46", heads.elementAt(COLS));
        assertEquals(ROWS, rows.size());
        for (int i = 0; i < ROWS; i++) {
            Vector row = (Vector) rows.elementAt(i);
            // Rows run top down from the last grid row: sheet row 0 holds r = 29, labelled row 30.
            int r = ROWS - 1 - i;
            assertEquals("row " + (r + 1), row.firstElement());
            assertEquals("row " + (r + 1), row.lastElement());
            for (int c = 0; c < COLS; c++) assertEquals(value(2, 1, r, c), (Float) row.elementAt(c + 1), 0f);
        }

        // TFLAG at step 1: its sheet is VAR by DATE-TIME and the first row is VAR 1, so the cells
        // are 1*10 + 1 + 0 = 11 and 12, given as Float.
        Vector tflag = (Vector) viewData(0, 1).elementAt(0);
        assertEquals("row 2", tflag.firstElement());
        assertEquals(11f, (Float) tflag.elementAt(1), 0f);
        assertEquals(12f, (Float) tflag.elementAt(2), 0f);
        Vector no2 = (Vector) viewData(2, 0, 1).elementAt(0);
        // NO2 at step 0, layer 1: the first sheet row is grid row 29, and the double arrives as a
        // Float.
        assertEquals(value(0, 1, ROWS - 1, 0) / 2, (Float) no2.elementAt(1), 0f);

        // LAY has only its own dimension, so there are no boxes to select and the sheet is one row
        // of both layer values.
        Vector layers = viewData(3);
        assertEquals(1, layers.size());
        assertEquals(Arrays.asList("row 1", 0.5f, 1.5f, "row 1"), layers.elementAt(0));
    }

    @Test
    public void linePlotShowsTheCellOverTheTimeSteps() throws Exception {
        LinePlot lp = viewer.linePlot;
        menu(viewer, "Line Plot");
        pick(lp, lp.Lvars, 1);
        onEdt(() -> {
            list(lp.LBoxes, 1).select(1);
            list(lp.LBoxes, 2).select(2);
        });
        // Only the last box goes through pick: its item event builds the plot from the layer and
        // row selected just before.
        pick(lp, list(lp.LBoxes, 3), 3);
        // The O3 cell at layer 1, row 2, column 3, one value per step.
        assertArrayEquals(new float[] {value(0, 1, 2, 3), value(1, 1, 2, 3), value(2, 1, 2, 3)},
                (float[]) field(lp.dataPlot, "plotValues"), 0f);
        assertEquals("O3", field(lp.dataPlot, "var_name"));
        assertEquals("ppmV", field(lp.dataPlot, "var_units"));
        assertEquals("description of O3", field(lp.dataPlot, "var_desc"));
    }

    @Test
    public void gridPlotLimitsCoverAllStepsAndThePlotShowsTheChosenStep() throws Exception {
        GridPlot gp = viewer.gridPlot;
        menu(viewer, "Grid Plot");
        pick(gp, gp.Lvars, 1);
        // The limits span every step and layer: value(0,0,0,0) = 0.25 and value(2,1,29,45) = 2000
        // + 100 + 290 + 45 + 0.25 = 2435.25.
        assertEquals(value(0, 0, 0, 0), (Double) field(gp.threeDPlot, "loValue"), 0.0);
        assertEquals(value(STEPS - 1, 1, ROWS - 1, COLS - 1), (Double) field(gp.threeDPlot, "hiValue"), 0.0);
        // Picks step 2; the layer box was not touched, and the plotted values are layer 0's.
        pick(gp, list(gp.LBoxes, 0), 2);
        double[] plotted = (double[]) field(gp.threeDPlot, "plotValues");
        assertEquals(ROWS * COLS, plotted.length);
        assertEquals(value(2, 0, 0, 0), plotted[0], 0.0);
        assertEquals(value(2, 0, ROWS - 1, COLS - 1), plotted[ROWS * COLS - 1], 0.0);

        pick(gp, gp.Lvars, 3);
        assertArrayEquals(new double[] {0.5, 1.5}, (double[]) field(gp.threeDPlot, "plotValues"), 0.0);
    }

    @Test
    public void plotsKeepTheSizeTheirCardsGiveThem() throws Exception {
        menu(viewer, "Grid Plot");
        pick(viewer.gridPlot, viewer.gridPlot.Lvars, 1);
        // Checked after a pick, so picking a variable must not move the plots off 650 by 400 and
        // 600 by 200.
        assertEquals(new Dimension(650, 400), viewer.gridPlot.threeDPlot.getSize());
        menu(viewer, "Line Plot");
        pick(viewer.linePlot, viewer.linePlot.Lvars, 1);
        assertEquals(new Dimension(600, 200), viewer.linePlot.dataPlot.getSize());
    }

    /** Opens the file in v, plots O3 and gives the map lines in fractions of the grid. */
    static Vector mapLines(Viewer v, File file) throws Exception {
        v.cdfilename = file.getPath();
        onEdt(v::opencdf);
        menu(v, "Grid Plot");
        pick(v.gridPlot, v.gridPlot.Lvars, 1);
        Vector lines = v.gridPlot.lineStrgs;
        for (Object line : lines)
            for (Object point : (Vector) line) {
                Point2D.Double pt = (Point2D.Double) point;
                assertTrue(pt.toString(), pt.x >= 0 && pt.x <= 1 && pt.y >= 0 && pt.y <= 1);
            }
        return lines;
    }

    /** Paints the Grid Plot's canvas into an image and tells whether any of the map's white is in it. */
    static boolean drawsMap(Viewer v) throws Exception {
        // A new TYPE_INT_RGB image is black, so white pixels can come only from the paint.
        BufferedImage image = new BufferedImage(650, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(v.gridPlot.threeDPlot.getForeground()); // as the window's own Graphics starts
        onEdt(() -> v.gridPlot.threeDPlot.paint(g));
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == Color.white.getRGB()) return true;
        return false;
    }

    @Test
    public void mapIsDrawnForLambertAndUtmGridsOnly() throws Exception {
        Viewer v = new Viewer();
        assertFalse(mapLines(v, lambert).isEmpty());
        assertTrue(drawsMap(v));
        // A type-4 grid with P_ALP 17, origin (200000, 3300000) and 20000 m cells also yields map
        // lines.
        assertFalse(mapLines(v, IoapiFile.write(dir.getRoot(), 1, 40, 30, 4,
                17, 0, 0, 0, 0, 200000, 3300000, 20000, 20000)).isEmpty());
        // A type-1 grid with the same default parameters as the Lambert file yields no lines, so
        // the map depends on GDTYP, and the canvas then paints no white left over from the earlier
        // file.
        assertTrue(mapLines(v, IoapiFile.write(dir.getRoot(), 1, 4, 5, 1)).isEmpty());
        assertFalse(drawsMap(v));
        v.dispose();
    }

    @Test
    public void openingAnotherFileGoesBackToFileParameters() throws Exception {
        Viewer v = new Viewer(lambert.getPath());
        menu(v, "Grid Plot");
        v.cdfilename = IoapiFile.write(dir.getRoot(), 1, 4, 5, 1).getPath();
        onEdt(v::opencdf);
        assertEquals("File Parameters", v.status.getText());
        // Opening a file puts the viewer back on card 0 even from the Grid Plot card.
        assertEquals(0, v.currentCard);
        v.dispose();
    }

    @Test
    public void animateStepsThroughEveryStepAndStopHaltsIt() throws Exception {
        int steps = 1000;
        Viewer v = new Viewer(IoapiFile.write(dir.getRoot(), steps, 2, 2, 2).getPath());
        GridPlot gp = v.gridPlot;
        menu(v, "Grid Plot");
        pick(gp, gp.Lvars, 1);
        List time = list(gp.LBoxes, 0);
        ActionEvent click = new ActionEvent(gp.animate, ActionEvent.ACTION_PERFORMED, "");

        onEdt(() -> gp.actionPerformed(click));
        // The label changes as soon as the click is handled, then goes back to Animate when the
        // run ends, with the last step selected.
        assertEquals("Stop", gp.animate.getLabel());
        waitUntil(() -> gp.animate.getLabel().equals("Animate"));
        assertEquals(steps - 1, time.getSelectedIndex());

        onEdt(() -> gp.actionPerformed(click));
        waitUntil(() -> time.getSelectedIndex() < steps - 1); // started over
        onEdt(() -> gp.actionPerformed(click));
        // The third click stops at once: the label is back and the selection stays the same across
        // 300 ms, short of the last step.
        assertEquals("Animate", gp.animate.getLabel());
        Thread.sleep(300);
        int stopped = time.getSelectedIndex();
        Thread.sleep(300);
        assertEquals(stopped, time.getSelectedIndex());
        assertTrue(stopped < steps - 1);
        v.dispose();
    }
}
