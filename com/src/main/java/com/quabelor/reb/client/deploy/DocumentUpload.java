/*
 * Serializable holder of the folder and file names of an upload attached to a message. The getter
 * returns the live list, so callers add names to it directly; filepath starts null and has no
 * setter here.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The files uploaded to attach to a message: the folder and the file names.
 */
public class DocumentUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filepath;
    private List<String> filenames = new ArrayList<String>();

    public DocumentUpload() {
    }

    public String getFilepath() {
        return filepath;
    }

    public List<String> getFilenames() {
        return filenames;
    }
}
