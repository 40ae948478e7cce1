package brivivex.session;

import brivivex.io.NetcdfIface;
import brivivex.projection.Lambert;
import brivivex.projection.Projection;
import brivivex.projection.UTM;
import brivivex.util.FileMethods;
import brivivex.util.GridPanel;
import brivivex.util.ThreeDPlot;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.RepaintManager;

/**
 * Class GridPlot. display 3D plots of grided data.
 */
public class GridPlot extends GridPanel implements ItemListener, ActionListener {

	List Lvars = new List(10, false);
	Label labvar = new Label("VARIABLES");
	Vector LBoxes = new Vector();
	Vector boxLabels = new Vector();
	ThreeDPlot threeDPlot = new ThreeDPlot(650,400,1,1,Color.cyan);
	Button animate = new Button("Animate");
	Button showGrid = new Button("Show Grid");
	Button showMap = new Button("Erase Map");
	Button showMax = new Button("Show Max");
	Process animateProc = null;
	NetcdfIface cdfile;
	Frame pFrame;
	Vector lineStrgs = new Vector();
	Projection projection;

	/**
	 * Contructor.  Allocates memory and initializes values.
	 */
	GridPlot() {
		this.setBackground(Color.white);
		Lvars.setBackground(Color.lightGray);
		Lvars.addItemListener(this);
		addObj(labvar, 0, 0, 1, 1, 'N');
		addObj(Lvars, 0, 1, 1, 4, 'N');
		for (int i = 0; i<10; i++) {
			boxLabels.addElement(new Label("box label"));
			((Label)boxLabels.elementAt(i)).setVisible(false);
			addObj((Label)boxLabels.elementAt(i), i+1, 0, 1, 1, 'N');
			LBoxes.addElement(new List(10, false));
			((List)LBoxes.elementAt(i)).setVisible(false);
			((List)LBoxes.elementAt(i)).setBackground(Color.lightGray);
			addObj((List)LBoxes.elementAt(i), i+1, 1, 1, 4, 'N');
		}
		addObj(animate, 1, 11, 1, 1, 'N');
		animate.addActionListener(this);
		animate.setVisible(false);
		animate.setBackground(Color.cyan);
		animate.setForeground(Color.black);
		addObj(showGrid, 2, 11, 1, 1, 'N');
		showGrid.addActionListener(this);
		showGrid.setVisible(false);
		showGrid.setBackground(Color.cyan);
		showGrid.setForeground(Color.black);
		addObj(showMap, 3, 11, 1, 1, 'N');
		showMap.addActionListener(this);
		showMap.setVisible(false);
		showMap.setBackground(Color.cyan);
		showMap.setForeground(Color.black);
		addObj(showMax, 4, 11, 1, 1, 'N');
		showMax.addActionListener(this);
		showMax.setVisible(false);
		showMax.setBackground(Color.cyan);
		showMax.setForeground(Color.black);
		addObj(threeDPlot, 0, 12, 6, 3, 'N');
	}

	/**
	 * Respond to List state change events.
	 *
	 * @param evt: ItemEvent which caused the event.
	 */
	public void itemStateChanged(ItemEvent evt) {
		Object source = evt.getSource();
		if (source==Lvars) {
			setLimits();
			showDims();
			return;
		}
		// Only the first numDim-2 dimension lists are shown and listened to, so this loop also
		// matches hidden lists; any match just redraws with the current selections.
		for (int i=0; i<cdfile.get_varndim(Lvars.getSelectedIndex()); i++)
			if (source == LBoxes.elementAt(i)) {
				genPlot();
				return;
			}
	}

    /**
     * Respond to action events.
     *
     * @param evt ActonEvent causing the event.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
		if (source==animate) {
			// Labels are compared by reference, which works only because every label set here is a
			// string literal and literals are interned; switching to equals() keeps the same
			// behavior.
			if (animate.getLabel()=="Animate") {
				animate.setLabel("Stop");
				// runSteps runs off the event thread and checks for "Stop" between steps, so a
				// second click halts it; the label is reset to "Animate" either way.
				new Thread() { public void run() { runSteps(); } }.start();
			} else animate.setLabel("Animate");
		}
		if (source==showGrid){
			if (showGrid.getLabel()=="Show Grid") {
				showGrid.setLabel("Erase Grid");
				threeDPlot.setGrid(true);
			} else {
				showGrid.setLabel("Show Grid");
				threeDPlot.setGrid(false);
			}
			genPlot();
		}
		if (source==showMap){
			if (showMap.getLabel()=="Show Map") {
				showMap.setLabel("Erase Map");
				threeDPlot.setMap(true);
			} else {
				showMap.setLabel("Show Map");
				threeDPlot.setMap(false);
			}
			genPlot();
		}
		if (source==showMax){
			if (showMax.getLabel()=="Show Max") {
				showMax.setLabel("Erase Max");
				threeDPlot.setMax(true);
			} else {
				showMax.setLabel("Show Max");
				threeDPlot.setMax(false);
			}
			genPlot();
		}
    }

    /**
     * Refresh - regenerate viewer screen.  Builds the initial lists of
     * variables.
     * 
     * @param cdf NetcdfIface, viewer's netCDF file.
     * @param pF is the Fram (viewer) containing this panel.
     */
	public void Refresh(NetcdfIface cdf, Frame pF) {
		cdfile = cdf;
		pFrame = pF;
		int numVar = cdfile.inq_nvars();
		Lvars.removeAll();
		for (int i=0; i<numVar; i++) Lvars.addItem(cdfile.get_varname(i));
		for (int i=0; i<10; i++) {
			((Label)boxLabels.elementAt(i)).setVisible(false);
			((List)LBoxes.elementAt(i)).setVisible(false);
		}
    	// Clearing the cached map lines makes the next genPlot rebuild the map from the new file's
    	// grid attributes; the plot is handed the empty list so it draws no earlier file's map.
    	lineStrgs = new Vector();
    	threeDPlot.setMapLines(lineStrgs);
    	threeDPlot.setVisible(false);
	}

    /**
     * Print the screen.
     */
	public void print() {
		RepaintManager currentManager = RepaintManager.currentManager(threeDPlot);
		// Double buffering is turned off before printing so the plot paints directly into the
		// printer graphics; it is not turned back on here.
		currentManager.setDoubleBufferingEnabled(false);
		PrinterJob prn = PrinterJob.getPrinterJob();
		prn.setPrintable(threeDPlot);
		// Cancel in the print dialog prints nothing.
		if (!prn.printDialog()) return;
		try {
			prn.print();
		} catch (Exception e) {}
	}

    /**
     * Shows the dimensions for the current variable.
     */
	private void showDims() {
		int varNum;
		int numDim;
		int dimLen;
		varNum=Lvars.getSelectedIndex();
		numDim=cdfile.get_varndim(varNum);
		for (int n = 0; n<10; n++) {
			// The last two dimensions are the plotted rows and columns, so only the leading
			// numDim-2 dimensions get a selection list. With dimensions (TSTEP, LAY, ROW, COL),
			// n=0 and n=1 are listed.
			if (n<(numDim-2)) {
				((Label)boxLabels.elementAt(n)).setText("["+cdfile.get_vardimname(varNum,n)+"]");
				((Label)boxLabels.elementAt(n)).setVisible(true);
				((List)LBoxes.elementAt(n)).removeAll();
				((List)LBoxes.elementAt(n)).setVisible(true);
				dimLen = cdfile.inq_dimlen(varNum, n);
				for (int i=1; i<=dimLen; i++)
					((List)LBoxes.elementAt(n)).addItem(FileMethods.number2str(i, 5));
				((List)LBoxes.elementAt(n)).select(0);
				((List)LBoxes.elementAt(n)).addItemListener(this);
			} else {
				((Label)boxLabels.elementAt(n)).setVisible(false);
				((List)LBoxes.elementAt(n)).setVisible(false);
			}
		}
		threeDPlot.setVisible(true);
		animate.setVisible(true);
		showGrid.setVisible(true);
		showMap.setVisible(true);
		showMax.setVisible(true);
		// genPlot reads the selections made by select(0) above, so the lists must be filled first.
		genPlot();
		pFrame.pack();
	}

	/**
	 * Generates the plot based on the selected variable and dimensions.
	 */
	private void genPlot() {
		int varNum;
		int numDim;
		String varType;
		int nrows;
		int ncols;
		double[] datavals=null;
		int[] origin;
		int[] extent;

		varNum=Lvars.getSelectedIndex();
		numDim=cdfile.get_varndim(varNum);
		varType = cdfile.get_vartype(varNum);
		// A variable of one dimension is plotted as a single row.
		nrows = (numDim > 1) ? cdfile.inq_dimlen(varNum, numDim-2) : 1;
		ncols = cdfile.inq_dimlen(varNum, numDim-1);
		// For a 100 x 80 slice this holds 8000 values. The buffer stays zero-filled if the type is
		// not int, float or double.
		datavals = new double[nrows*ncols];
		origin = new int[numDim];
		extent = new int[numDim];
		// The leading dimensions select a single index each, with extent 1, so the read returns
		// exactly one rows x cols plane.
		for (int n = 0; n<numDim-2; n++) origin[n] = ((List)LBoxes.elementAt(n)).getSelectedIndex();
		if (numDim > 1) origin[numDim-2] = 0;
		origin[numDim-1] = 0;
		for (int n = 0; n<numDim-2; n++) extent[n] = 1;
		if (numDim > 1) extent[numDim-2] = nrows;
		extent[numDim-1] = ncols;
		if (varType.startsWith("int"))
			datavals = FileMethods.arrayToDouble(cdfile.getDataIntArray(varNum, origin, extent));
		if (varType.startsWith("float"))
			datavals = FileMethods.arrayToDouble(cdfile.getDataFloatArray(varNum, origin, extent));
		if (varType.startsWith("double"))
			datavals = cdfile.getDataDoubleArray(varNum, origin, extent);
		// The map is built once and reused until Refresh clears lineStrgs. If the projection is
		// unknown or no segment is kept, the list stays empty and the build is retried on every
		// plot.
		if (!(lineStrgs.size()>0)) bldMap();
		threeDPlot.setRows(nrows);
		threeDPlot.setCols(ncols);
		threeDPlot.setValues(datavals);
		threeDPlot.paint(threeDPlot.getGraphics());
	}

    /**
     * Steps through each period of the animation.
     */
	private void runSteps() {
		int varNum;
		int nsteps;

		varNum = Lvars.getSelectedIndex();
		// Dimension 0 is taken as the time axis, and list 0 is the list stepped through.
		nsteps = cdfile.inq_dimlen(varNum,0);
		for (int t=0; t<nsteps; t++) {
			if (animate.getLabel()=="Stop") {
				((List)LBoxes.elementAt(0)).select(t);
				genPlot();
			} else break;
		}
		animate.setLabel("Animate");
	}

	/**
	 * Set the maximum and minimum limits for the variable.
	 */
	private void setLimits() {
		int varNum;
		int numDim;
		String varType;
		int nsteps;
		int nrows,ncols;
		float loVal;
		float hiVal;
		float[] datavals=null;

		varNum=Lvars.getSelectedIndex();
		numDim=cdfile.get_varndim(varNum);
		varType = cdfile.get_vartype(varNum);
		nsteps = cdfile.inq_dimlen(varNum,0);
		// 999999.9f marks that no value has been seen yet, so the first value read sets both
		// limits. A real data value equal to this marker would reset the limits.
		hiVal = 999999.9f;
		loVal = 999999.9f;
		float val=0;
		nrows = cdfile.inq_dimlen(varNum, numDim-2);
		ncols = cdfile.inq_dimlen(varNum, numDim-1);
		datavals = new float[1];
		int[] origin = new int[numDim];
		int[] extent = new int[numDim];

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		for (int n = 0; n<numDim; n++) origin[n] = 0;
		// The whole variable is scanned one time step at a time (extent[0]=1), so the limits cover
		// all steps and the colour scale stays fixed during animation.
		for (int n = 0; n<numDim; n++) extent[n] = cdfile.inq_dimlen(varNum, n);
		extent[0] = 1;
		for (int t=0; t<nsteps; t++) {
			origin[0] = t;
			if (varType.startsWith("int"))
				datavals = FileMethods.arrayToFloat(cdfile.getDataIntArray(varNum, origin, extent));
			if (varType.startsWith("float"))
				datavals = cdfile.getDataFloatArray(varNum, origin, extent);
			if (varType.startsWith("double"))
				datavals = FileMethods.arrayToFloat(cdfile.getDataDoubleArray(varNum, origin, extent));
			for (int i = 0; i<datavals.length; i++) {
				val=datavals[i];
				if (val>hiVal || hiVal==999999.9f) hiVal = val;
				if (val<loVal || loVal==999999.9f) loVal = val;
			}
		}
		threeDPlot.setLimits(loVal, hiVal);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Generates a map of the US based on a project from latitude/longitude
	 * values.
	 */
	public void bldMap() {
		String mapfile="/brivivex/maps/usamap.dat";
		BufferedReader lfn = null;
		int grdType;
		double p_alp,p_bet,p_gam;
		double xCent,yCent;
		double xCell,yCell;
		double xOrig,yOrig;
		int ncols,nrows;
		double xUpper;
		double yUpper;

		grdType = cdfile.get_att_int(-1, "GDTYP", 0);
		p_alp = cdfile.get_att_double(-1, "P_ALP", 0);
		p_bet = cdfile.get_att_double(-1, "P_BET", 0);
		p_gam = cdfile.get_att_double(-1, "P_GAM", 0);
		xCent = cdfile.get_att_double(-1, "XCENT", 0);
		yCent = cdfile.get_att_double(-1, "YCENT", 0);
		xOrig = cdfile.get_att_double(-1, "XORIG", 0);
		yOrig = cdfile.get_att_double(-1, "YORIG", 0);
		ncols = cdfile.get_att_int(-1, "NCOLS", 0);
		nrows = cdfile.get_att_int(-1, "NROWS", 0);
		xCell = cdfile.get_att_double(-1, "XCELL", 0);
		yCell = cdfile.get_att_double(-1, "YCELL", 0);

		switch (grdType) {
		case NetcdfIface.LAMBERT:
			projection = new Lambert(8,p_alp,p_bet,p_gam,yCent);
			break;
		case NetcdfIface.UTM:
			// For GDTYP 4, P_ALP is cast to int and passed as the UTM zone.
			projection = new UTM(8,(int)p_alp);
			break;
		default:
			System.out.println("Unknown Projection code:"+grdType);
			return;
		}

		// The grid covers [xOrig, xUpper] x [yOrig, yUpper]. For example, XORIG=-100000, NCOLS=50
		// and XCELL=4000 give xUpper=100000.
		xUpper = xOrig + (ncols*xCell);
		yUpper = yOrig + (nrows*yCell);

		try {
			lfn = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(mapfile)));
		} catch (Exception e) {
			return;
		}

		Vector line = new Vector();
		try {
			String record;
			while ((record=lfn.readLine())!=null) {
				// A longer record holds latitude in columns 0-8 and longitude in 10-20. A shorter
				// record, such as a blank line, ends the current polyline.
				if(record.length()>20) {
					double xlat = new Double(record.substring(0,9).trim()).doubleValue();
					double xlong = new Double(record.substring(10,21).trim()).doubleValue();
					Point2D.Double pt = projection.projection(xlong,xlat);
					line.addElement(pt);
				}
				else if(line.size()>0){
					// Points are added where segments cross the grid edges before out-of-range
					// points are dropped, so clipped lines still reach the boundary and do not
					// stop short of it.
					addXpoint(line,xOrig);
					addXpoint(line,xUpper);
					addYpoint(line,yOrig);
					addYpoint(line,yUpper);

					// The loop runs backward so that removing an element does not shift indices
					// still to be checked.
					for(int i=(line.size()-1);i>=0;i--){
						Point2D.Double pt = (Point2D.Double)line.elementAt(i);
						if(pt.x<xOrig||pt.x>xUpper||pt.y<yOrig||pt.y>yUpper) line.removeElementAt(i);
					}
					if(line.size()>0) {
						for(int i=0; i<line.size();i++) {
							Point2D.Double pt = (Point2D.Double)line.elementAt(i);
							// The coordinates are scaled to 0..1 of the grid width and height.
							// With xOrig=0 and a width of 200000, x=50000 becomes 0.25.
							pt.x = (pt.x-xOrig)/(ncols*xCell);
							pt.y = (pt.y-yOrig)/(nrows*yCell);
						}
						lineStrgs.addElement(line);
					}
					line = new Vector();
				}
			}
		}catch (IOException|NullPointerException e){}
		try {
			lfn.close();
		}catch (IOException e){}
		threeDPlot.setMapLines(lineStrgs);
	}

    /**
     * Adds points where map line segements cross x date lines.
     * 
     * @param line Vector of points with x and y values.
     * @param x double value which is the x value of the line for the points
     *        are to be added.
     */
	private void addXpoint(Vector line,double x){
		double y, slope;

		Point2D.Double pt1 = (Point2D.Double)line.elementAt(0);
		for(int i=1;i<line.size();i++){
			Point2D.Double pt2 = (Point2D.Double)line.elementAt(i);
			// Only strict crossings count; an endpoint lying exactly on x adds no point. The
			// inserted point sits at index i, and the next pass compares it with the old pt2,
			// where it does not cross again.
			if((pt1.x<x && pt2.x>x) || (pt1.x>x && pt2.x<x)){
				// Unequal x is guaranteed by the strict test above, so the else branch is never
				// taken.
				if(pt1.x!=pt2.x) slope = (x-pt1.x)/(pt2.x-pt1.x); else slope = 1.0;
				y = pt1.y + slope*(pt2.y-pt1.y);
				line.insertElementAt(new Point2D.Double(x,y),i);
			}
			pt1 = pt2;
		}
	}

    /**
     * Adds points where map line segements cross y date lines.
     * 
     * @param line Vector of points with x and y values.
     * @param y double value which is the y value of the line for the points
     *        are to be added.
     */
    private void addYpoint(Vector line,double y){
		double x, slope;

		Point2D.Double pt1 = (Point2D.Double)line.elementAt(0);
		for(int i=1;i<line.size();i++){
			Point2D.Double pt2 = (Point2D.Double)line.elementAt(i);
			// This mirrors addXpoint for a horizontal line: one interpolated point is inserted
			// between the two points on either side of y.
			if((pt1.y<y && pt2.y>y) || (pt1.y>y && pt2.y<y)){
				if(pt1.y!=pt2.y) slope = (y-pt1.y)/(pt2.y-pt1.y); else slope = 1.0;
				x = pt1.x + slope*(pt2.x-pt1.x);
				line.insertElementAt(new Point2D.Double(x,y),i);
			}
			pt1 = pt2;
		}
	}
}
