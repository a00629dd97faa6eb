/*
 * Produces an XML form of a workspace script that adds the script's file contents to what the
 * parent node writes. The constructor copies every stored property from an existing script node,
 * so the export reads the same code file with the same encoding. The string form of toXML renders
 * into memory through the Writer form, which writes the parent XML first and then appends tags
 * wrapping the quoted file body.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.TextUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Provides an XML representation that includes the script contents
 */
class WSExportScriptNode extends WSScriptNode {

    private static final long serialVersionUID = 6063468986026319470L;



	private static final String[] STRINGS = {
    	decode(""),
    	decode(""),
    	decode(""),
    	decode("")
    };

    /**
     * Name, notes, type, code path, encoding and last-validated date are all taken from the given
     * node.
     */
    public WSExportScriptNode(WSScriptNode script) {
    	super(script.getName(), script.getNotes(), script.getType(), script.getCodePath(), script.getEncoding(), script.getLastValidated());
    }

    public String toXML() {
    	StringWriter out = new StringWriter();
    	try {
    		// An IOException from reading the code file is rethrown unchecked, keeping only its
    		// message.
    		toXML(out);
    	} catch (IOException ex) {
    		throw StandardExceptions.newInstance(RuntimeException.class, ex.getMessage());
    	}
    	return out.toString();
    }

    public void toXML(Writer out) throws IOException {
    	// The parent writes straight to out before this method buffers out, so the parent's output
    	// comes first.
    	super.toXML(out);
    	BufferedWriter bw = new BufferedWriter(out);
    	bw.write("");
    	
    	bw.write(Localization.getXMLTag(STRINGS[3]));
    	bw.write("");
    	bw.write(STRINGS[1]);
    	String encoding = getEncoding();
    	// The reader uses the encoding stored on the node and is closed in the finally block even
    	// when copying fails.
    	BufferedReader read = FileUtilities.getFileReader(getCodePath(), encoding);
    	try {
    		boolean quote = true;
    		TextUtilities.copy(read, bw, quote);
    	} finally {
    		read.close();
    	}
    	bw.write(STRINGS[0]);
    	bw.write(STRINGS[2]);
    	bw.write(Localization.getXMLTag(STRINGS[3]));
    	bw.write("");
    	// The buffer is flushed rather than closed, so the caller's writer stays open.
    	bw.flush();
    }

    /*
     * Decodes an obfuscated literal by XOR-ing each character with a key that rotates over five values
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its index mod 5; for example, index 7 gives
        // 7 % 5 = 2, so key 112.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
