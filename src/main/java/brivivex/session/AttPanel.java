/*
 * Shows the global attributes of an open file as a fixed-width text table in a read-only gray text
 * area, and can print that text. Refresh passes -1 as the variable index to get the attribute
 * count and each attribute's name, type and length. Character attributes are written as one
 * string, while int, float and double attributes are read and formatted one element at a time. A
 * null file name replaces the table with a single space, and print sends whatever the area
 * currently holds to a print job.
 */
package brivivex.session;

import brivivex.io.NetcdfIface;
import brivivex.util.FileMethods;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextArea;
import java.text.DecimalFormat;

class AttPanel extends Panel {
	TextArea panelText = new TextArea(" ",34,92);

    AttPanel() {
		setBackground(Color.white) ;
		panelText.setEditable(false) ;
		panelText.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
		panelText.setBackground(Color.lightGray) ;
		add(panelText) ;
    }

    public void Refresh(NetcdfIface cdfile, String cdfilename) {
    	String attText ;
		if (cdfilename != null) {
		// The integer pattern shows whole numbers without grouping; the decimal pattern groups
		// thousands and keeps three decimals, so 1234.5 becomes 1,234.500.
		DecimalFormat intformat = new DecimalFormat("############0");
		DecimalFormat decformat = new DecimalFormat("###,###,##0.000");
		int numAtt = cdfile.inq_natts(-1);
		attText = "    Global Attributes from IOAPI file:" + cdfilename +
					   " \n \n";
		attText = attText + "    Name       Type                        " +
				   "Value\n";
		attText = attText + " ----------  --------  " +
				   "--------------------------------------------------------\n";
		for (int i = 0; i < numAtt; i++){
		    String attValue = " ";
		    String attName = cdfile.get_att_name(-1, i);
		    String attType = cdfile.get_att_type(-1, i);
		    int attLen = cdfile.get_att_len(-1,i);
		    // Names are padded to 10 columns and types to 8 so the values line up under the Value
		    // heading.
		    attText = attText + " " + FileMethods.padr(attName, 10) + "  " +
							   FileMethods.padr(attType, 8) ;
		    if (attType.startsWith("char")) {
				attText = attText + "  " + cdfile.get_att_str(-1, attName);
		    } else {
				// An attribute whose type matches none of the three numeric prefixes gets only its
				// name and type on the row.
				for (int k = 0; k < attLen; k++) {
				    if (attType.startsWith("int")) {
					double attnum = cdfile.get_att_int(-1, attName, k);
					attText = attText + intformat.format(attnum) + " ";
				    } else if (attType.startsWith("float")) {
					float attnum = cdfile.get_att_float(-1,attName,k);
					attText = attText + decformat.format(attnum) + " ";
				    } else if (attType.startsWith("double")) {
					double attnum = cdfile.get_att_double(-1,attName,k);
					attText = attText + decformat.format(attnum) + " ";
				    }
				}
		    }
		    attText = attText + "\n";
		}
		} else attText = " " ;
    	panelText.setText(attText) ;
    }
    
    public void print(Frame frame) {
		PrintJob prn = getToolkit().getPrintJob(frame, "Printer", null) ;
		// getPrintJob returns null when the user cancels the print dialog, so nothing is printed
		// then.
		if (prn != null) {
			FileMethods.PrintTextArea(prn, panelText.getText()) ;
			prn.end() ;
		}
	}
}
