package brivivex.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
* Class to spreadsheet dislay of data in a table.
*/

public class SpreadSheet extends Dialog implements WindowListener, ActionListener
{
    private Button            Exit;
    private Button            Export;
    private SpreadSheetTable  table;
    Vector                    tabData     = new Vector();
    Vector                    tabHeadings = new Vector();
    private Frame             frame;
    
    /** Constructor */
    public SpreadSheet(Frame fr, String head, Vector data, Vector heads)
    {
        // The dialog is created modal and then switched to modeless, so showing it does not block
        // the caller.
        super(fr, head, true);
        this.setModal(false);
        // Both vectors are kept by reference and the model reads them live. Each element of data
        // must be a Vector with at least heads.size() entries, and every heading must be a String.
        tabData = data;
        tabHeadings = heads;
        this.addWindowListener(this);
        frame = fr;
        
        // The dialog starts at the owner frame's size but always at screen origin (0,0), not at
        // the frame's position.
        Rectangle scrn = fr.getBounds();
        int   w = scrn.width;
        int   h = scrn.height;
        this.setLocation(0, 0);
        this.setSize(w, h);
        bldControls();
    }
    
    
    /** Build the controls */
    private void bldControls()
    {
        // Clears earlier components so a second build does not add a second table and button
        // panel.
        this.removeAll();
        
        /** Define the data model and a table and scroll pane to display it */
        TableModel dataModel = new AbstractTableModel() 
        {
            /** Get the number of columns */
            public int getColumnCount() { return tabHeadings.size(); }
        
            /** Get the number of rows */
            public int getRowCount() { return tabData.size(); }
        
            /** Get the data value for the specified row and column */
            public Object getValueAt(int row, int col)
                { return ((Vector)tabData.elementAt(row)).elementAt(col); }
        
            /** Get the column heading for the specified column */
            public String getColumnName(int col)
                { return (String)tabHeadings.elementAt(col); }
        
            /** Get the class of the data stored in a specified column */
            public Class getColumnClass(int col)
                { return getValueAt(0,col).getClass(); }
        
            /** Return true if the cell specified by the row and column is editable */
            public boolean isCellEditable(int row, int col)
                { return false; }
        
            /** Set the value of the cell at the specified row and column */
            public void setValueAt(Object aValue, int row, int col)
            {
                // Writes into the caller's row Vector. Editing is disabled, so this runs only when
                // called directly.
                Vector rowValues = (Vector)tabData.elementAt(row);
                rowValues.setElementAt(aValue, col);
            }
        };
        // The table subclass supplies the Printable used by print().
        table = new SpreadSheetTable(dataModel);
        table.setBackground(Color.lightGray);
        table.setSelectionBackground(Color.lightGray);
        table.setSelectionForeground(Color.black);
        table.setGridColor(Color.black);
        // Preferred size allows 100 px per column and 20 px per row; for example, 5 headings and
        // 30 rows give 500 x 600.
        table.setPreferredSize(new Dimension(100*tabHeadings.size(), 20*tabData.size()));
        table.setPreferredScrollableViewportSize(new Dimension(500, 400));
        table.setAutoscrolls(true);
        table.setSelectionBackground(Color.cyan);
        table.revalidate();
        JScrollPane scrollpane = JTable.createScrollPaneForTable(table);
        scrollpane.setBackground(Color.lightGray);
        scrollpane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // With auto-resize off below, columns keep their set widths, and wide tables scroll
        // horizontally instead of being squeezed.
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        /** Set appropriate column widths */
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;
        for(int i = 0; i < tabHeadings.size(); i++)
        {
            column = table.getColumnModel().getColumn(i);
            // The same 96 px width is used for every column.
            column.setPreferredWidth(96);
            DefaultTableCellRenderer headColor = new DefaultTableCellRenderer();
            headColor.setBackground(Color.white);
            headColor.setHorizontalAlignment(SwingConstants.CENTER);
            column.setHeaderRenderer(headColor);
            // Only the first and last columns get white cells. Inner columns keep the table's
            // light gray; for example, with 4 columns, columns 0 and 3 are white.
            if (i == 0  ||  i == tabHeadings.size()-1) 
            {
                DefaultTableCellRenderer cellColor = new DefaultTableCellRenderer();
                cellColor.setBackground(Color.white);
                column.setCellRenderer(cellColor);
            }
         }
        table.revalidate();
          
        /** Add control buttons */
        Panel buttonPanel = new Panel();
        buttonPanel.setBackground(Color.white);
        
        // Both buttons report to this dialog, and actionPerformed tells them apart by object
        // identity.
        Exit = new Button("Exit");
        Exit.addActionListener(this);
        Exit.setBackground(Color.lightGray);
        Exit.setForeground(Color.black);
        buttonPanel.add(Exit);
        
        Export = new Button("Export");
        Export.addActionListener(this);
        Export.setBackground(Color.lightGray);
        Export.setForeground(Color.black);
        buttonPanel.add(Export);
            
        /** Add the elements to the main panel */
        this.add("South",buttonPanel);
        // The Dialog's default BorderLayout takes these string constraints.
        this.add("Center",scrollpane);
        
        /** Pack the frame */
        this.pack();
        
        /** Update */
        repaint();
    }
    
    
    /**  Print the spread sheet */
    public void print()
    {
        // Double buffering is turned off so the table paints straight onto the printer graphics.
        RepaintManager.currentManager(table).setDoubleBufferingEnabled(false);
        PrinterJob prn = PrinterJob.getPrinterJob();
        // The page is landscape for the job as a whole, so the printer graphics turn with it.
        PageFormat landscape = prn.defaultPage();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        prn.setPrintable(table, landscape);
        // Cancel in the print dialog prints nothing.
        if (!prn.printDialog()) return;
        try { prn.print(); } catch(Exception e){}
    }
    
    
    /** 
     * ActionListener for Buttons.
     * Process the Exit and Export button ActionEvents.
     */
    public void actionPerformed(ActionEvent evt) 
    {
	Object source = evt.getSource();
        // The checks are independent ifs; a source can match at most one of the buttons.
        if (source == Exit) 
        {
            /** Just remove the dialog */
            setVisible(false);
         }
            
        if (source == Export)
        {
            /** Create a file dialog */
            FileDialog fdlg = new FileDialog(frame, "Export", FileDialog.SAVE);
            // FileDialog is modal, so this call waits until the user picks a file or cancels.
            fdlg.show();
            // Rows end with the platform line separator.
            String crlf = System.getProperty("line.separator");
                                    
            /** Write the data */
            BufferedWriter lfn = null;
            // A null file name means the user cancelled, and nothing is written.
            if (fdlg.getFile() != null)
            {
                String filename = fdlg.getDirectory() + File.separator + fdlg.getFile();
                // If the file cannot be opened, the method returns without writing anything.
                try { lfn = new BufferedWriter(new FileWriter(filename)); }
                catch (IOException e){ return;}

                try
                {
                    /** Write column headings */
                    for(int c = 0; c < table.getColumnCount(); c++)
                    {
                        // Headings are always quoted, with inner quotes doubled, and joined by ", ".
                        // Column order follows the view, so dragged columns export in their
                        // on-screen order.
                        lfn.write("\"" + table.getColumnName(c).replace("\"", "\"\"") +  "\"");
                        if (c < table.getColumnCount()-1) lfn.write(", ");
                        else                              lfn.write(crlf);
                    }
                    
                    /** Write the data values */  
                    for(int r = 0; r < table.getRowCount(); r++)
                        for(int c = 0; c < table.getColumnCount(); c++)
                        {

                            // Every cell must be non-null, since toString is called on it. Numbers
                            // are written bare and other values quoted, with inner quotes doubled;
                            // for example, 1.5 and abc give: 1.5, "abc".
                            Object val = table.getValueAt(r,c);
                            if (val instanceof Number)  lfn.write(val.toString());
                            else                        lfn.write("\"" + val.toString().replace("\"", "\"\"") + "\"");
                            if (c < table.getColumnCount()-1) lfn.write(", "); 
                            else                              lfn.write(crlf);
                        }
                }
                // A failed write still closes the file below.
                catch (IOException e){}

                // Closing flushes the buffered writer. Without it, the tail of the file may never
                // reach disk.
                try { lfn.close(); }
                catch (IOException e){ return;}
            }     
        }
    }
    
    
    /** Handle window closing */
    public void windowClosing(WindowEvent ev)
    {
        /** Just hide the dialog and stop here */
        setVisible(false);
        // The dialog is only hidden, not disposed, so it keeps its data and can be shown again.
        return;
    }
    
    
    /** Default window operations */
    public void windowClosed(WindowEvent ev)
    {
    }
    
    
    public void windowOpened(WindowEvent ev)
    {
    }
    
    
    public void windowIconified(WindowEvent ev)
    {
    }
    
    
    public void windowDeiconified(WindowEvent ev)
    {
    }
    
    
    public void windowActivated(WindowEvent ev)
    {
    }
    
    
    public void windowDeactivated(WindowEvent ev)
    {
    }
    
    
    /******************************************************************************************/
    
    
    /**
    * Class to display number data in a table.
    * Required to get the print method to work.
    */

    protected class SpreadSheetTable extends JTable implements Printable
    {
        /** Constructor */
        SpreadSheetTable(TableModel dataModel)
        {
            super(dataModel);
        }
        
        /** Print the table onto a printer */
        public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
        {
            Graphics2D g2 = (Graphics2D)g;
            g2.setColor(Color.black);
            int fontHeight   = g2.getFontMetrics().getHeight();
            int fontDesent   = g2.getFontMetrics().getDescent();
            // One font line is held back at the bottom for the page number.
            double pageHeight  = pageFormat.getImageableHeight()-fontHeight;
            double pageWidth   = pageFormat.getImageableWidth();
            double tableWidth  =  this.getColumnModel().getTotalColumnWidth();
            double scale = 1;
            // The table is only ever shrunk, never enlarged; for example, a 1200-wide table on a
            // 600-wide page gives a scale of 0.5.
            if (tableWidth >= pageWidth) scale =  pageWidth / tableWidth;
            double headerHeightOnPage   = this.getTableHeader().getHeight()*scale;
            double tableWidthOnPage     = tableWidth*scale;
            double oneRowHeight = (this.getRowHeight() + this.getRowMargin())*scale;
            // For example, 500 usable height, a 20 header and 20 per row give 24 rows per page.
            int    numRowsOnAPage = (int)((pageHeight - headerHeightOnPage) / oneRowHeight);
            double pageHeightForTable = oneRowHeight * numRowsOnAPage;
            // For example, 50 rows at 24 per page give 3 pages. With no rows there are 0 pages, so
            // nothing is printed.
            int totalNumPages = (int)Math.ceil( (double)this.getRowCount()/numRowsOnAPage);
            if (pageIndex >= totalNumPages) return NO_SUCH_PAGE;

            // From here on, drawing coordinates start at the imageable corner.
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            if (totalNumPages > 1) 
                g2.drawString("Page: "+(pageIndex+1),((int)pageWidth/2)-35, (int)(pageHeight+fontHeight-fontDesent));
            
            // Moves down past the header, then up by the rows of earlier pages, so this page's
            // rows land under the header.
            g2.translate(0f,headerHeightOnPage);
            g2.translate(0f,-pageIndex*pageHeightForTable);

            // The clip is set before scaling, so it is in page units and admits only this page's
            // rows.
            g2.setClip(0, (int)(pageHeightForTable*pageIndex), (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(pageHeightForTable));
            g2.scale(scale,scale);
            paint(g2);
            // Undoes the scale and both shifts so the header is drawn at the imageable origin.
            g2.scale(1/scale,1/scale);
            g2.translate(0f,pageIndex*pageHeightForTable);
            g2.translate(0f, -headerHeightOnPage);
            g2.setClip(0, 0, (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(headerHeightOnPage));
            g2.scale(scale,scale);
            // The header is repainted at the top of every page.
            this.getTableHeader().paint(g2);

            return Printable.PAGE_EXISTS;
        }
    }
    

}
