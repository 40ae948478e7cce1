/*
 * Checks the util panels without a user: the spreadsheet's printing and paging, the grid plot's
 * printed placement, and GridPanel's anchor. Pages are drawn into white images at one pixel per
 * point of the default PageFormat, and the print dialog is answered from the test thread by
 * finding a showing JDialog and clicking its button by text while print runs on the event thread.
 */
package brivivex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

/**
 * The panels' layout, and the spreadsheet and the plot on a printed page (US Letter, one-inch
 * margins, portrait). Printing itself needs a print service, which .ci/run sets up.
 */
public class UtilTest {

    static final PageFormat PAGE = new PageFormat();

    /**
     * White background, so anything the printable draws shows as non-white at its page position.
     */
    static BufferedImage page() {
        BufferedImage image = new BufferedImage((int) PAGE.getWidth(), (int) PAGE.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return image;
    }

    /** A spreadsheet of 30 rows of a label, a number and the label again, in a frame not shown. */
    static SpreadSheet sheet(Vector rows) {
        // Each row is a label, 1.5f and the label again, under the headings " ", "col 1" and " ".
        for (int r = 0; r < 30; r++) rows.addElement(new Vector(Arrays.asList("row " + r, 1.5f, "row " + r)));
        return new SpreadSheet(new Frame(), "sheet", rows, new Vector(Arrays.asList(" ", "col 1", " ")));
    }

    static JButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            // Searches depth first through nested containers and returns the first showing button
            // whose text matches, or null.
            if (c instanceof JButton && text.equals(((JButton) c).getText()) && c.isShowing()) return (JButton) c;
            JButton inner = c instanceof Container ? button((Container) c, text) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Prints the sheet and answers the print dialog with the button named. */
    static void printAnswering(SpreadSheet sheet, String answer) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // print is queued rather than awaited, so this thread stays free to find and press the
        // dialog's button; the latch marks print's return.
        EventQueue.invokeLater(() -> {
            sheet.print();
            done.countDown();
        });
        JButton[] pressed = new JButton[1];
        // Polls every 50 ms for up to 20 s until a showing dialog holds the button.
        for (long end = System.currentTimeMillis() + 20000; pressed[0] == null; Thread.sleep(50)) {
            assertTrue("no print dialog", System.currentTimeMillis() < end);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && pressed[0] == null) pressed[0] = button(w, answer);
        }
        EventQueue.invokeLater(pressed[0]::doClick);
        assertTrue("still printing", done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void spreadSheetPrintsOnlyWhenThePrintDialogIsAccepted() throws Exception {
        // Fails with a hint when the machine has no default print service.
        assertNotNull("no print service: see README", PrintServiceLookup.lookupDefaultPrintService());
        int[] reads = {0};
        SpreadSheet sheet = sheet(new Vector() {
            public synchronized Object elementAt(int index) {
                reads[0]++;
                return super.elementAt(index);
            }
        });
        // Building the sheet already reads rows, so the count restarts here.
        reads[0] = 0;
        printAnswering(sheet, "Cancel");
        // Cancel reads no row and Print reads some, so rows are fetched only once the dialog is
        // accepted.
        assertEquals(0, reads[0]);
        printAnswering(sheet, "Print");
        assertTrue(reads[0] > 0);
        sheet.dispose();
    }

    @Test
    public void spreadSheetPagesFollowThePageFormatTheJobGives() throws Exception {
        SpreadSheet sheet = sheet(new Vector());
        Field field = SpreadSheet.class.getDeclaredField("table");
        field.setAccessible(true);
        // The private table is fetched by reflection and printed directly, with a PageFormat
        // chosen here instead of one from a job.
        Printable table = (Printable) field.get(sheet);
        PageFormat portrait = new PageFormat();
        // 30 rows fit on one portrait page, though not on one landscape page.
        assertEquals(Printable.PAGE_EXISTS, table.print(page().createGraphics(), portrait, 0));
        assertEquals(Printable.NO_SUCH_PAGE, table.print(page().createGraphics(), portrait, 1));
        PageFormat landscape = new PageFormat();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        // Landscape's shorter imageable height pushes some of the 30 rows onto page 1.
        assertEquals(Printable.PAGE_EXISTS, table.print(page().createGraphics(), landscape, 1));
        sheet.dispose();
    }

    @Test
    public void printedGridPlotFillsThePageFromTheImageableCorner() throws Exception {
        // Sized as the Grid Plot canvas, 650 by 400, with a 2-by-2 grid of values.
        ThreeDPlot plot = new ThreeDPlot(650, 400, 2, 2, Color.cyan);
        plot.setValues(new double[] {1, 2, 3, 4});
        BufferedImage image = page();
        assertEquals(Printable.PAGE_EXISTS, plot.print(image.createGraphics(), PAGE, 0));
        // The scale fits the plot area's width to the imageable width.
        int left = (int) PAGE.getImageableX(), top = (int) PAGE.getImageableY();
        int right = left + (int) PAGE.getImageableWidth();
        // With 612 by 792 points and one-inch margins the imageable area starts at (72, 72) and is
        // 468 wide, so right is 540 and bottom is 72 + (int) (468*0.85*400/(0.55*650)) = 72 + 445
        // = 517.
        int bottom = top + (int) (PAGE.getImageableWidth() * 0.85 * 400 / (0.55 * 650));
        int white = Color.white.getRGB();
        // Just inside the top-left and bottom-right corners the plot is drawn; just outside to the
        // right and below, the page stays white.
        assertNotEquals(white, image.getRGB(left + 3, top + 3));
        assertNotEquals(white, image.getRGB(right - 3, bottom - 3));
        assertEquals(white, image.getRGB(right + 3, top + 3));
        assertEquals(white, image.getRGB(left + 3, bottom + 3));
    }

    @Test
    public void anchorBuiltAtRunTimeIsApplied() {
        GridPanel panel = new GridPanel();
        Label label = new Label();
        // toUpperCase builds "SW" as a new string rather than the literal, and the anchor must
        // still come out SOUTHWEST.
        panel.addObj(label, 0, 0, 1, 1, 'N', "sw".toUpperCase());
        assertEquals(GridBagConstraints.SOUTHWEST, ((GridBagLayout) panel.getLayout()).getConstraints(label).anchor);
    }
}
