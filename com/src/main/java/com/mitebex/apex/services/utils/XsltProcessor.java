/*
 * Compiles one XSL stylesheet from a stream into Templates once, in the constructor, then turns
 * each XML string into the transformed output string. Each process call makes its own Transformer
 * from the shared Templates, because Templates may be shared between threads while a Transformer
 * may not.
 */
package com.mitebex.apex.services.utils;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies a compiled XSL stylesheet to XML text.
 */
public class XsltProcessor {

    private final Templates templates;

    public XsltProcessor(InputStream stylesheet) throws TransformerConfigurationException {
        // Errors in the stylesheet show up here as TransformerConfigurationException rather than
        // on each process call.
        templates = TransformerFactory.newInstance().newTemplates(new StreamSource(stylesheet));
    }

    public String process(String xml) throws TransformerException {
        StringWriter result = new StringWriter();
        templates.newTransformer().transform(new StreamSource(new StringReader(xml)), new StreamResult(result));
        return result.toString();
    }
}
