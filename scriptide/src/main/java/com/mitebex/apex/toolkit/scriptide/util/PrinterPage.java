package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Populates one page at a time for printing.
 *
 */
public class PrinterPage implements Printable {
	
	/* default font sizes in points */
	private static final int HEADER_FONT_SIZE = 10;
	private static final int BODY_FONT_SIZE = 8;
	private static final int FOOTER_FONT_SIZE = 10;

	/** maximum number of characters to loop back when trying to find
	 * a whitespace character to split a line on */
	private static final int REVERS_LOOP_MAX = 30;
	
	/** the title of the text to print */
	private final String title;
	/** the "name" to print in the bottom left of the page */
	private final String name;
	/** the time text to print in the bottom right of the page */
	private final String time;
	/** the current page number. used to determine if the title should be
	 * printed, and drawn in the bottom middle of the page */
	private final int pageNum;
	/** the text lines to print as a list of <code>String</code> */
	private final ArrayList<String> textLines;
	
	/** the system's <code>Graphics</code> object */
	private transient Graphics graphics = null;
	/** the number of lines printed by this page */
	private transient int numLinesPrinted = 0;
	/** the logger */
	private static final Logger logger = Logger.getLogger(PrinterPage.class);
    
    /** the parts of the page number label, decoded when the class loads */
    private static final String[] messages;

    static {
        final String[] str = new String[2];
        str[0] = "*5";
        str[1] = "";
        decrypt(str);
        messages = str;
    }

	public PrinterPage(String title, String name, String time, int pageNum, ArrayList<String> textLines) {
		this.title = title;
		this.name = name;
		this.time = time;
		this.pageNum = pageNum;
		this.textLines = textLines;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		graphics = g;

		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		
		numLinesPrinted = 0;
		
		setBodyFont();
		double fontHeight = g.getFontMetrics().getHeight();
		double imageableHeight = pageFormat.getImageableHeight();
		double imageableWidth = pageFormat.getImageableWidth();
		double imageableX = pageFormat.getImageableX();
		double imageableY = pageFormat.getImageableY();

		/*
		 * Ahead of time, we create a "lower" line for page body text. The
		 * reason for this is the footer, which requires 2 lines itself
		 * besides any margin.
		 */
		double lowerY = imageableY - 2 * fontHeight + imageableHeight;

		/*
		 * Print the text body in smaller font, so we can fit more on a page. If
		 * we have a title, only fit as much on this page as will fit after the
		 * title.
		 */

		/* Only set the title for the first page */
		if (pageNum == 1) {
			setHeaderFont();
			imageableY += g.getFontMetrics().getHeight();
			double x;
			double titleWidth;
			/* Get X-axis coordinate for title. */
			titleWidth = g.getFontMetrics().stringWidth(title);
			x = imageableX + (pageFormat.getImageableWidth() - titleWidth) / 2;
			g.drawString(title, (int) x, (int) imageableY);
			/*
			 * Draw a line the width of the imageable area underneath the title
			 * to set it off.
			 */
			g.drawLine((int) imageableX, (int) (imageableY + fontHeight / 2),
					(int) (imageableX + pageFormat.getImageableWidth()),
					(int) (imageableY + fontHeight / 2));
			setBodyFont();
		}

		imageableY += fontHeight;
		
		for (int i = 0; i < textLines.size() && imageableY < lowerY; i++) {

			double w = g.getFontMetrics().stringWidth(textLines.get(i));
			int step = 0;
			int pos = 0;
			boolean splitLine = false;
			String lineToSplit = textLines.get(i);
			
			if ((imageableWidth - imageableX) <= w) {
				/*
				 * If the current string is too long in pixels to fit on a line,
				 * split it. Since splitLine is false by default, we won't add
				 * another line by mistake.
				 */
				try {
					step = (int) (lineToSplit.length() * ((imageableWidth - imageableX) / w));
					char c = lineToSplit.charAt(step);
					if (c != ' ') {
						int start = step;
						while (true) {
							if (lineToSplit.charAt(step) == ' ') { break; }
							step--;
							if (step <= (start - REVERS_LOOP_MAX)) { break; }
						} 
					}
					pos = step;
					splitLine = true;
				} catch (Exception e) { logger.error(e.toString(), e); }
			}
			
			if (splitLine == true) {
				String sub = lineToSplit.substring(pos);
				String line = lineToSplit.substring(0, pos);
				textLines.set(i, line);
				textLines.add(i + 1, sub);
			}
			
			g.drawString(textLines.get(i), (int) imageableX, (int) imageableY);
			imageableY += fontHeight;
			/* keep track of the lines we print */
			numLinesPrinted++;
			
		}

		/* footer font */
		setFooterFont();

		imageableY = (pageFormat.getImageableY() + pageFormat.getImageableHeight() - 1);
		/* draw the name in the bottom left corner */
		g.drawString(name, (int) imageableX, (int) imageableY);

		double x = imageableX;
		double realHeight = imageableX;
		
		/* get the string width so we can calculate the center spot */
		double w = g.getFontMetrics().stringWidth(messages[0] + pageNum + messages[1]);
		g.drawString(messages[0] + pageNum + messages[1], (int) (imageableX + (pageFormat.getImageableWidth() - w) / 2), (int) imageableY);
		double stringWidth = g.getFontMetrics().stringWidth(time);   
		x = (realHeight + (pageFormat.getImageableWidth() - stringWidth));
		g.drawString(time, (int) x, (int) imageableY);

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Getter for <code>numLinesPrinted</code>.
	 * @return the number of lines printed by this page
	 */
	public int getNumLinesPrinted() {
		return numLinesPrinted;
	}

	/** set the header font */
	private void setHeaderFont() {
		Font f = graphics.getFont();
		graphics.setFont(new Font(f.getFontName(), f.getStyle(), HEADER_FONT_SIZE));
	}

	/** set the body font */
	private void setBodyFont() {
		Font f = graphics.getFont();
		graphics.setFont(new Font(f.getFontName(), f.getStyle(), BODY_FONT_SIZE));
	}

	/** set the footer font */
	private void setFooterFont() {
		Font f = graphics.getFont();
		graphics.setFont(new Font(f.getFontName(), Font.ITALIC, FOOTER_FONT_SIZE));
	}

    /** decodes each string of the array in place with a repeating XOR key */
    private static void decrypt(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            char[] chars = strings[i].toCharArray();
            int value = 0;
            for (int c = 0; c < chars.length; ++c) {
                switch(c % 5) {
                    case 0: value = 7; break;
                    case 1: value = 21; break;
                    case 2: value = 13; break;
                    case 3: value = 115; break;
                    case 4: value = 123; break;
                }
                chars[c] = (char)(chars[c] ^ value);
            }

            strings[i] = new String(chars).intern();
        }
    }
}
