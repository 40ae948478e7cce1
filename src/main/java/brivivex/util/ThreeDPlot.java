/*
 * Draws a grid of values as colored cells, with row 0 at the bottom and column 0 at the left,
 * inside a box spanning 40–95% of the canvas width and 5–90% of its height, plus a color bar with
 * low and high labels to its left. Callers set the row-major values, the row and column counts,
 * and optional limits, grid, maximum box and map lines through the setters, and paint reads all of
 * them on every redraw. A mouse press writes the cell position and value below the plot, and the
 * release erases that strip. Printing renders one page scaled to the plot box.
 */
package brivivex.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

/**
* Class to generate a 3D color scale plot of data. The plot must have the X dimension
* on the horizontal axis and the Y dimension on the vertical axis. 
*/

public class ThreeDPlot extends Canvas implements MouseListener, Printable
{
    /**
     * Row-major cell values; paint fills cells only when the length equals nrows*ncols.
     */
    double[]         plotValues;
    int              nrows;
    int              ncols;
    /**
     * 999999.9 in loValue marks the limits as unset, and paint then scales to the data's own
     * minimum and maximum.
     */
    double           hiValue   = 999999.9;
    double           loValue   = 999999.9;
    boolean          gridFlag  = false;
    boolean          maxFlag   = false;
    boolean          mapFlag   = true;
    /**
     * Each element is a Vector of Point2D.Double given in 0..1 fractions of the plot box, drawn as
     * one connected polyline.
     */
    Vector           maplines  = new Vector();
    Color            bgColor;


    /** Constructor */
    public ThreeDPlot(int w, int h, int r, int c, Color bg) 
    {
        bgColor = bg;
        this.setBackground(bgColor);
        this.setSize(w, h);
        this.setPreferredSize(new Dimension(w, h));
        // Non-positive counts fall back to one row or column, so later divisions by nrows and
        // ncols have a nonzero divisor.
        nrows = 1; ncols = 1;
        if (r > 0) nrows = r;
        if (c > 0) ncols = c;
        this.setVisible(true);
        this.addMouseListener(this);
    }
    
    
    /** Paint method for the plot */
    public void paint(Graphics g) 
    {
        double s, t, curve, bias;
        curve = 1.1f;
        bias = 1.0f;
        // With bias 1, rfact is 0.5, which centres the color ramp so that mid-range values map to
        // t = 0.
        double rfact = 0.5f * bias;
        double red, green, blue;
        
        Rectangle rect = getBounds();
        this.setBackground(bgColor);
        Font labelFont = new Font("Helvetica", Font.PLAIN, (int)(0.03*rect.height));
        g.setFont(labelFont);
        
        /** Draw the boundary */
        int xmin, xmax, ymin, ymax;
        xmin = (int)(0.4*rect.width);
        xmax = (int)(0.95*rect.width);
        ymin = (int)(0.05*rect.height);
        ymax = (int)(0.9*rect.height);
        g.drawLine(xmin, ymin, xmax, ymin);
        g.drawLine(xmax, ymin, xmax, ymax);
        g.drawLine(xmax, ymax, xmin, ymax);
        g.drawLine(xmin, ymax, xmin, ymin);
     
        /** Check that values are defined */  
        if (plotValues.length == nrows*ncols)
        {
            /** Find the low and high values */
            double loVal, hiVal;
            
            /** Fixed limits are used unless the low limit still holds the unset marker */
            if ((float)loValue != 999999.9f) 
            {
                loVal = loValue;
                hiVal = hiValue;
            }
            
            else
            {
                loVal = plotValues[0];
                hiVal = plotValues[0];
                for (int n = 0; n < plotValues.length; n++) 
                {
                    if (plotValues[n] < loVal) loVal = plotValues[n];
                    if (plotValues[n] > hiVal) hiVal = plotValues[n];
                }
            }
            // When all values are equal, or the fixed high is not above the low, the width stays
            // 1, so the division below never divides by zero.
            double difVal = 1.0f;
            if (hiVal > loVal) difVal = hiVal - loVal;
                        
            /** Plot values with a color map */
            int nr, nc, x1, y1, xstep, ystep;
            // The extra pixel covers truncation gaps between neighbouring cells; for a 550-pixel
            // span and 10 columns, xstep is 56 while cell starts are 55 apart.
            xstep = 1 + (int)((double)(xmax - xmin) / ncols);
            ystep = 1 + (int)((double)(ymax - ymin) / nrows);
            // The first index holding the strict maximum is kept, so ties go to the lowest index.
            double maxVal  = plotValues[0];
            int    maxPt   = 0;
            
            for (int n = 0; n < plotValues.length; n++) 
            {
                if (plotValues[n] > maxVal)
                {
                    maxVal = plotValues[n];
                    maxPt  = n;
                }
                // With 10 columns, n = 23 is row 2, column 3, and with xmin 400 and a span of 550
                // that cell starts at x = 565; rows count upward from ymax, so fillRect starts at
                // y1 - ystep to place the cell above its base line.
                nr = n / ncols;
                nc = n % ncols;
                x1 = xmin + (int)((double)(xmax - xmin) * nc / ncols);
                y1 = ymax + (int)((double)(ymin - ymax) * nr / nrows);
                // s is the value's fraction of the low-to-high range, 0 at the low and 1 at the
                // high.
                s = (plotValues[n] - loVal) / difVal;
                t = curve * (s - rfact);
                // Red rises and blue falls as arctangents of t, while green peaks at t = 0; s =
                // 0.5 gives (0.5, 1.0, 0.5), and s = 0 gives about (0.08, 0.12, 0.92).
                red = 0.5f + 0.5f * Math.atan(7.0f * t) / 1.57;
                green = 0.5f + 0.5f * (2.0f * Math.exp(-7.0f * t * t) - 1.0f);
                blue = 0.5f + 0.5f * Math.atan(-7.0f * t) / 1.57;
                g.setColor(new Color((float)red, (float)green, (float)blue));
                g.fillRect(x1, y1-ystep, xstep, ystep);
            }
            
            /** Draw the map, if it exists */
            if (mapFlag) drawMap(g, xmin, xmax, ymin, ymax);

            /** Set color for lines */
            g.setColor(Color.black);
            
            /** Plot the grid cell lines, if set */
            if (gridFlag)
            {
                // Row lines start at ymin and column lines at xmin; the bottom and right edges
                // come from the boundary drawn earlier.
                for (int n = 0; n < nrows; n++) 
                {
                    y1 = ymin + (int)((double)(ymax - ymin) * n / nrows);
                    g.drawLine(xmin, y1, xmax, y1);
                }
                for (int n = 0; n < ncols; n++) 
                {
                    x1 = xmin + (int)((double)(xmax - xmin) * n / ncols);
                    g.drawLine(x1, ymin, x1, ymax);
                }
            }
            
            /** Draw the maximum concentration box, if set */
            if (maxFlag)
            {
                // The cell position is rebuilt from the index found in the fill loop, so the
                // yellow outline matches the filled cell's size.
                nr = maxPt / ncols;
                nc = maxPt % ncols;
                g.setColor(Color.yellow);
                x1 = xmin + (int)((double)(xmax - xmin) * nc / ncols);
                y1 = ymax + (int)((double)(ymin - ymax) * nr / nrows);
                g.drawRect(x1, y1-ystep, xstep, ystep);
                g.setColor(Color.black);
            }
            
            /** Plot a color scale */
            xmin = (int)(0.2*rect.width);
            xmax = (int)(0.23*rect.width);
            ymin = (int)(0.15*rect.height);
            ymax = (int)(0.85*rect.height);
            xstep = (int)(0.025*rect.width);
            ystep = (int)(0.025*rect.height);
            
            /** Erase old limits values */
            g.setColor(bgColor);
            // Clears the label areas above and below the bar before redrawing, so a shorter new
            // label leaves none of the old digits.
            g.clearRect(xmin-xstep, ymin-4*ystep, 8*xstep, 2*ystep);
            g.clearRect(xmin-xstep, ymax+2*ystep, 8*xstep, 2*ystep);

            /** Draw new limit values */
            g.setColor(Color.black);
            String svalue = FileMethods.number2str(loVal, 16, 10);
            g.drawString(svalue, xmin-xstep, ymax+4*ystep);
            svalue = FileMethods.number2str(hiVal, 16, 10);
            g.drawString(svalue, xmin-xstep, ymin -2*ystep);

            /** Draw color bar */
            xstep = xmax - xmin;
            // The loop draws 51 bands (n = 0, 5, ..., 250), so each band gets a fifty-first of the
            // bar height plus one pixel to close gaps.
            ystep = (ymax - ymin)/51+1;
            g.drawLine(xmin, ymin, xmax, ymin);
            g.drawLine(xmax, ymin, xmax, ymax);
            g.drawLine(xmax, ymax, xmin, ymax);
            g.drawLine(xmin, ymax, xmin, ymin);
            for (int n = 0; n < 255; n+=5) 
            {
                curve = 1.1f;
                // Uses the same ramp as the cells, with s stepping from 0 at the bottom to 250/255
                // at the top.
                s = (double) n / 255.0f;
                t = curve * (s - rfact);
                red = 0.5f + 0.5f * Math.atan(7.0f * t) / 1.57;
                green = 0.5f + 0.5f * (2.0f * Math.exp(-7.0f * t * t) - 1.0f);
                blue = 0.5f + 0.5f * Math.atan(-7.0f * t) / 1.57;
                g.setColor(new Color((float)red, (float)green, (float)blue));
                y1 = (int)(ymax - (ymax - ymin) * n / 255.0f);
                g.fillRect(xmin, y1-ystep, xstep, ystep);
            }      
        }
    }
    
    
    /** Print the canvas */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        // The whole plot fits on one page, so only page 0 exists.
        if (pageIndex >= 1) return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(Color.black);
        
        /** Print the entire domain */
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // The plot box covers 55% of the width and 85% of the height; taking the smaller ratio
        // keeps the aspect and fits both directions.
        double yScale = pageFormat.getImageableHeight() / (this.getHeight()*0.85);
        double xScale = pageFormat.getImageableWidth() / (this.getWidth()*0.55);
        double scale  = Math.min(yScale, xScale);
        g2.scale(scale, scale);
        // Moves the plot area's corner, in the canvas's own units, to the imageable corner.
        g2.translate(-0.4f*this.getWidth(), -0.05f*this.getHeight());
        // After the shift, the color bar at 20–23% of the width lies left of the imageable origin.
        paint(g2);
        g2.scale(1/scale,1/scale);
        return Printable.PAGE_EXISTS;
    }
    
    
    /**
     * Maps the click to a 1-based column and row, with row 1 at the bottom, and writes "(c,r)" and
     * the cell value below the plot until mouseReleased erases them.
     */
    public void mousePressed(MouseEvent ev) 
    {
        /** Get nearest cell value */
        Rectangle rect = getBounds();
        int xpos = (int)(0.80*rect.width);
        int ypos = (int)(0.99*rect.height);
        double xoffset, yoffset;
        // Offsets are fractions of the plot box: with width 1000, a click at x = 675 gives 275/550
        // = 0.5, so with 10 columns c = 6; clicks outside the box clamp to the edge cells.
        xoffset = (ev.getX() - 0.4f*rect.width) / (0.55f*rect.width);
        yoffset = (ev.getY() - 0.05f*rect.height) / (0.85f*rect.height);
        int c = (int)(xoffset * ncols) + 1;
        if (c < 1) c = 1;
        if (c > ncols) c = ncols;
        // Screen y grows downward, so 1 - yoffset counts rows from the bottom, matching paint's
        // layout.
        int r = (int)((1.0f - yoffset) * nrows) + 1;
        if (r < 1) r = 1;
        if (r > nrows) r = nrows;
        // Converts to the same row-major index that paint uses for plotValues.
        int kval = (r-1)*ncols + (c-1);
        Graphics g = getGraphics();
        
        /** Plot location and value */
        String  svalue = "(" + new Integer(c).toString() + "," + new Integer(r).toString() + ")";
        this.setForeground(Color.black);
        g.drawString(svalue, (int)(0.4*rect.width), (int)(0.99*rect.height));
        svalue = FileMethods.number2str(plotValues[kval], 16, 10);
        g.drawString(svalue, xpos, ypos);
        g.dispose();
    }
        
    /**
     * Erases the strip from 91% of the height downward, starting at 40% of the width, where
     * mousePressed writes its text.
     */
    public void mouseReleased(MouseEvent ev)
    {
        Rectangle rect = getBounds();
        int xpos = (int)(0.4*rect.width);
        int xwidth= (int)(0.6*rect.width);
        int ypos = (int)(0.91*rect.height);
        int yheight= (int)(0.09*rect.height);
        Graphics g = getGraphics();
        g.clearRect(xpos,ypos,xwidth,yheight);
        g.dispose();
    }
    
    public void mouseEntered(MouseEvent ev) {}
    public void mouseExited(MouseEvent ev) {}
    public void mouseClicked(MouseEvent ev) {}
    
    /** Set fields */
    public void setValues(double [] vals)
    {
        // The array is kept, not copied, and its length must equal rows times columns for cells to
        // be drawn.
        this.plotValues = vals;
    }
    
    /**
     * setRows and setCols ignore non-positive counts and keep the previous value.
     */
    public void setRows(int nr)
    {
        if (nr > 0) this.nrows = nr;
    }
    
    public void setCols(int nc)
    {
        if (nc > 0) this.ncols = nc;
    }
    
    /**
     * Passing 999999.9 as lo restores automatic scaling from the data.
     */
    public void setLimits(double lo, double hi)
    {
        this.loValue = lo;
        this.hiValue = hi;
    }
    
    public void setGrid(boolean gflag)
    {
        this.gridFlag = gflag;
    }
    
    public void setMax(boolean mxflag)
    {
        this.maxFlag = mxflag;
    }
    
    public void setMap(boolean mflag)
    {
        this.mapFlag = mflag;
    }

    /**
     * Points are fractions of the plot box, with x = 0 at the left and y = 0 at the bottom.
     */
    public void setMapLines(Vector mlines)
    {
        this.maplines = mlines;
    }

    
    /** Draw map from the list of points */
    public void drawMap(Graphics g, int xmin, int xmax, int ymin, int ymax)
    {
        int x1, y1, x2, y2;
        Point2D.Double pt;
        g.setColor(Color.white);
        
        for (int j = 0; j < maplines.size(); j++)
        {
            Vector line = (Vector)maplines.elementAt(j);
            // -999 marks that no previous point exists yet, so the first point only starts the
            // line.
            x1 = -999; y1 = -999;
            for (int i = 0; i < line.size(); i++)
            {
                pt = (Point2D.Double) line.elementAt(i);
                // Fractions map into the box with y flipped: (0.5, 0.25) in a box from x 400 to
                // 950 and y 25 to 450 lands at (675, 343).
                x2 = (int)(pt.x * (xmax - xmin) + xmin);
                y2 = (int)(pt.y * (ymin - ymax) + ymax);
                if (x1 != -999) 
                {
                    g.drawLine(x1, y1, x2, y2);
                }
                x1 = x2;
                y1 = y2;
            }
        }
    }

    
}
