/*
 * A radio menu item that carries the desktop file it stands for, labelled with the file's name as
 * it was when the item was created.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;

import javax.swing.JRadioButtonMenuItem;

/**
 * A menu item for an open desktop file.
 */
public class FileItem extends JRadioButtonMenuItem {
    private static final long serialVersionUID = 1L;

    private final DesktopFile file;

    public FileItem(DesktopFile file) {
        super(file.getName());
        this.file = file;
    }

    public DesktopFile getFile() {
        return file;
    }
}
