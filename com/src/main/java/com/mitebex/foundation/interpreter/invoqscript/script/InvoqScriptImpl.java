package com.mitebex.foundation.interpreter.invoqscript.script;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Holds a script read from its document, whose root's first child holds the
 * script's attributes.
 */
public class InvoqScriptImpl implements InvoqScript, Serializable {
    private static final long serialVersionUID = -7470802290587302432L;

    private String name;

    @Override
    public void initialize(String xml) {
        try {
            Document doc = new SAXBuilder().build(new StringReader(xml));
            Element root = doc.getRootElement();
            Element script = (Element) root.getChildren().get(0);
            // the attribute order of the document: package, name, id, type, revision
            name = script.getAttributes().size() > 1
                    ? ((org.jdom.Attribute) script.getAttributes().get(1)).getValue() : null;
        } catch (JDOMException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
