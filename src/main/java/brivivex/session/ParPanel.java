package brivivex.session;

import brivivex.io.NetcdfIface;
import brivivex.util.FileMethods;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextArea;

/**
 * Class ParPanel displays relevant parameter values from the file.
 */
class ParPanel extends Panel {
	TextArea panelText = new TextArea(" ", 34, 92);

	ParPanel() {
		this.setBackground(Color.white);
		panelText.setEditable(false);
		panelText.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
		panelText.setBackground(Color.lightGray);
		add(panelText);
	}

    /**
     * Refreshes viewer screen.
     * 
     * @param cdfile NetcdfIface, viewer's netCDF file.
     * @param cdfilename is the name (Strings) for the cdfile.
     */
	public void Refresh(NetcdfIface cdfile, String cdfilename) {
		String dimName;
		int dimLen;
		int ndim;

		// number2str pads each count to a width of 10 so the values line up in the monospaced text
		// area.
		String paraText = "    Parameters Values from IOAPI file:" + cdfilename + " \n \n";
		paraText += ("     Number of Variables: " + FileMethods.number2str(cdfile.inq_nvars(), 10) + "\n");
		paraText += ("     Number of Attributes:" + FileMethods.number2str(cdfile.inq_natts(-1), 10) + "\n");
		ndim = cdfile.inq_ndims();
		paraText += ("     Number of Dimensions:" + FileMethods.number2str(ndim, 10) + "\n\n");
		paraText += "     Dimensions: \n";
		for (int i = 0; i < ndim; i++) {
			dimName = cdfile.inq_dimname(i);
			dimLen = cdfile.inq_dimlen(i);
			// The dimension name is right-padded to 15 characters so the lengths form a column.
			paraText += ("           " + FileMethods.padr(dimName, 15) + FileMethods.number2str(dimLen, 10) + "\n");
		}
		panelText.setText(paraText);
	}

    /**
     * Print the display.
     * 
     * @param frame is the Frame of the window being displayed.
     */
	public void print(Frame frame) {
		// getPrintJob returns null when the user cancels the print dialog, and nothing is printed
		// in that case.
		PrintJob prn = this.getToolkit().getPrintJob(frame, "Printer", null);
		if (prn != null) {
			FileMethods.PrintTextArea(prn, panelText.getText());
			prn.end();
		}
	}
}
