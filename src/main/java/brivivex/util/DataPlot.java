/*
 * Draws one series of floats as a line graph on an AWT canvas and can print the same drawing. The
 * caller sets the values with setValues, plus optional name, units, description and step labels,
 * before the canvas is painted. paint fits the plot inside a box from 15% to 95% of the width and
 * 15% to 85% of the height. It spaces the points evenly along x and scales y between the series
 * minimum and maximum. print reuses paint on the printer graphics after scaling it to the
 * imageable area.
 */
package brivivex.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class DataPlot extends Canvas implements Printable {
	
    /**
     * Must be set through setValues before the first paint, because paint reads its length with no
     * null check.
     */
    float plotValues[];
    String var_name  = null;
    String var_units = null;
    String var_desc  = null;
    String var_step  = null;

    public DataPlot (int w, int h, Color bg) {
        setBackground(bg);
        setSize(w,h);
        setPreferredSize(new Dimension(w,h));
    	setVisible(true);
    }

    public void paint (Graphics g) 
    {
        Rectangle rect = getBounds();
        // The label font height is 5% of the canvas height, for example size 20 on a
        // 400-pixel-high canvas.
        Font labelFont = new Font("Helvetica",Font.PLAIN,(int)(0.05*rect.height));
        int xmin,xmax,ymin,ymax;
        xmin = (int)( 0.15 * rect.width);
        xmax = (int)( 0.95 * rect.width);
        ymin = (int)( 0.15 * rect.height);
        ymax = (int)( 0.85 * rect.height);

        g.drawLine(xmin,ymin,xmax,ymin);
        g.drawLine(xmax,ymin,xmax,ymax);
        g.drawLine(xmax,ymax,xmin,ymax);
        g.drawLine(xmin,ymax,xmin,ymin);

        // With fewer than two values, only the frame is drawn.
        if (plotValues.length > 1) {
            int nsteps = plotValues.length-1;

            // Pixels per step: 5 values across an x range of 80 to 380 give 4 steps of 75 pixels
            // each.
            float xstep = (float)(xmax-xmin)/nsteps;
            // Ticks hang below the bottom edge by 2% of ymax, since pixel y grows downward.
            int ytic = ymax + (int)(0.02*ymax);
            int xtic;
            float loVal = plotValues[0];
            float hiVal = plotValues[0];
            // This one pass both draws the x ticks and finds the minimum and maximum.
            for (int n=0; n<=nsteps; n++) 
            {
                xtic = (int)(xmin + n * xstep);
                g.drawLine(xtic,ymax,xtic,ytic);
                if (plotValues[n] < loVal) loVal = plotValues[n];
                if (plotValues[n] > hiVal) hiVal = plotValues[n];
            }
            FontMetrics fm = g.getFontMetrics(labelFont);
            g.setFont(labelFont);
            String svalue = new Float(loVal).toString();
            
            // The minimum labels the bottom edge and the maximum the top edge, both at x=20.
            g.drawString(svalue,20,ymax);
            svalue = new Float(hiVal).toString();
            g.drawString(svalue,20,ymin);
            if (var_name != null) g.drawString(var_name,5,(ymax+ymin)/2 - 8);
            if (var_units != null) g.drawString("("+var_units+")", 5,(ymax+ymin)/2 + 8);
            if (var_desc != null)
            {
                int x1 = (xmin+xmax-fm.stringWidth(var_desc))/2;
                g.drawString(var_desc, x1, ymin-15);
            }
            if (var_step != null) {
                int x1 = (xmin+xmax-fm.stringWidth(var_step))/2;
                g.drawString(var_step, x1, ymax+15);
            }
            float slope;
            // A flat series would divide by zero here. With slope 1, value minus loVal is 0, so
            // every point lands on the bottom edge.
            if (hiVal == loVal) {
                slope = 1.0f;
            } else {
                // A 280-pixel height over values 0 to 10 gives 28 pixels per unit, so a value of 5
                // is drawn at ymax-140.
                slope = (ymax-ymin)/(hiVal - loVal);
            }
            int x1, x2, y1, y2;
            for (int n=0; n<nsteps; n++) {
                x1 = (int)(xmin + n * xstep);
                x2 =  (int)(x1 + xstep);
                y1 = (int)(ymax - slope * ( plotValues[n]-loVal));
                y2 = (int)(ymax - slope * ( plotValues[n+1]-loVal));
                g.drawLine(x1, y1, x2, y2);
            }
        }
    } // paint()

  // Implements the Printable interface
  // This method will be called automatically by Java printing mechanism

    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
	throws PrinterException 
    {
        // The whole plot fits on one page, so any index past 0 ends the job.
        if (pageIndex >= 1)
        {
           	return Printable.NO_SUCH_PAGE;
        }

        // Cast graphics object to Graphics2D
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(Color.black);

        // Translate into the origin of the printable area
        g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY());

        // Compute a scale that will maintain the original size ratio
        double yScale = pageFormat.getImageableHeight() / getHeight();
        double xScale = pageFormat.getImageableWidth()/ getWidth();
	    // The smaller factor keeps the aspect ratio and fits both sides. For example, a 600x400
	    // canvas on a 468x648 area gives min(1.62, 0.78) = 0.78.
	    double scale  = Math.min(yScale, xScale);
        g2.scale(scale, scale);
   	    paint(g2);
        g2.scale(1/scale, 1/scale);  // Scale back so margins work correctly

        // Return this constant to indicate that the page was rendered
        return Printable.PAGE_EXISTS;

    }  // print()
    

    public void setValues(float[] vals) {
        plotValues = vals;
    }

    /**
     * Every label setter trims its argument, so passing null throws NullPointerException. A label
     * that should not be shown must simply be left unset.
     */
    public void setName(String name) {
        var_name  = name.trim();
    }

    public void setUnits(String units) {
        var_units = units.trim();
    }

    public void setDesc(String desc) {
        var_desc  = desc.trim();
    }

    public void setStep(String step) {
        var_step  = step.trim();
    }

}
