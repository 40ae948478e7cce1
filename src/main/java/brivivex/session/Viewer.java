/*
 * Main window of a viewer for IOAPI netCDF files: a status bar and a card area holding six panels
 * that the View menu switches between. A file is opened either from the command-line argument
 * through opencdf or from File > Open. Each path closes any previous NetcdfIface and opens the new
 * one; on success it hands the new file to all six panels through their Refresh methods and shows
 * the first card. Print and View start disabled and are enabled by a successful open. currentCard
 * records the shown card so that Print knows which panel to print.
 */
package brivivex.session;

import brivivex.io.NetcdfIface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

public class Viewer
        extends Frame
        implements WindowListener, ActionListener, ItemListener, TextListener {

    String PATH = System.getProperty("user.dir")+System.getProperty("file.separator");
    /**
     * Becomes the absolute path after a successful open and null after a failed one.
     */
    String cdfilename;
    String curDir = null;
    Label status = new Label ("Status Bar");
    CardLayout Cards = new CardLayout ();
    /**
     * Index into cardName of the card now shown, from 0 to 5.
     */
    int currentCard;
    Panel dlgArea;
    /**
     * These strings serve as card keys, View menu labels and status texts at once. Their order
     * must match the dlgArea.add calls and the index checks in the Print branch.
     */
    String[] cardName
            = { "File Parameters","Global Attributes",
                "Variables","SpreadSheet" , "Line Plot", "Grid Plot" };
    ParPanel parPanel = new ParPanel ();
    AttPanel attPanel = new AttPanel ();
    VarPanel varPanel = new VarPanel ();
    DataViewer dataViewer = new DataViewer();
    LinePlot   linePlot   = new LinePlot();
    GridPlot   gridPlot   = new GridPlot();

    MenuBar mbar = new MenuBar ();
    /**
     * Null until the first open. Every later open closes the previous object before replacing it.
     */
    NetcdfIface cdfile ;

    public Viewer () {
        this("");
    }

    /**
     * The layout and menus are built and the window shown before any file is opened, so all panels
     * exist by the time they are refreshed.
     */
    public Viewer (String arg) {
        super ("IOAPI File Viewer");
        addWindowListener(this);
        cdfilename = arg;

        setLayout (new BorderLayout());
        status.setBackground(Color.lightGray);
        add("South",status);

        dlgArea = new Panel();
        add("Center",dlgArea);
        dlgArea.setLayout(Cards);

        dlgArea.add(cardName[0],parPanel);
        dlgArea.add(cardName[1],attPanel);
        dlgArea.add(cardName[2],varPanel);
        dlgArea.add(cardName[3],dataViewer);
        dlgArea.add(cardName[4],linePlot);
        dlgArea.add(cardName[5],gridPlot);

        BuildMenu();
        currentCard = 0;
        status.setText(cardName[currentCard]);
        Cards.show(dlgArea,cardName[currentCard]);

        setForeground(Color.black);
        show();
        setSize(600,400);
        setVisible(true);
        // pack resizes the frame to its children's preferred sizes, which replaces the 600x400 set
        // just above.
        pack();
        show();

        // Only a non-null name is tried. main passes null when no argument is given. The window
        // is shown first, so an error opening the file can be seen in its status bar.
        if (cdfilename != null) opencdf();
    }

    public void itemStateChanged (ItemEvent evt) {
    }

    public void textValueChanged (TextEvent evt) {
    }

    public void BuildMenu () {

        Menu mFile = new Menu("File");
        Menu mView = new Menu("View");
        Menu mHelp = new Menu("Help");

        mFile.add("Open"); mFile.add("Print"); mFile.add("Exit");
        for (int i=0; i<cardName.length; i++) mView.add(cardName[i]);
        mHelp.add("About");

        mFile.addActionListener (this);
        mView.addActionListener (this);
        mHelp.addActionListener (this);

        mbar.add (mFile);
        mbar.add (mView);
        mbar.add (mHelp);
        setMenuBar (mbar);

        // The indexes rely on menu order: menu 0 is File, its item 1 is Print, and menu 1 is View.
        mbar.getMenu(0).getItem(1).setEnabled(false);
        mbar.getMenu(1).setEnabled(false);

    }

    /**
     * Dispatches on the menu item label: Exit, Open, About and Print are handled first, and any
     * other label is treated as a View card name.
     */
    public void actionPerformed (ActionEvent evt) {

        if (evt.getActionCommand() == "Exit") {
            System.exit(0);
        } else if (evt.getActionCommand() == "Open") {

            FileDialog fdlg = new FileDialog (this, "Open", FileDialog.LOAD);
            // The dialog starts in the directory of the last file that opened successfully.
            if (curDir != null) fdlg.setDirectory(curDir);

            fdlg.show();
            // getFile is null when the dialog is cancelled, which leaves the current file and
            // panels as they are.
            if (fdlg.getFile() != null ) {
                // The old file is closed even if the new one then fails to open.
                if (cdfile != null)
                    cdfile.close();
                cdfile = new NetcdfIface(fdlg.getDirectory()+fdlg.getFile(),true);
                // Status 0 marks a successful open. The panels are refreshed in card order and the
                // view returns to the first card.
                if  (cdfile.Status() == 0) {
                    curDir = fdlg.getDirectory();
                    cdfilename = fdlg.getDirectory()+fdlg.getFile();
                    mbar.getMenu(0).getItem(1).setEnabled(true);
                    mbar.getMenu(1).setEnabled(true);
                    parPanel.Refresh(cdfile,cdfilename);
                    attPanel.Refresh(cdfile,cdfilename);
                    varPanel.Refresh(cdfile,cdfilename);
                    dataViewer.Refresh(cdfile, this);
                    linePlot  .Refresh(cdfile, this);
                    gridPlot  .Refresh(cdfile, this);
                    currentCard = 0;
                    status.setText(cardName[currentCard]);
                    Cards.show(dlgArea,cardName[currentCard]);
                } else {
                    // A failed open clears the name, disables View and shows the error for three
                    // seconds.
                    cdfilename = null;
                    mbar.getMenu(1).setEnabled(false);
                    displayError("Error opening file");
                }
            }
        } else if (evt.getActionCommand() == "About") {
            status.setText(getTitle());
        } else if (evt.getActionCommand() == "Print") {
            // The status shows the printing message during the call and reverts to the card name
            // afterwards. Cards 0 to 2 print through an AWT PrintJob tied to this frame; the
            // others use their own print().
            status.setText ("Printing "+cardName[currentCard]);
            if (currentCard == 0) parPanel.print(this);
            if (currentCard == 1) attPanel.print(this);
            if (currentCard == 2) varPanel.print(this);
            if (currentCard == 3) dataViewer.print();
            if (currentCard == 4) linePlot.print();
            if (currentCard == 5) gridPlot.print();
            status.setText(cardName[currentCard]);
        } else {
            // An unmatched label changes nothing.
            for (int i=0; i<cardName.length; i++) {
                if (evt.getActionCommand() == cardName[i]) {
                    currentCard = i;
                    status.setText(cardName[i]);
                    Cards.show(dlgArea,cardName[i]);
                    break;
                }
            }
        }
    }

    /**
     * Shows the message with a beep for three seconds, then restores the previous status text. The
     * sleep blocks the calling thread, which for menu actions is the AWT event thread. An
     * interrupt beeps again and restores the status at once.
     */
    public void displayError (String error) {
        String oldstatus = status.getText();
        status.setText(error);
        Toolkit.getDefaultToolkit().beep();
        try { Thread.sleep(3000);}
        catch (InterruptedException e) {
            Toolkit.getDefaultToolkit().beep();
        }
        status.setText(oldstatus);
    }

    /**
     * Acts only when cdfilename names an existing regular file; otherwise it returns with no
     * message. On success the name becomes absolute, and curDir becomes the file's parent so the
     * Open dialog starts there.
     */
    public void opencdf () {
        File file = new File(cdfilename);
        if (file.isFile()) {
            if (cdfile != null) cdfile.close();
            cdfile = new NetcdfIface(file.getAbsolutePath(), true);
            if  (cdfile.Status() == 0) {
                curDir = file.getAbsoluteFile().getParent();
                cdfilename = file.getAbsolutePath();
                mbar.getMenu(0).getItem(1).setEnabled(true);
                mbar.getMenu(1).setEnabled(true);
                parPanel.Refresh(cdfile,cdfilename);
                attPanel.Refresh(cdfile,cdfilename);
                varPanel.Refresh(cdfile,cdfilename);
                dataViewer.Refresh(cdfile, this);
                linePlot  .Refresh(cdfile, this);
                gridPlot  .Refresh(cdfile, this);
                currentCard = 0;
                status.setText(cardName[currentCard]);
                Cards.show(dlgArea,cardName[currentCard]);
           } else {
                cdfilename = null;
                mbar.getMenu(1).setEnabled(false);
                displayError("Error opening file");
            }
        }
    }

    /**
     * The first command-line argument, if any, is the file to open at start.
     */
    public static void main (String[] args) {
        String arg1 = null;
        if (args.length > 0) arg1 = args[0];
        new Viewer(arg1);
    }

    /**
     * Closing the window ends the program.
     */
    public void windowClosing (WindowEvent ev) {
    	setVisible(false);	// hide the Frame
    	System.exit(0);
    }

    public void windowClosed      (WindowEvent ev) {}
    public void windowOpened      (WindowEvent ev) {}
    public void windowIconified   (WindowEvent ev) {}
    public void windowDeiconified (WindowEvent ev) {}
    public void windowActivated   (WindowEvent ev) {}
    public void windowDeactivated (WindowEvent ev) {}

}
