/*
 * Owns a workspace tree under a WSRootNode, together with the DefaultTreeModel that displays it
 * and the current selection. Creation, grafting and update methods first settle each name among
 * its siblings with checkName under a DuplicatePolicy, then insert or report the node through the
 * tree model. Saving walks the tree, writing each node's properties before its children's
 * elements. Loading reverses this by splitting child elements into properties and items by tag
 * name. Script code lives in prefixed, suffixed files in the workspace directory; newCodeFile
 * creates them, and cleanup removes them once no script refers to them.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Node;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersionNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptPackageNode;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The workspace: a tree of organizations, script packages, package versions,
 * script types and scripts whose code is kept in files. Every change goes
 * through the tree model, so its listeners see it. The workspace is saved as
 * XML, one element an item holding the item's properties and its children.
 */
public class WorkspaceModel {

    private static final String ROOT_NAME = "Workspace";
    private static final String TAG_ROOT = "workspace";
    private static final String TAG_ORGANIZATION = "organization";
    private static final String TAG_PACKAGE = "scriptpackage";
    private static final String TAG_VERSION = "packageversion";
    private static final String TAG_TYPE = "scripttype";
    private static final String TAG_SCRIPT = "script";
    /**
     * Tags that mark a child element as an item. Any other child element is taken as a property,
     * so no property may be written under one of these names.
     */
    private static final List<String> NODE_TAGS = java.util.Arrays.asList(
            TAG_ORGANIZATION, TAG_PACKAGE, TAG_VERSION, TAG_TYPE, TAG_SCRIPT);

    /**
     * Fixed for the model's life, so the tree model always shows this same root.
     */
    private final WSRootNode root;
    private final DefaultTreeModel treeModel;
    /**
     * Set only by callers. Removing the selected item, or any item above it, resets it to null.
     */
    private WSItem selection;

    /** Creates an empty workspace. */
    public WorkspaceModel() {
        root = new WSRootNode(ROOT_NAME);
        treeModel = new DefaultTreeModel(root);
    }

    /**
     * Reads a workspace file.
     *
     * @param file the file to read
     * @param type <code>export</code> if the file holds the code of its
     *            scripts, which then goes to new code files
     * @throws IOException if the file can't be read or isn't a workspace
     */
    public WorkspaceModel(File file, FileType type) throws IOException {
        Validator.filePath(file);
        Element element;
        try {
            // Any parser or configuration failure is rethrown as IOException with the same message
            // and cause, so callers handle one exception type.
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        // Checked before anything is built, so a file of another XML kind fails before any code
        // file is written.
        if (!TAG_ROOT.equals(element.getTagName())) {
            throw new IOException("Not a workspace file: " + file);
        }
        // The root's own properties are kept apart from its item elements. Children are then added
        // directly, before the tree model exists, so no listener sees the load.
        root = new WSRootNode(properties(element));
        readChildren(root, element, type);
        treeModel = new DefaultTreeModel(root);
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    public WSRoot getRoot() {
        return root;
    }

    public void select(WSItem item) {
        selection = item;
    }

    public void clearSelection() {
        selection = null;
    }

    public WSItem getSelection() {
        return selection;
    }

    /** Writes the workspace; scripts refer to their code files. */
    public void save(File file, String encoding) throws IOException {
        write(file, encoding, false);
    }

    /** Writes the workspace with the code of its scripts. */
    public void export(File file, String encoding) throws IOException {
        write(file, encoding, true);
    }

    /** Deletes the code files of the workspace directory that no script uses. */
    public void cleanup() throws IOException {
        Set<File> used = new HashSet<File>();
        // Paths are made absolute on both sides because File equality compares path strings, so a
        // relative and an absolute path to the same file would not match.
        for (Enumeration<WSScript> e = getScripts(root); e.hasMoreElements();) {
            used.add(e.nextElement().getCodePath().getAbsoluteFile());
        }
        // listFiles returns null when the directory is missing or unreadable, and the loop then
        // does nothing.
        File[] files = Settings.getWorkspaceDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i].getAbsoluteFile();
            // Only files named with the settings' script prefix and suffix, as newCodeFile creates
            // them, are candidates. The first file that can't be deleted stops the loop with an
            // IOException, and later files stay in place.
            if (file.isFile() && file.getName().startsWith(Settings.getScriptPrefix())
                    && file.getName().endsWith(Settings.getScriptSuffix()) && !used.contains(file)
                    && !file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }

    public boolean hasOrganization(String name) {
        return getOrganization(name) != null;
    }

    /** @return the organization of the given name, null if there is none */
    public WSOrganization getOrganization(String name) {
        // findChild matches the exact name, case included, unlike the case-insensitive duplicate
        // check, so "Sales" won't find an organization named "SALES".
        return (WSOrganization) findChild(root, name);
    }

    public boolean hasScriptPackage(String organization, String name) {
        WSOrganization org = getOrganization(organization);
        return org != null && findChild(org, name) != null;
    }

    /**
     * @param organization an organization of this or another workspace, found
     *            here by its name
     * @return the package of the given name, null if there is none
     */
    public WSScriptPackage getScriptPackage(WSOrganization organization, String name) {
        // Lookup goes by name, so an organization from another workspace resolves to its namesake
        // here; null means there is none.
        WSOrganization org = getOrganization(organization.getName());
        return org == null ? null : (WSScriptPackage) findChild(org, name);
    }

    /** @return the script type of the version, added if it is missing */
    public WSScriptType getScriptType(WSPackageVersion version, ScriptType type) {
        // Every child of a version must be a WSScriptType for this cast; the first child with the
        // same type is returned.
        for (int i = 0; i < version.getChildCount(); i++) {
            WSScriptType child = (WSScriptType) version.getChildAt(i);
            if (child.getType() == type) {
                return child;
            }
        }
        WSScriptTypeNode child = new WSScriptTypeNode(type);
        // A missing type is appended as the last child through the tree model, so this getter can
        // change the tree and notify listeners.
        treeModel.insertNodeInto(child, version, version.getChildCount());
        return child;
    }

    /** @return the scripts of the item and all items below it */
    public Enumeration<WSScript> getScripts(WSItem item) {
        Vector<WSScript> scripts = new Vector<WSScript>();
        if (item != null) {
            // The preorder walk includes the item itself, so a script passed in is returned alone.
            // The returned list is a snapshot and doesn't follow later tree changes.
            for (Enumeration<?> e = ((DefaultMutableTreeNode) item).preorderEnumeration(); e.hasMoreElements();) {
                Object node = e.nextElement();
                if (node instanceof WSScript) {
                    scripts.add((WSScript) node);
                }
            }
        }
        return scripts.elements();
    }

    /** @return whether every script of the item was validated since its code last changed */
    public boolean isValidated(WSItem item) {
        for (Enumeration<WSScript> e = getScripts(item); e.hasMoreElements();) {
            WSScript script = e.nextElement();
            Date validated = script.getLastValidated();
            // Times are compared in whole seconds. For example, validated at 10500 ms and modified
            // at 10900 ms both give 10, which counts as validated. A new script's Date(0) gives 0,
            // earlier than any file written since 1970, so it counts as unvalidated. One
            // unvalidated script makes the whole item false, and an item with no scripts gives
            // true.
            if (validated == null || validated.getTime() / 1000 < script.getCodePath().lastModified() / 1000) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return a new root holding a copy of the item with all items below it
     *         and copies of the items above it, each without other children
     */
    public WSRoot getBranch(WSItem item) {
        // The item's subtree is copied deeply, then each ancestor is wrapped around it in turn up
        // to the top. The topmost ancestor must be a WSRoot for the final cast to succeed; an item
        // that is the root is just copied.
        Node branch = copy((Node) item);
        for (TreeNode parent = item.getParent(); parent != null; parent = parent.getParent()) {
            // clone gives a copy without children, so each ancestor copy keeps only the path down
            // to the item and none of its other children.
            Node copy = (Node) ((Node) parent).clone();
            copy.add(branch);
            branch = copy;
        }
        return (WSRoot) branch;
    }

    public WSOrganization createOrganization(int index, Integer id, String name, DuplicatePolicy policy) {
        // The id must not be null, since it is unboxed. The name is checked among the root's
        // children before the node is made, so a refused name creates nothing.
        WSOrganizationNode org = new WSOrganizationNode(id.intValue(), checkName(root, null, name, policy));
        treeModel.insertNodeInto(org, root, index);
        return org;
    }

    public WSScriptPackage createScriptPackage(WSOrganization parent, int index, String name,
            ScriptPackageType type, String description, DuplicatePolicy policy) {
        // The index is a position among the parent's children; one outside 0 to the child count
        // makes insertNodeInto throw.
        WSScriptPackageNode pkg = new WSScriptPackageNode(checkName(parent, null, name, policy), type, description);
        treeModel.insertNodeInto(pkg, parent, index);
        return pkg;
    }

    public WSPackageVersion createPackageVersion(WSScriptPackage parent, int index, Long revision,
            String version, ScriptPackageVersionStatus status, String notes, DuplicatePolicy policy) {
        // The version label is the name checked among siblings. The new version takes its package
        // type from the parent package rather than from an argument.
        WSPackageVersionNode node = new WSPackageVersionNode(revision, checkName(parent, null, version, policy),
                status, notes, parent.getType());
        treeModel.insertNodeInto(node, parent, index);
        return node;
    }

    /**
     * Adds a script that was never validated.
     *
     * @param path the code file, null for a new empty file in the workspace directory
     */
    public WSScript createScript(WSScriptType parent, int index, String name, String notes, File path,
            String encoding, DuplicatePolicy policy) throws IOException {
        // The name is checked first, so the error policy refuses before any code file is created.
        String free = checkName(parent, null, name, policy);
        // Date(0) marks the script as never validated, which isValidated then reports as false.
        WSScriptNode script = new WSScriptNode(free, notes, parent.getType(),
                path == null ? newCodeFile() : path, encoding, new Date(0));
        treeModel.insertNodeInto(script, parent, index);
        return script;
    }

    /** Adds a copy of an organization of another workspace. */
    public void graft(int index, WSOrganization organization, DuplicatePolicy policy) {
        graft(root, index, organization, policy);
    }

    /**
     * Adds a copy of a script package of another workspace.
     *
     * @param parent the organization of this workspace, or of another one
     *            whose namesake here receives the package
     */
    public void graft(WSOrganization parent, int index, WSScriptPackage scriptPackage, DuplicatePolicy policy) {
        // If this workspace has no organization of that name, the given organization itself
        // receives the copy.
        WSOrganization target = getOrganization(parent.getName());
        graft((WSItem) (target == null ? parent : target), index, scriptPackage, policy);
    }

    /** Adds a copy of a package version of another workspace. */
    public void graft(WSScriptPackage target, int index, WSPackageVersion version, DuplicatePolicy policy) {
        graft((WSItem) target, index, version, policy);
    }

    /**
     * The copy is renamed after it is made, so the source item keeps its name; under the ignore
     * policy the name stays as given.
     */
    private void graft(WSItem parent, int index, WSItem item, DuplicatePolicy policy) {
        Node copy = copy((Node) item);
        String name = checkName(parent, null, item.getName(), policy);
        // A version's name is its label, so renaming means setting the version property; setName
        // would not change what its getName returns.
        if (copy instanceof PackageVersionNode) {
            ((PackageVersionNode) copy).setVersion(name);
        } else {
            copy.setName(name);
        }
        // Inserted through the tree model only after renaming, so listeners see the final name.
        treeModel.insertNodeInto(copy, parent, index);
    }

    public void update(WSScript script, String name, String notes, Date lastValidated, DuplicatePolicy policy) {
        WSScriptNode node = (WSScriptNode) script;
        // The script itself is excluded from the duplicate check, so keeping its current name
        // never clashes.
        node.setName(checkName(script.getParent(), script, name, policy));
        node.setNotes(notes);
        node.setLastValidated(lastValidated);
        treeModel.nodeChanged(node);
    }

    public void update(WSScriptPackage scriptPackage, String name, ScriptPackageType type, String description,
            DuplicatePolicy policy) {
        ScriptPackageNode node = (ScriptPackageNode) scriptPackage;
        node.setName(checkName(scriptPackage.getParent(), scriptPackage, name, policy));
        node.setType(type);
        node.setDescription(description);
        // nodeChanged is needed because the properties were set directly on the node, which the
        // tree model doesn't observe.
        treeModel.nodeChanged(node);
    }

    public void update(WSPackageVersion version, String label, ScriptPackageVersionStatus status, String notes,
            DuplicatePolicy policy) {
        PackageVersionNode node = (PackageVersionNode) version;
        // The label is checked against the sibling versions, excluding this one.
        node.setVersion(checkName(version.getParent(), version, label, policy));
        node.setStatus(status);
        node.setNotes(notes);
        treeModel.nodeChanged(node);
    }

    /**
     * Gives a checked in version its new revision.
     *
     * @throws IllegalArgumentException if a sibling has the label already
     */
    public void update(WSPackageVersionNode version, String label, Long revision, String notes) {
        // The error policy makes a clash throw before the label, revision or notes change, so the
        // node stays as it was.
        version.setVersion(checkName(version.getParent(), version, label, DuplicatePolicy.error));
        version.setRevision(revision);
        version.setNotes(notes);
        treeModel.nodeChanged(version);
    }

    /** Removes the item; its code files stay until {@link #cleanup()}. */
    public void delete(WSItem item) {
        removeFromParent(item);
    }

    public void deleteChildren(WSItem item) {
        // Removing from the last child backward keeps the remaining indices valid. Each removal
        // goes through removeFromParent, so listeners are told and the selection is cleared when
        // needed.
        while (item.getChildCount() > 0) {
            removeFromParent((WSItem) item.getChildAt(item.getChildCount() - 1));
        }
    }

    public void removeFromParent(WSItem item) {
        // isNodeDescendant is also true for the item itself, so the selection is cleared when it
        // is the removed item or anything below it.
        if (selection != null && ((DefaultMutableTreeNode) item).isNodeDescendant((DefaultMutableTreeNode) selection)) {
            selection = null;
        }
        treeModel.removeNodeFromParent(item);
    }

    /* Applies the policy to a name among the other children of the parent. */
    private static String checkName(TreeNode parent, TreeNode self, String name, DuplicatePolicy policy) {
        // Under ignore, with a null or empty name, or with no clashing sibling, the name comes
        // back unchanged. Otherwise the error policy throws and rename looks for a free name.
        if (policy == DuplicatePolicy.ignore || name == null || name.length() == 0
                || !hasOther(parent, self, name)) {
            return name;
        }
        if (policy == DuplicatePolicy.error) {
            throw new IllegalArgumentException("Duplicate name: " + name);
        }
        // Suffixes start at 2: if "Main" and "Main (2)" exist, the result is "Main (3)". The loop
        // ends because a parent has finitely many children.
        for (int n = 2;; n++) {
            String free = name + " (" + n + ")";
            if (!hasOther(parent, self, free)) {
                return free;
            }
        }
    }

    private static boolean hasOther(TreeNode parent, TreeNode self, String name) {
        // A null parent has no children, so any name is free. Every child must be a WSItem, and
        // names match ignoring case, e.g. "Main" clashes with "MAIN".
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if (child != self && name.equalsIgnoreCase(((WSItem) child).getName())) {
                return true;
            }
        }
        return false;
    }

    private static WSItem findChild(TreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            WSItem child = (WSItem) parent.getChildAt(i);
            // Children with a null name are skipped, and the first exact match wins.
            if (child.getName() != null && child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    private static Node copy(Node node) {
        // Each node is cloned alone and its children copied recursively, so the copy shares no
        // nodes or property objects with the source.
        Node copy = (Node) node.clone();
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            copy.add(copy((Node) e.nextElement()));
        }
        return copy;
    }

    private static File newCodeFile() throws IOException {
        File dir = Settings.getWorkspaceDir();
        // An existing directory is reused; one that can't be created stops with an IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // createTempFile makes an empty file with a unique name between the prefix and suffix, the
        // pattern cleanup uses to recognise code files.
        return File.createTempFile(Settings.getScriptPrefix(), Settings.getScriptSuffix(), dir);
    }

    private void write(File file, String encoding, boolean export) throws IOException {
        Writer writer = FileUtilities.getFileWriter(file, encoding);
        try {
            // The declaration names the same encoding the writer uses, so a parser reading the
            // file back decodes it the same way.
            writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
            write(writer, root, export);
        } finally {
            writer.close();
        }
    }

    private static void write(Writer writer, Node node, boolean export) throws IOException {
        // The root is tested first, and a node matching none of the other interfaces is written
        // with the script tag.
        String tag = node instanceof WSRoot ? TAG_ROOT : node instanceof WSOrganization ? TAG_ORGANIZATION
                : node instanceof WSScriptPackage ? TAG_PACKAGE : node instanceof WSPackageVersion ? TAG_VERSION
                : node instanceof WSScriptType ? TAG_TYPE : TAG_SCRIPT;
        writer.write("<" + tag + ">\n");
        // Export writes script nodes through WSExportScriptNode so their code goes into the file
        // with them. Properties always come before the child elements.
        if (export && node instanceof WSScriptNode) {
            new WSExportScriptNode((WSScriptNode) node).toXML(writer);
        } else {
            node.toXML(writer);
        }
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            write(writer, (Node) e.nextElement(), export);
        }
        writer.write("</" + tag + ">\n");
    }

    private static void readChildren(Node parent, Element element, FileType type) throws IOException {
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Whitespace text and property elements are skipped; only item elements become nodes.
            if (!(n instanceof Element) || !NODE_TAGS.contains(((Element) n).getTagName())) {
                continue;
            }
            Element child = (Element) n;
            // The node is built from a copy holding only its property elements, so its child items
            // don't end up among its properties.
            Element properties = properties(child);
            String tag = child.getTagName();
            Node node;
            if (tag.equals(TAG_ORGANIZATION)) {
                node = new WSOrganizationNode(properties);
            } else if (tag.equals(TAG_PACKAGE)) {
                node = new WSScriptPackageNode(properties);
            } else if (tag.equals(TAG_VERSION)) {
                node = new WSPackageVersionNode(properties);
            } else if (tag.equals(TAG_TYPE)) {
                node = new WSScriptTypeNode(properties);
            } else if (type == FileType.export) {
                // the element after the properties holds the code
                Element code = (Element) properties.getLastChild();
                // The code element is detached so the script node is built from its properties
                // alone. Its text is then written to a new code file in the script's encoding, and
                // the node is pointed at that file.
                properties.removeChild(code);
                WSScriptNode script = new WSScriptNode(properties);
                File path = newCodeFile();
                Writer writer = FileUtilities.getFileWriter(path, script.getEncoding());
                try {
                    writer.write(code.getTextContent());
                } finally {
                    writer.close();
                }
                script.setCodePath(path);
                node = script;
            } else {
                node = new WSScriptNode(properties);
            }
            // Nodes are added directly rather than through the tree model, and each one's children
            // are read recursively from its own element.
            parent.add(node);
            readChildren(node, child, type);
        }
    }

    /* A copy of the element with its property elements only. */
    private static Element properties(Element element) {
        // A shallow clone keeps the tag and attributes but no content. Each non-item child element
        // is then deep-copied in, in document order.
        Element properties = (Element) element.cloneNode(false);
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !NODE_TAGS.contains(((Element) n).getTagName())) {
                properties.appendChild(n.cloneNode(true));
            }
        }
        return properties;
    }
}
