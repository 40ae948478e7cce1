/*
 * A Panel with a GridBagLayout and a single reused GridBagConstraints, giving short ways to place
 * a component by grid cell, span, fill and anchor. Fill and anchor are given as letter codes.
 * Because the constraints object is shared, settings from setPads, setInsets or an earlier addObj
 * carry over to every later call until changed. These settings are fill, anchor, pads, insets and,
 * for the shorter overloads, span.
 */
package brivivex.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class GridPanel extends Panel {

    GridBagLayout       layout = new GridBagLayout();
    GridBagConstraints  gbc    = new GridBagConstraints();

    public GridPanel () {
        setLayout(layout);
    }

    /**
     * fill takes N, B, H or V in either case, and a space keeps the current value. anchor takes C,
     * N, S, E, W, NE, NW, SE or SW in upper or lower case, and the empty string keeps the current
     * value. Any other code also leaves the previous setting in place.
     */
    public void addObj (Component c, int xloc, int yloc, int wid, int hi,
                        char fill, String anchor) {
        gbc.gridx = xloc;       gbc.gridy = yloc;
        gbc.gridwidth = wid;    gbc.gridheight = hi;
        if (fill != ' ') {
            if (fill == 'N' || fill == 'n') gbc.fill = GridBagConstraints.NONE;
            if (fill == 'B' || fill == 'b') gbc.fill = GridBagConstraints.BOTH;
            if (fill == 'H' || fill == 'h') gbc.fill = GridBagConstraints.HORIZONTAL;
            if (fill == 'V' || fill == 'v') gbc.fill = GridBagConstraints.VERTICAL;
        }
        if (!anchor.equals("")) {
            if (anchor.equals("C") || anchor.equals("c")) gbc.anchor = GridBagConstraints.CENTER;
            if (anchor.equals("N") || anchor.equals("n")) gbc.anchor = GridBagConstraints.NORTH;
            if (anchor.equals("S") || anchor.equals("s")) gbc.anchor = GridBagConstraints.SOUTH;
            if (anchor.equals("E") || anchor.equals("e")) gbc.anchor = GridBagConstraints.EAST;
            if (anchor.equals("W") || anchor.equals("w")) gbc.anchor = GridBagConstraints.WEST;
            if (anchor.equals("NE")|| anchor.equals("ne")) gbc.anchor = GridBagConstraints.NORTHEAST;
            if (anchor.equals("NW")|| anchor.equals("nw")) gbc.anchor = GridBagConstraints.NORTHWEST;
            if (anchor.equals("SE")|| anchor.equals("se")) gbc.anchor = GridBagConstraints.SOUTHEAST;
            if (anchor.equals("SW")|| anchor.equals("sw")) gbc.anchor = GridBagConstraints.SOUTHWEST;
        }
        // setConstraints stores a copy of gbc, so later changes to the shared object do not move
        // components already added.
        layout.setConstraints(c, gbc);
        add(c);
    }

    public void addObj (Component c, int xloc, int yloc, int wid, int hi,
                        char fill) {
        addObj(c,xloc,yloc,wid,hi,fill,"");
    }

    public void addObj (Component c, int xloc, int yloc, int wid, int hi) {
        addObj(c,xloc,yloc,wid,hi,' ',"");

    }

    public void addObj (Component c, int xloc, int yloc, int wid) {
        // Reuses the previous component's gridheight. After a component spanning 2 rows, a call
        // here also spans 2 rows.
        addObj(c,xloc,yloc,wid,gbc.gridheight,' ',"");
    }

    public void addObj (Component c, int xloc, int yloc) {
        // Both span values are taken from the previous call.
        addObj(c,xloc,yloc,gbc.gridwidth,gbc.gridheight,' ',"");
    }

    /**
     * Internal padding enlarges each component's minimum size. It applies to every component added
     * after this call.
     */
    public void setPads (int xpad, int ypad) {
        gbc.ipadx = xpad;
        gbc.ipady = ypad;
    }

    /**
     * External margins, likewise kept for all later additions until changed.
     */
    public void setInsets (int top, int left, int bottom, int right) {
        gbc.insets.top     = top;
        gbc.insets.left    = left;
        gbc.insets.bottom  = bottom;
        gbc.insets.right   = right;
    }

}
