/*
 * Prints a desktop file's document on the default print service as a series of print jobs, one per
 * page. The whole text is split into lines, and each PrinterPage is handed all lines not yet
 * printed. The count it reports as printed decides where the next page starts. The timestamp is
 * taken once, so every page shows the same time.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Prints the text of a desktop file on the default printer, one
 * {@link PrinterPage} a page.
 */
public class PrintUtility {

    /**
     * Prints the document of the file under the given title.
     *
     * @throws PrintException if there is no printer or printing fails
     */
    public void print(String title, DesktopFile file) throws PrintException {
        Validator.nonnull(file);
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        if (service == null) {
            throw new PrintException(StandardMessages.newInstance("printutility_NoPrinter"));
        }
        Document doc = file.getDoc();
        String text;
        try {
            text = doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            throw new PrintException(e);
        }
        String time = Settings.getTimestampFormat().format(new Date());
        // The -1 limit keeps trailing empty strings, so "a\n" yields ["a", ""]. Even an empty
        // document gives one line and so at least one page.
        ArrayList<String> lines = new ArrayList<String>(Arrays.asList(text.split("\n", -1)));
        int pageNum = 1;
        while (!lines.isEmpty()) {
            PrinterPage page = new PrinterPage(title, file.getName(), time, pageNum, lines);
            DocPrintJob job = service.createPrintJob();
            job.print(new SimpleDoc(page, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null), null);
            int printed = page.getNumLinesPrinted();
            // A page that fits no line would otherwise repeat forever with the same lines, so the
            // loop ends here.
            if (printed == 0) {
                break;
            }
            lines = new ArrayList<String>(lines.subList(printed, lines.size()));
            pageNum++;
        }
    }
}
