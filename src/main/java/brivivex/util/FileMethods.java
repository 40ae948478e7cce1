/*
 * Static text and array helpers used by the viewer panels. They cover fixed-width number
 * formatting, left and right space padding, printing plain text one line per row on a print-job
 * page, and copies between int, float and double arrays. Every number2str overload reconfigures
 * one shared NumberFormat before formatting.
 */
package brivivex.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public final class FileMethods {

    /**
     * Its digit limits persist between calls, which is why each number2str call sets the limits it
     * needs first.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Integer digits beyond len are dropped, and the result is left-padded to len with exactly
     * ndec decimals. For example, 3.14159 with len 8 and ndec 2 gives four spaces then 3.14 in a
     * locale that uses a dot.
     */
    public static String number2str (float value, int len, int ndec) {
        numberFormat.setMaximumIntegerDigits(len);
        numberFormat.setMaximumFractionDigits(ndec);
        numberFormat.setMinimumFractionDigits(ndec);
        return padl(numberFormat.format(new Float(value)),len);
    }

    public static String number2str (double value, int len, int ndec) {
        numberFormat.setMaximumIntegerDigits(len);
        numberFormat.setMaximumFractionDigits(ndec);
        numberFormat.setMinimumFractionDigits(ndec);
        return padl(numberFormat.format(new Double(value)),len);
    }

    public static String number2str (int value, int len) {
        numberFormat.setMaximumIntegerDigits(len);
        // Lowering the maximum fraction digits to 0 also lowers any minimum left by an earlier
        // float or double call, so no decimals appear.
        numberFormat.setMaximumFractionDigits(0);
        return padl(numberFormat.format(new Integer(value)),len);
    }

    /**
     * Never truncates: a string already len characters or longer is returned unchanged. The same
     * holds for padl.
     */
    public static String padr (String str, int len) {
        String padStr = str;
        for (int i=str.length(); i<len; i++) padStr += " ";
        return padStr;
    }

    public static String padl (String str, int len) {
        String padStr = str;
        for (int i=str.length(); i<len; i++) padStr = " " + padStr;
        return padStr;
    }

    public static void PrintTextArea (PrintJob prn, String OutputText) {

        // Everything is drawn on the one page graphics taken from the job. Ending the job is left
        // to the caller.
        Graphics page = prn.getGraphics();
        String record;
        StringTokenizer tok =
               new StringTokenizer (OutputText,"\n");

        page.setFont(new Font("Monospaced",Font.PLAIN,12));
        int linespace = page.getFontMetrics(page.getFont()).getHeight();
        // Text starts three line heights down, because the loop adds one height before the first
        // line, and one line height in from the left.
        int ypos = 2*linespace;
        int xpos = 1*linespace;
        while (tok.hasMoreTokens()) {
            ypos += linespace;
            record = tok.nextToken();
            page.drawString(record,xpos,ypos);
        }
        page.dispose();
        return;
    }

    public static float[]  arrayToFloat (int[] iarray) {
        float[] farray = new float[iarray.length];
        for (int i=0; i<iarray.length; i++) farray[i] = iarray[i];
        return farray;
    }

    public static float[]  arrayToFloat (double[] darray) {
        float[] farray = new float[darray.length];
        // Narrowing to float can lose precision, and it turns values beyond the float range into
        // infinity.
        for (int i=0; i<darray.length; i++) farray[i] = (float)darray[i];
        return farray;
    }

    public static double[] arrayToDouble (int[] iarray) {
        double[] darray = new double[iarray.length];
        for (int i=0; i<iarray.length; i++) darray[i] = iarray[i];
        return darray;
    }

    public static double[] arrayToDouble (float[] farray) {
        double[] darray = new double[farray.length];
        for (int i=0; i<farray.length; i++) darray[i] = farray[i];
        return darray;
    }

}
