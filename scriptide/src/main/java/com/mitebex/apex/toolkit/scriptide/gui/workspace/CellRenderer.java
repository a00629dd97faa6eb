package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <p>
 * This implementation of <code>TreeCellRenderer</code> is responsible for fully rendering the configurable items
 * of an individual node in the workspace tree.
 * <p>
 * It supports the following configurable items:
 * <ul>
 * <li>Label Text
 * <li>Label Font
 * <li>Text Color
 * </ul>
 * 
 */
class CellRenderer extends DefaultTreeCellRenderer {
    private WorkspaceModel ws;
    private DesktopModel dt;
    
    private static final String SEPARATOR = decode("");
    
    /**
     * Instantiate a new <code>CellRenderer</code>
     * 
     * @param ws the current <code>workspace</code> model
     * @param dt the current <code>desktop</code> model
     */
    public CellRenderer(WorkspaceModel ws, DesktopModel dt) {
        this.ws = ws;
        this.dt = dt;
    }
    
    /**
     * <p>
     * Implementation of the <code>TreeCellRenderer</code> interface. This implementation inspects which type of
     * <code>JTree</code> node we are rendering and sets the text and other relevant decorations (e.g. color, font, etc.)
     * as appropriate.
     **  This method is called each time a node needs to be rendered.
     **  
     * @param tree the <code>JTree</code> we are rendering
     * @param value the node value to render
     * @param selected whether the node is currently selected
     * @param expanded whether the node is currently expanded
     * @param leaf whether the node is a leaf node
     * @param row the row number we're rendering into
     * @param hasFocus whether the row has focus or not
     * @return the rendered component
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, 
                                                  int row, boolean hasFocus) {
        boolean flag = WorkspaceController.z;
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        setColor((WSItem) value);
        setFont((WSItem) value);
        
        if (value instanceof WSRoot) {
            configure(tree, (WSRoot) value, selected, expanded, leaf, row, hasFocus);
            if (!flag) {
                return this;
            }
        }
        if (value instanceof WSOrganization) {
            configure(tree, (WSOrganization) value, selected, expanded, leaf, row, hasFocus);
            if (!flag) {
                return this;
            }
        }
        if (value instanceof WSScriptPackage) {
            configure(tree, (WSScriptPackage) value, selected, expanded, leaf, row, hasFocus);
            if (!flag) {
                return this;
            }
        }
        if (value instanceof WSPackageVersion) {
            configure(tree, (WSPackageVersion) value, selected, expanded, leaf, row, hasFocus);
            if (!flag) {
                return this;
            }
        }
        if (value instanceof WSScriptType) {
            configure(tree, (WSScriptType) value, selected, expanded, leaf, row, hasFocus);
            if (!flag) {
                return this;
            }
        }
        if (value instanceof WSScript) {
            configure(tree, (WSScript) value, selected, expanded, leaf, row, hasFocus);
        }
        return this;
    }
    
    /** Configure the tree node for WSRoot instances. */
    private void configure(JTree tree, WSRoot value, boolean selected, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) {
        setText(value.getName());
    }
    
    /** Configure the tree node for WSOrganization instances. */
    private void configure(JTree tree, WSOrganization value, boolean selected, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) {
        setText(value.getName());
    }
    
    /** Configure the tree node for WSScriptPackage instances. */
    private void configure(JTree tree, WSScriptPackage value, boolean selected, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) {
        setText(value.getName() + SEPARATOR +
               value.getType().toString() + ")");
    }
    
    /** Configure the tree node for WSPackageVersion instances. */
    private void configure(JTree tree, WSPackageVersion value, boolean selected, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) {
        setText(value.getName());
    }
    
    /** Configure the tree node for WSScriptType instances. */
    private void configure(JTree tree, WSScriptType value, boolean selected, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) {
        setText(value.getType().toString());
    }
    
    /**
     * Configure the tree node for WSScript instances.
     * 
     * A script marked as outdated has a trailing asterisk added to the label.
     */
    private void configure(JTree tree, WSScript value, boolean selected, boolean expanded, boolean leaf, 
                           int row, boolean hasFocus) {
        if (dt.contains(value)) {
            if (dt.find(value).isOutdated()) {
                setText(value.getName() + "*");
                if (!WorkspaceController.z) {
                    return;
                }
            }
        }
        setText(value.getName());
    }
    
    private void setColor(WSItem value) {
        if (ws.isValidated(value)) {
        	setForeground(Settings.getValidatedColor());
        	if (!WorkspaceController.z) {
        		return;
        	}
        }
        setForeground(Settings.getUnvalidatedColor());
    }
    
    private void setFont(WSItem value) {
        if (dt.containsOutdated(ws.getScripts(value))) {
            setFont(Settings.getWorkspaceTreeOutdatedFont());
            if (!WorkspaceController.z) {
                return;
            }
        }
        setFont(Settings.getWorkspaceTreeFont());
    }
    
    /** Unmask a string constant by XOR-ing each character with a repeating five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
