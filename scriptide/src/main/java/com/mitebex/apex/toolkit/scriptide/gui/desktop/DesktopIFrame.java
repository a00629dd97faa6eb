package com.mitebex.apex.toolkit.scriptide.gui.desktop;

import com.mitebex.apex.toolkit.scriptide.datamodel.config.ConfigModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopScriptFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.gui.editor.Editor;
import com.mitebex.apex.toolkit.scriptide.gui.editor.SyntaxStyledDocument;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.tree.TreeNode;

/**
 * Represents a generic internal frame of the desktop holding the editor for
 * one file.
 *
 */
public abstract class DesktopIFrame extends JInternalFrame {

    private DesktopFile file;
    private Editor editor;

    private Position position;

    private static final String layoutConstraint;

    static {
        layoutConstraint = decode("");
    }

    // reverses the XOR masking applied to the string constant
    private static String decode(String s) {

        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            int mask;
            switch (i % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 115;
                    break;
                default:
                    mask = 77;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Creates a new instance of DesktopIFrame
     * 
     * @precondition <code>f != null</code>
     * @precondition <code>config != null</code>
     */
    protected DesktopIFrame(DesktopFile f, ConfigModel config) throws IOException {

        super("", true, true, true);

        int flag = DesktopView.z;

        Validator.nonnull(f);
        Validator.nonnull(config);

        this.file = f;
        this.file.setConfig(config);

        editor = createEditor(f.getDoc(), config);

        setLayout(new BorderLayout());
        add(editor.getComponent(), layoutConstraint);

        updateTitle();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        if (Node.z) {
            flag++;
            DesktopView.z = flag;
        }
    }

    /**
     * @precondition none.
     * @postcondition return == file
     */
    public DesktopFile getFile() {

        return file;
    }

    /**
     * Editor for the attached file Document.
     * 
     * @precondition none.
     */
    public Editor getEditor() {

        return editor;
    }

    /**
     * Sets the window's title to reflect the file being displayed in that window.
     * If it is a <code>DesktopScriptFile</code>, the title is built from the
     * titles of the workspace items above its script. Otherwise the file name
     * is used.
     */
    public void updateTitle() {

        final int flag = DesktopView.z;

        if (file instanceof DesktopScriptFile) {

            DesktopScriptFile scriptFile = (DesktopScriptFile) file;

            StringBuffer fullWorkspacePath = new StringBuffer();
            TreeNode curNode = scriptFile.getScript();
            // climb tree and insert each item's title onto fullWorkspacePath
            while (curNode != null) {

                if (curNode instanceof WSItem) {
                    fullWorkspacePath.insert(0, ((WSItem) curNode).getTitleString());
                }

                curNode = curNode.getParent();

                if (flag != 0)
                    break;
            }

            if (file.isOutdated()) {

                setTitle(fullWorkspacePath.toString() + "");

                if (flag != 0)
                    setTitle(fullWorkspacePath.toString());

            } else {

                setTitle(fullWorkspacePath.toString());
            }

            if (flag == 0)
                return;
        }

        // this case occurs only if not instanceof DesktopScriptFile
        if (file.isOutdated()) {

            setTitle(file.getName() + "");

            if (flag == 0)
                return;
        }

        setTitle(file.getName());
    }

    /**
     * Returns the position of this particular iframe.
     * 
     * @precondition none
     */
    public Position getPosition() {

        return position;
    }

    /**
     * Sets the position for this iframe.
     * 
     * @postcondition <code>this.getPosition() == pos</code>
     */
    public void setPosition(Position pos) {

        this.position = pos;
    }

    /**
     * Creates and returns a new editor appropriate for the type of file that
     * this iframe contains.
     * 
     * @return a new editor appropriate for our <code>DesktopFile</code> type.
     */
    protected abstract Editor createEditor(SyntaxStyledDocument doc, ConfigModel config);
}
