package brivivex.session;

import brivivex.io.NetcdfIface;
import brivivex.util.DataPlot;
import brivivex.util.FileMethods;
import brivivex.util.GridPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.RepaintManager;

/**
 * Class LinePlot. display line plots of a variable over time steps.
 */
public class LinePlot extends GridPanel  implements ItemListener {

	List Lvars = new List(10, false);
	Label labvar = new Label("VARIABLES");
	Vector LBoxes = new Vector();
	Vector boxLabels = new Vector();
	DataPlot dataPlot = new DataPlot(600,200,Color.cyan);
	NetcdfIface cdfile;
	Frame pFrame;

	/**
	 * Contructor.  Allocates memory and initializes values.
	 */
	LinePlot() {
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
		addObj(dataPlot, 0, 11, 6, 3, 'N');
	}

	/**
	 * Respond to List state change events.
	 *
	 * @param evt: ItemEvent which caused the event.
	 */
	public void itemStateChanged(ItemEvent evt) {
		Object source = evt.getSource();
		if (source==Lvars) {
			showDims();
			return;
		}
		// The lists for dimensions 1..numDim-1 are the ones shown and listened to, so any of them
		// triggers a redraw over all time steps.
		for (int i=0; i<cdfile.get_varndim(Lvars.getSelectedIndex()); i++)
			if (source == LBoxes.elementAt(i)) {
				genPlot(cdfile.inq_dimlen(Lvars.getSelectedIndex(), 0));
				return;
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
		dataPlot.setVisible(false);
	}

    /**
     * Print the screen.
     */
	public void print() {
		RepaintManager currentManager = RepaintManager.currentManager(dataPlot);
		currentManager.setDoubleBufferingEnabled(false);
		PrinterJob prn = PrinterJob.getPrinterJob();
		prn.setPrintable(dataPlot);
		// Cancel in the print dialog prints nothing.
		if (!prn.printDialog()) return;
		try {
			prn.print();
		} catch (Exception e) { }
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
		// List 0 is never shown because dimension 0 is the time axis plotted along x; every other
		// dimension gets a list to pick a fixed index.
		for (int n = 1; n<10; n++) {
			if (n<numDim) {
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
		dataPlot.setVisible(true);
		// nvals is the length of dimension 0, so the plot has one point per time step.
		genPlot(cdfile.inq_dimlen(Lvars.getSelectedIndex(), 0));
		pFrame.pack();
	}

    /**
     * Generates a line plot of the data.  Retrives the data from the file
     * and calls routines to display the data.
     * 
     * @param nvals int, the number of values for the plot.
     */
	public void genPlot(int nvals) {
		float[] datavals = new float[nvals];
		int[]  index;
		int varNum;
		int numDim;
		String varType;
		varNum=Lvars.getSelectedIndex();
		numDim=cdfile.get_varndim(varNum);
		varType = cdfile.get_vartype(varNum);
		index = new int[numDim];
		// List 0 is hidden and never filled, so its getSelectedIndex gives -1. That value is
		// overwritten by index[0]=n in the loop below before any read.
		for (int n = 0; n<numDim; n++) index[n] = ((List)LBoxes.elementAt(n)).getSelectedIndex();
		// One read is made per time step. A variable of any other type leaves zeros in the plot.
		for (int n = 0; n<nvals; n++) {
			index[0] = n;
			if (varType.startsWith("int"))
				datavals[n] = cdfile.getDataInt(varNum, index);
			if (varType.startsWith("float"))
				datavals[n] = cdfile.getDataFloat(varNum, index);
			if (varType.startsWith("double"))
				datavals[n] = (float)cdfile.getDataDouble(varNum, index); 
		}
		dataPlot.setValues(datavals);
		dataPlot.setName(cdfile.get_att_str(varNum, "long_name"));
		dataPlot.setUnits(cdfile.get_att_str(varNum, "units"));
		dataPlot.setDesc(cdfile.get_att_str(varNum, "var_desc"));
		dataPlot.setStep("Time Steps");
		dataPlot.repaint();
	}
}
