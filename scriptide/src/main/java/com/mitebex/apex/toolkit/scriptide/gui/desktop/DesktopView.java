/*
 * Keeps a map from desktop files to internal frames in step with the desktop model: every model
 * event and every workspace tree event calls update, which opens frames for new files, disposes
 * frames of dropped files, retitles the rest and brings the selected file's frame forward. User
 * actions travel back through the controller: activating a frame selects its file, closing asks to
 * close it, and editing its document marks it outdated. Frames take cascade slots from
 * freePosition, and the tiling methods rearrange them in a grid.
 */
package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListEvent;
import com.mitebex.apex.toolkit.scriptide.datamodel.SelectableListListener;
import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The desktop showing one internal frame an open file of the desktop model.
 * It follows the model: frames are opened, closed, selected and retitled
 * as the model changes, and the user's frame actions go to the controller.
 */
public class DesktopView extends JDesktopPane {
    private static final long serialVersionUID = 1L;

    public static int z = 0;

    private DesktopModel dt;
    private ConfigModel cfg;
    private DesktopController dtCtrl;
    private JFrame parent;
    /**
     * Insertion order is opening order, so tiling places frames in the order they were opened; the
     * keys are also how update tells which files already have a frame.
     */
    private final Map<DesktopFile, DesktopIFrame> frames = new LinkedHashMap<DesktopFile, DesktopIFrame>();

    public DesktopView(DesktopModel dt, ConfigModel cfg, WorkspaceModel ws, DesktopController dtCtrl,
            JFrame parent) {
        Validator.nonnull(dt);
        Validator.nonnull(cfg);
        Validator.nonnull(ws);
        Validator.nonnull(dtCtrl);
        Validator.nonnull(parent);
        this.dt = dt;
        this.cfg = cfg;
        this.dtCtrl = dtCtrl;
        this.parent = parent;

        dt.addSelectableListListener(new DesktopListener());
        ws.getTreeModel().addTreeModelListener(new WorkspaceListener());
        // Syncs once at construction so files already in the model get frames before any event
        // arrives.
        update();
    }

    /** Returns the frame of the given file, or null. */
    public DesktopIFrame getInternalFrame(DesktopFile f) {
        return frames.get(f);
    }

    /** Tiles the frames in a grid. */
    public void tile() {
        int n = frames.size();
        if (n == 0) {
            return;
        }
        // Example: 5 frames give cols = ceil(sqrt(5)) = 3 and rows = (5 + 2) / 3 = 2, a 3 by 2
        // grid with one cell empty.
        int cols = (int) Math.ceil(Math.sqrt(n));
        // Integer ceiling division, so every frame gets a row.
        int rows = (n + cols - 1) / cols;
        arrange(cols, rows);
    }

    /** Stacks the frames from top to bottom, each as wide as the desktop. */
    public void tileHorizontally() {
        arrange(1, frames.size());
    }

    /** Places the frames side by side, each as high as the desktop. */
    public void tileVertically() {
        arrange(frames.size(), 1);
    }

    private void arrange(int cols, int rows) {
        // An empty desktop gives zero columns or rows; returning here also keeps the divisions
        // below from dividing by zero.
        if (cols == 0 || rows == 0) {
            return;
        }
        Dimension min = Settings.getMinTileSize();
        // Cells never shrink below the minimum tile size; a 900 pixel wide desktop with 3 columns
        // gives 300 wide cells unless the minimum is larger, in which case the grid extends past
        // the visible area.
        int w = Math.max(getWidth() / cols, min.width);
        int h = Math.max(getHeight() / rows, min.height);
        int i = 0;
        for (DesktopIFrame frame : frames.values()) {
            try {
                // Maximized or iconified frames are restored first so the bounds below take
                // effect; a vetoed change leaves that frame as it was.
                frame.setMaximum(false);
                frame.setIcon(false);
            } catch (PropertyVetoException e) {
                // the frame keeps its state
            }
            // Row-major placement: frame i goes to column i % cols and row i / cols, so with 3
            // columns the fifth frame (i = 4) lands in column 1 of row 1.
            frame.setBounds((i % cols) * w, (i / cols) * h, w, h);
            i++;
        }
    }

    /** Brings the frames in line with the desktop model. */
    private void update() {
        Set<DesktopFile> files = new HashSet<DesktopFile>();
        // Collects the model's files for the removal step below and opens a frame for each file
        // that has none; a file whose frame failed to open is tried again on the next update.
        for (Enumeration<?> e = dt.getFiles(); e.hasMoreElements();) {
            DesktopFile file = (DesktopFile) e.nextElement();
            files.add(file);
            if (!frames.containsKey(file)) {
                open(file);
            }
        }
        // Files that still have a frame but are no longer in the model lose it; the frame is taken
        // out of the map and disposed.
        List<DesktopFile> closed = new ArrayList<DesktopFile>(frames.keySet());
        closed.removeAll(files);
        for (DesktopFile file : closed) {
            frames.remove(file).dispose();
        }
        for (DesktopIFrame frame : frames.values()) {
            // Every remaining frame is retitled, since any event, workspace renames included, may
            // have changed a file's name or state.
            frame.updateTitle();
        }
        // The selection is only acted on when its file has a frame, which is not so when opening
        // that frame failed.
        if (dt.hasSelection() && frames.containsKey(dt.getSelection())) {
            DesktopIFrame frame = frames.get(dt.getSelection());
            try {
                // Deiconifies before selecting so the selected frame is visible, not just active.
                frame.setIcon(false);
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                // the frame keeps its state
            }
            frame.toFront();
        }
    }

    private void open(final DesktopFile file) {
        DesktopIFrame frame;
        try {
            // A frame that cannot be built is reported without stopping the update; the file stays
            // without a frame.
            frame = new ScriptIFrame(file, cfg);
        } catch (Exception e) {
            ErrorHandler.nonfatalInform(parent, e);
            return;
        }
        // The slot is taken before the frame enters the map, so freePosition only sees the frames
        // already open.
        frame.setPosition(freePosition());
        Dimension delta = Settings.getDesktopFrameDelta();
        int index = frame.getPosition().getIndex();
        // Cascade offset: slot 2 with a frame delta of (20, 20) starts at (40, 40), and each frame
        // starts at the configured default size.
        frame.setBounds(index * delta.width, index * delta.height,
            Settings.getDesktopFrameSize().width, Settings.getDesktopFrameSize().height);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                // Skips the controller when the file is already selected (compared by identity),
                // so the activation caused by update's own setSelected does not send a redundant
                // select back.
                if (!dt.hasSelection() || dt.getSelection() != file) {
                    dtCtrl.select(file);
                }
            }

            public void internalFrameClosing(InternalFrameEvent e) {
                // The controller decides; the frame is disposed only by update, once the file has
                // left the model.
                dtCtrl.close(file);
            }
        });
        file.getDoc().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                // style changes leave the text as it is
            }

            private void changed() {
                // The listener stays on the document after its frame is disposed, so the map check
                // ignores edits of closed files; the isOutdated check sends setOutdated only on
                // the first edit.
                if (frames.containsKey(file) && !file.isOutdated()) {
                    dtCtrl.setOutdated(file, true);
                }
            }
        });
        frames.put(file, frame);
        add(frame);
        frame.setVisible(true);
    }

    /** Returns the lowest cascade slot no frame holds. */
    private Position freePosition() {
        // Example: with slots 0, 1 and 3 in use the loop returns slot 2, so the slot of a closed
        // frame is reused first.
        Set<Integer> used = new HashSet<Integer>();
        for (DesktopIFrame frame : frames.values()) {
            used.add(Integer.valueOf(frame.getPosition().getIndex()));
        }
        int index = 0;
        while (used.contains(Integer.valueOf(index))) {
            index++;
        }
        return new Position(index);
    }

    /**
     * Every kind of change triggers a full update instead of being handled per event, so the view
     * always reflects the whole model.
     */
    private class DesktopListener implements SelectableListListener<DesktopFile> {
        public void itemAdded(SelectableListEvent<DesktopFile> e) {
            update();
        }

        public void itemRemoved(SelectableListEvent<DesktopFile> e) {
            update();
        }

        public void itemChanged(SelectableListEvent<DesktopFile> e) {
            update();
        }

        public void itemSelected(SelectableListEvent<DesktopFile> e) {
            update();
        }

        public void selectionCleared(SelectableListEvent<DesktopFile> e) {
            update();
        }
    }

    /**
     * Workspace tree changes can affect the files shown, so they also trigger update, which
     * refreshes the frame titles among other things.
     */
    private class WorkspaceListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            update();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            update();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            update();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            update();
        }
    }
}
