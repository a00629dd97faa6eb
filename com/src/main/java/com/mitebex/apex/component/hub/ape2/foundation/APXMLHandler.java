/*
 * Walks a message with a SAX parser and copies its parts into the APMessage by position, not by
 * element name. depth counts nesting and section counts the root's children. headerField counts
 * the elements closed in the first child. Character data collects in text and is read when a
 * third-level element closes. Because parse resets the counters held in fields, one handler serves
 * one parse at a time.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an APEX XML message into an {@link APMessage}, by the structure of the message:
 * <pre>
 * &lt;root transactionId&gt;
 *   &lt;header&gt;&lt;method&gt;...&lt;/method&gt;&lt;subclass&gt;...&lt;/subclass&gt;&lt;/header&gt;
 *   &lt;data&gt;&lt;tag type="..."&gt;value&lt;/tag&gt;...&lt;/data&gt;
 * &lt;/root&gt;
 * </pre>
 * The numeric attribute of the root is the transaction id; the first element of the header is the
 * method, the second the subclass; each element of the data part is a data tag with its type.
 */
public class APXMLHandler extends DefaultHandler
{
    private APMessage message;
    private int depth;
    /**
     * The first second-level element counts as the header whatever its name; every later one is
     * treated as data.
     */
    private int section;
    private int headerField;
    private String tagType;
    private StringBuilder text = new StringBuilder();

    public void parse(XMLReader parser, APMessage aMessage, String xml) throws APXMLException
    {
        message = aMessage;
        depth = 0;
        section = 0;
        parser.setContentHandler(this);
        // DefaultHandler's error and warning do nothing while its fatalError throws, so only fatal
        // parse errors end up as APXMLException.
        parser.setErrorHandler(this);
        try {
            parser.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw new APXMLException(e.toString());
        } catch (IOException e) {
            throw new APXMLException(e.toString());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        depth++;
        // Clearing at every start means an element nested inside a third-level one discards the
        // text gathered before it.
        text.setLength(0);
        if (depth == 1) {
            for (int i = 0; i < attributes.getLength(); i++) {
                String value = attributes.getValue(i).trim();
                // One to nine digits after trimming, so the value fits an int (at most
                // 999,999,999). " 42 " sets "42", a ten-digit value is skipped, and if several
                // attributes qualify the last one wins.
                if (value.matches("\\d{1,9}")) {
                    message.setTransactionId(value);
                }
            }
        } else if (depth == 2) {
            section++;
            headerField = 0;
        } else if (depth == 3) {
            // Only the first attribute is read, whatever its name.
            tagType = attributes.getLength() > 0 ? attributes.getValue(0) : null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        if (depth == 3) {
            String value = text.toString().trim();
            if (section == 1) {
                headerField++;
                // Header elements beyond the second are counted but ignored.
                if (headerField == 1) {
                    message.setMethod(value);
                } else if (headerField == 2) {
                    message.setMethodSubclass(value);
                }
            } else if (tagType != null) {
                // Uses the qualified name as the tag name; a data element named severity with
                // type="text" and content high calls setDataTag("severity", "high", "text").
                message.setDataTag(qName, value, tagType);
            } else {
                message.setDataTag(qName, value);
            }
        }
        text.setLength(0);
        depth--;
    }
}
