/*
 * Lets the user pick a variable, choose one index along each of its leading dimensions, and open a
 * spreadsheet of the two-dimensional slice over its last two dimensions. Refresh must run first,
 * because it stores the file interface and frame that the other methods use, lists the variable
 * names and hides the dimension controls. Selecting a variable runs showDims, which shows one
 * labeled index list per leading dimension and reveals the View Data button. That button runs
 * genTable, which turns the selections into a read origin and extent, reads the slice as floats
 * and keeps the resulting SpreadSheet for print.
 */
package brivivex.session;

import brivivex.io.NetcdfIface;
import brivivex.util.FileMethods;
import brivivex.util.GridPanel;
import brivivex.util.SpreadSheet;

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
import java.util.Vector;

public class DataViewer extends GridPanel implements ItemListener, ActionListener {
    List Lvars = new List(10,false);
    Label labvar = new Label("VARIABLES");
    /**
     * Ten index lists and ten labels are made in parallel, one pair per leading-dimension slot, so
     * at most ten leading dimensions can be chosen.
     */
    Vector LBoxes=new Vector();
    Vector boxLabels=new Vector();
    Button viewButton = new Button("View Data");
    NetcdfIface cdfile ;
    Frame pFrame;
    SpreadSheet sheet = null;
   
    DataViewer() {
		setBackground(Color.white) ;
		Lvars.setBackground(Color.lightGray) ;
		Lvars.addItemListener(this);
		addObj(labvar,0,0,1,1,'N');
		addObj(Lvars,0,1,1,4,'N');
		for (int i = 0; i < 10; i++) {
		    boxLabels.addElement(new Label("box label"));
		    ((Label) boxLabels.elementAt(i)).setVisible(false);
		    addObj((Label) boxLabels.elementAt(i),i+1,0,1,1,'N');
		    LBoxes.addElement(new List(10,false));
		    ((List) LBoxes.elementAt(i)).setVisible(false);
		    ((List) LBoxes.elementAt(i)).setBackground(Color.lightGray);
		    addObj((List) LBoxes.elementAt(i),i+1,1,1,4,'N');
		}
	    addObj(viewButton,1,11,1,1,'N');
		viewButton.addActionListener(this);
		viewButton.setVisible(false);
	    viewButton.setBackground(Color.cyan);
	    viewButton.setForeground(Color.black);
    }
    
    public void itemStateChanged(ItemEvent evt) {
		Object source=evt.getSource();
		if (source==Lvars) {
			showDims();
			return;
		}
    }

    public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource() ;
		if (source == viewButton) {
			genTable() ;
		}
    }

    public void print() {
    	// Does nothing until genTable has built a sheet.
    	if (sheet != null) sheet.print() ;
    }

    public void Refresh(NetcdfIface cdf, Frame pF) {
    	cdfile = cdf ;
    	pFrame = pF ;
		int numVar = cdfile.inq_nvars();
		Lvars.removeAll();
		for (int i = 0; i < numVar; i++)  Lvars.addItem(cdfile.get_varname(i));
		// Hiding the dimension controls drops any choices left over from a previously shown
		// variable or file.
		for (int i = 0; i < 10; i++) {
		    ((Label) boxLabels.elementAt(i)).setVisible(false);
		    ((List) LBoxes.elementAt(i)).setVisible(false);
		}
		viewButton.setVisible(false);
    }

    private void showDims(){
	int varNum = Lvars.getSelectedIndex() ;
	int numDim = cdfile.get_varndim(varNum) ;
	for (int n = 0; n < 10; n++) {
	    // Only dimensions before the last two get a list; a four-dimensional variable shows lists
	    // for n = 0 and 1.
	    if (n < numDim-2) {
		((Label) boxLabels.elementAt(n)).setText("[" + cdfile.get_vardimname(varNum,n)+"]");
		((Label) boxLabels.elementAt(n)).setVisible(true);
		((List) LBoxes.elementAt(n)).removeAll() ;
		((List) LBoxes.elementAt(n)).setVisible(true);
		int dimLen = cdfile.inq_dimlen(varNum,n);
		// Entries run from 1 to the dimension length, so a list's selected position is the
		// zero-based index genTable reads at.
		for (int i = 1; i <= dimLen; i++) ((List) LBoxes.elementAt(n)).addItem(FileMethods.number2str(i,5));
		((List) LBoxes.elementAt(n)).select(0);
	    } else {
		((Label) boxLabels.elementAt(n)).setVisible(false);
		((List) LBoxes.elementAt(n)).setVisible(false);
	    }
	}
	viewButton.setVisible(true) ;
	// Packing re-lays out the frame after controls were shown or hidden.
	pFrame.pack() ;
    }

    private void genTable() {
		int varNum = Lvars.getSelectedIndex();
		int numDim = cdfile.get_varndim(varNum);
		String varType = cdfile.get_vartype(varNum);
		String heading = Lvars.getSelectedItem() ;
		// The second-to-last dimension gives the rows and the last gives the columns; a variable of
		// one dimension is shown as a single row.
		int nrows = (numDim > 1) ? cdfile.inq_dimlen(varNum,numDim-2) : 1;
		int ncols = cdfile.inq_dimlen(varNum,numDim-1);
		float[] datavals = new float[nrows*ncols] ;
		int[] origin = new int[numDim] ;
		int[] extent = new int[numDim] ;
		// set up origin and extents
		for (int n = 0; n < numDim-2; n++) {
		    // Each leading dimension is read at its selected index with extent 1, and the heading
		    // gains ", [name]=" plus the selected entry.
		    origin[n] = ((List) LBoxes.elementAt(n)).getSelectedIndex();
		    heading = heading + ", " ;
		    heading = heading + ((Label) boxLabels.elementAt(n)).getText();
		    heading = heading + "=" ;
		    heading = heading + ((List) LBoxes.elementAt(n)).getSelectedItem() ;
		}
		// A one-dimensional variable has arrays of length one, so only the last slot is set.
		if (numDim > 1) origin[numDim-2] = 0;
		origin[numDim-1] = 0;
		for (int n = 0; n < numDim-2; n++) extent[n] = 1; 
		if (numDim > 1) extent[numDim-2] = nrows;
		extent[numDim-1] = ncols;
		// get the data array
		if (varType.startsWith("int")) datavals = FileMethods.arrayToFloat(cdfile.getDataIntArray(varNum, origin, extent));
		if (varType.startsWith("float")) datavals = cdfile.getDataFloatArray(varNum, origin, extent);
		if (varType.startsWith("double")) datavals = FileMethods.arrayToFloat(cdfile.getDataDoubleArray(varNum, origin, extent));
		// make the user interface
		Vector vdata = new Vector();
		// Rows are added from last to first, so the highest row is at the top; with nrows 3 the
		// order is row 3, row 2, row 1.
		for (int r = nrows-1; r >=0; r--) {
		    Vector row = new Vector();
		    row.addElement((new String("row ")) + (new Integer(r+1)).toString());
		    // The slice is row-major, so with ncols 4 the value for row index 2 and column index 1
		    // is at 2*4+1 = 9.
		    for (int c=0; c < ncols; c++) row.addElement(new Float(datavals[r*ncols+c]));
		    // The row label is repeated at both ends, and the blank first and last headings keep
		    // the column headings aligned with it.
		    row.addElement((new String("row ")) + (new Integer(r+1)).toString());
		    vdata.addElement(row);
		}
		Vector vheads = new Vector();
		vheads.addElement(new String(" "));
		for (int c=1; c <=ncols; c++) vheads.addElement((new String("col ")) + (new Integer(c)).toString());
		vheads.addElement(new String(" "));
		// The wait cursor covers building and showing the spreadsheet, which can take a while for
		// large slices.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		sheet = new SpreadSheet(pFrame, heading, vdata, vheads);
		sheet.show();
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
}
