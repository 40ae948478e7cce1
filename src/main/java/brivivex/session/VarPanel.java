/*
 * Shows a read-only, monospaced listing of the variables in an open NetcdfIface: for each
 * variable, its name, its type and the names of its dimensions, one line per variable under a
 * fixed header. Refresh rebuilds the whole text from the file on each call. print sends whatever
 * text the last Refresh left to a printer through FileMethods.PrintTextArea.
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

class VarPanel extends Panel {
    TextArea panelText  = new TextArea(" ",34,92);

    VarPanel () {
        setBackground (Color.white);
        panelText.setEditable(false);
        panelText.setFont(new Font("MonoSpaced",Font.PLAIN,12));
        panelText.setBackground(Color.lightGray);
        add(panelText);
    }

    /**
     * A null name blanks the panel to a single space without touching cdfile. Otherwise names are
     * right-padded to 10 columns and types to 8 so the dimension lists line up; a 3-character
     * name, for example, gets 7 spaces.
     */
    public void Refresh (NetcdfIface cdfile, String cdfilename) {
       	int numVar, ndims;
       	String varName, varType;
        String varText;
        if (cdfilename != null ) {
            numVar = cdfile.inq_nvars();
            varText = "    Variables from IOAPI file:"+
                      cdfilename+" \n \n"+
                      "    Name       Type                Dimensions\n"+
                      " ----------  -------- ------------------------------------------------\n";
            for (int i=0; i<numVar; i++) {
                varName = cdfile.get_varname(i);
                varType = cdfile.get_vartype(i);
                ndims   = cdfile.get_varndim(i);
                varText += " " + FileMethods.padr(varName,10) +
                           "  " + FileMethods.padr(varType,8)  ;
                for (int k=0; k<ndims; k++) varText += "  [" +
                    cdfile.get_vardimname(i,k) + "]";
                varText += "\n";
            }
       	} else varText = " ";

        panelText.setText(varText);
    }

    /**
     * getPrintJob returns null when the user cancels the dialog, and then nothing is printed.
     * end() finishes the job after PrintTextArea has drawn its single page.
     */
    public void print (Frame frame) {
        PrintJob prn =
            getToolkit().getPrintJob(frame,"Printer",null);
        if (prn != null) {
            FileMethods.PrintTextArea(prn,panelText.getText());
            prn.end();
        }
    }

}
