package com.quabelor.reb.helper;

import com.quabelor.reb.client.properties.HierarchyTreeNode;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.exceptions.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for the hierarchy-related utils.
 */
public class HierarchyUtil {
    private static final String HIERARCHY_DISPLAY_DELIMITER;
    private static HierarchyUtil instance = new HierarchyUtil();
    
    private HierarchyUtil() { }

    /**
     * Converts a string of delimited data into a hierarchical tree.
     * @param string  The delimited string where each entry is on its own line.
     * @param delimiter  The character separating levels in the hierarchy.
     * @param categoryLevel  The number of levels the hierarchy must have.
     * @return             a reference to the root node in the hierarchical graph.
     * @throws ValidationException       thrown if:<br>
     *                                     1.) a node value is empty or invalid <br>
     *                                     2.) a node path is a duplicate <br>
     *                                     3.) more than one default node <br>
     *                                     4.) child without parent <br>
     *                                     5.) the levels don't match the category level.
     */
    public static HierarchyTreeNode convertToTreeNode(String string, char delimiter, int categoryLevel)
            throws ValidationException {
        final HierarchyTreeNode root = new HierarchyTreeNode();

        if (!ValidationHelper.isEmpty(string)) {
            final List<HierarchyTreeNode> parents = new ArrayList<HierarchyTreeNode>();
            parents.add(root);
            final String[] nodes = string.split(strings[6]);
            final Set<String> nodePathSet = new HashSet<String>();
            NodeInfo prevNodeInfo = instance.new NodeInfo();
            prevNodeInfo.setLevel(0);
            prevNodeInfo.getNodePath().add("");
            NodeInfo defaultNodeInfo = null;
            int maxNodeLevel = 0;

            for (final String nodeString : nodes) {
                if (!ValidationHelper.isEmpty(nodeString)) {
                    NodeInfo nodeInfo = parseLine(new StringBuilder(nodeString), delimiter, prevNodeInfo);
                    validateNode(nodeInfo, prevNodeInfo, defaultNodeInfo, nodePathSet, categoryLevel);
                    addToParent(nodeInfo, parents);

                    if (nodeInfo.isDefault()) {
                        defaultNodeInfo = nodeInfo;
                    }

                    nodePathSet.add(nodeInfo.getNodePathAsString());
                    int nodeLevel = nodeInfo.getLevel();

                    if (nodeLevel > maxNodeLevel) {
                        maxNodeLevel = nodeLevel;
                    }

                    prevNodeInfo = nodeInfo;
                }
            }

            validateMaxNodeLevel(maxNodeLevel, categoryLevel);
        }

        return root;
    }

    /**
     * Parses a node string into its associated level, value, and default state in the hierarchical graph.
     *
     * @param nodeString  the line to convert.
     * @param delimiter   the character used to separate levels in the hierarchical graph.
     * @param prevNodeInfo A {@link NodeInfo} instance that represents the previous entry in the collection,
     *                    used to build the node path. May be <code>null</code>.
     */
    private static NodeInfo parseLine(StringBuilder nodeString, char delimiter, NodeInfo prevNodeInfo) {
        final NodeInfo nodeInfo = instance.new NodeInfo();
        final int rawLength = nodeString.length();
        final int forwardDelimCount = getForwardDelimiterCount(nodeString, delimiter);
        final int trailingDelimCount = getTrailingDelimiterCount(nodeString, delimiter, forwardDelimCount);

        final int nodeLevel = forwardDelimCount + 1;
        final boolean isDefaultValue = isDefaultValue(nodeString, rawLength - trailingDelimCount - 1);
        final int start = forwardDelimCount;
        int end = rawLength - trailingDelimCount;

        if (isDefaultValue) {
            end--;
        }

        final String value = nodeString.substring(start, end);
        nodeInfo.setLevel(nodeLevel);
        nodeInfo.setDefault(isDefaultValue);
        nodeInfo.setValue(value);
        nodeInfo.setTrailingDelimiterCount(trailingDelimCount);
        nodeInfo.setNodePath(getParentNodePath(nodeInfo, prevNodeInfo));

        if (!ValidationHelper.isEmpty(value)) {
            nodeInfo.getNodePath().add(value);
        }
        
        return nodeInfo;
    }

    private static int getForwardDelimiterCount(StringBuilder nodeString, char delimiter) {
        int count = 0;

        for (int i = 0, length = nodeString.length(); i < length; i++) {
            if (nodeString.charAt(i) != delimiter) {
                break;
            }

            count++;
        }

        return count;
    }

    private static int getTrailingDelimiterCount(StringBuilder nodeString, char delimiter, int forwardCount) {
        int count = 0;

        for (int i = nodeString.length() - 1; i > forwardCount; i--) {
            if (nodeString.charAt(i) != delimiter) {
                break;
            }

            count++;
        }

        return count;
    }

    private static boolean isDefaultValue(StringBuilder nodeString, int lastValueIndex) {
        boolean isDefaultValue = false;

        if (lastValueIndex >= 0 && nodeString.charAt(lastValueIndex) == '*') {
            isDefaultValue = true;
        }

        return isDefaultValue;
    }

    private static void addToParent(NodeInfo nodeInfo, List<HierarchyTreeNode> parents) {
        final int nodeLevel = nodeInfo.getLevel();
        final HierarchyTreeNode node = nodeInfo.getTreeNode();

        if (nodeLevel > parents.size()) {
            parents.set(nodeLevel, node);
        } else {
            parents.add(nodeLevel, node);
        }

        if (nodeLevel > 0) {
            HierarchyTreeNode parent = parents.get(nodeLevel - 1);
            parent.addChildNode(node);
        }
    }

    private static void validateNode(NodeInfo current, NodeInfo previous, NodeInfo defaultNode, Set<String> nodePathSet,
            int categoryLevel) throws ValidationException {
        validateCurrentNodeIsAChildOfPreviousNode(current, previous);
        validateNodeLevelIsLessThanCategoryLevel(current, categoryLevel);
        validateNodeValueFormat(current);
        validateNodeIsUnique(current, nodePathSet);
        validateNodeDefault(current, defaultNode);
    }

    /**
     * Checks that the current node is at most one level below the previous node
     * @param current           The node to be validated
     * @param prev              The previous node
     * @throws ValidationException thrown if:<br>
     *                                1.) the node skips a level below the previous node
     */
    private static void validateCurrentNodeIsAChildOfPreviousNode(NodeInfo current, NodeInfo prev)
            throws ValidationException {
        int prevNodeLevel = -1;

        if (prev != null) {
            prevNodeLevel = prev.getLevel();
        }

        if (current != null) {
            int currentNodeLevel = current.getLevel();
            ValidationResult result = new ValidationResult(strings[0]);

            if (currentNodeLevel > prevNodeLevel + 1) {
                List<String> replacements = new ArrayList<String>();
                replacements.add(current.getValue());
                replacements.add(String.valueOf(currentNodeLevel - 1));
                result.addErrorMessage(strings[7], replacements);
            }

            ValidationResult.throwAsValidationException(result);
        }
    }

    /**
     * Checks that the current node level is less than or equal to the max category level
     * @param current           The node to be validated
     * @param maxLevel      The maximum level supported
     * @throws ValidationException thrown if:<br>
     *                                1.) nodeLevel is greater than categoryLevel
     */
    private static void validateNodeLevelIsLessThanCategoryLevel(NodeInfo current, int maxLevel)
            throws ValidationException {
        if (current != null) {
            int currentNodeLevel = current.getLevel();
            ValidationResult result = new ValidationResult(strings[0]);
            
            if (currentNodeLevel > maxLevel) {
                List<String> replacements = new ArrayList<String>();
                replacements.add(current.getNodePathAsString());
                replacements.add(String.valueOf(currentNodeLevel));
                replacements.add(String.valueOf(maxLevel));
                result.addErrorMessage(strings[1], replacements);
            }

            ValidationResult.throwAsValidationException(result);
        }
    }

    /**
     * Ensures that every node has a valid name
     * @param current The node to be validated
     * @throws ValidationException thrown if the name is empty or has an invalid format
     */
    private static void validateNodeValueFormat(NodeInfo current) throws ValidationException {
        if (current != null) {
            final String value = current.getValue();
            ValidationResult result = new ValidationResult(strings[0]);

            if (ValidationHelper.isEmpty(value)) {
                List<String> replacements = new ArrayList<String>();
                replacements.add(current.getNodePathAsString());
                result.addErrorMessage(strings[2], replacements);
            } else {
                if (!ValidationHelper.isMatch(value, strings[3])) {
                    List<String> replacements = new ArrayList<String>();
                    replacements.add(current.getNodePathAsString());
                    result.addErrorMessage(strings[4], replacements);
                }
            }

            ValidationResult.throwAsValidationException(result);
        }
    }

    /**
     * Ensures that there are no duplicate paths in the hierarchy
     * @param current      The node to be validated
     * @param nodePathSet  A set of previous node path strings to check the node's path against
     * @throws ValidationException thrown if:<br>
     *                                1.) node path is a duplicate in the hierarchy
     */
    private static void validateNodeIsUnique(NodeInfo current, Set<String> nodePathSet) throws ValidationException {
        if (current != null) {
            ValidationResult result = new ValidationResult(strings[0]);
            final String nodePath = current.getNodePathAsString();

            if (nodePathSet.contains(nodePath)) {
                List<String> replacements = new ArrayList<String>();
                replacements.add(nodePath);
                result.addErrorMessage(strings[5], replacements);
            }

            ValidationResult.throwAsValidationException(result);
        }
    }

    /**
     * Checks that only one node is marked as default
     * @param current     The node to be validated
     * @param defaultNode The node with the last known default flag
     * @throws ValidationException thrown if:<br>
     *                                1.) the node is default and a default node already exists
     */
    private static void validateNodeDefault(NodeInfo current , NodeInfo defaultNode) throws ValidationException {
        if (current != null) {
            ValidationResult result = new ValidationResult(strings[0]);

            if (current.isDefault() && defaultNode != null) {
                List<String> replacements = new ArrayList<String>();
                replacements.add(current.getNodePathAsString());
                replacements.add(defaultNode.getNodePathAsString());
                result.addErrorMessage(strings[8], replacements);
            }

            ValidationResult.throwAsValidationException(result);
        }
    }

    private static void validateMaxNodeLevel(int nodeLevel, int categoryLevel) throws ValidationException {
        ValidationResult result = new ValidationResult(strings[0]);

        if (nodeLevel != categoryLevel) {
            List<String> replacements = new ArrayList<String>();
            replacements.add(String.valueOf(nodeLevel));
            replacements.add(String.valueOf(categoryLevel));
            result.addErrorMessage(strings[9], replacements);
        }

        ValidationResult.throwAsValidationException(result);
    }

    private static List<String> getParentNodePath(NodeInfo current, NodeInfo previous) {
        final List<String> parent = new ArrayList<String>();
        
        if (current != null && previous != null) {
            parent.addAll(previous.getNodePath());
            int level = current.getLevel();

            if (level <= previous.getLevel()) {
                parent.subList(level, parent.size()).clear();
            }
        }

        return parent;
    }

    /**
     * Converts the tree into a string representation.
     * @param root The graph's root
     * @param delimiter The character used to separate levels (e.g. ':', '/', etc)
     * @return             a string representation of the collection
     */
    public static String convertToString(HierarchyTreeNode root, char delimiter) {
        int nodeLevel = 0;
        final List<StringBuilder> levels = new ArrayList<StringBuilder>();
        final ArrayList<Integer> defaultIndex = new ArrayList<Integer>();
        defaultIndex.add(-1);
        convertToString(root, delimiter, nodeLevel, levels, defaultIndex);
        int defaultValueIndex = defaultIndex.get(0);
        final StringBuilder buffer = new StringBuilder();
        int levelCount = levels.size();

        for (int i = 0; i < levelCount; i++) {
            StringBuilder line = levels.get(i);
            buffer.append(line.toString());

            if (i == defaultValueIndex) {
                buffer.append("");
            }

            if (i < levelCount - 1) {
                buffer.append('\n');
            }
        }

        return buffer.toString();
    }

    private static void convertToString(HierarchyTreeNode parent, char delimiter, int nodeLevel,
            List<StringBuilder> levels, ArrayList<Integer> defaultIndex) {

        if (parent.getParent() != null) {
            final StringBuilder levelString = new StringBuilder();

            for (int i = 0; i < nodeLevel - 1; i++) {
                levelString.append(delimiter);
            }

            levelString.append(parent.getValue());
            levels.add(levelString);

            if (parent.isDefault()) {
                final Integer index = new Integer(levels.size() - 1);
                defaultIndex.set(0, index);
            }
        }

        final List<HierarchyTreeNode> children = parent.getChildNodes();

        if (children != null) {
            nodeLevel++;

            for (HierarchyTreeNode child : children) {
                convertToString(child, delimiter, nodeLevel, levels, defaultIndex);
            }
        }
    }

    /**
     * Returns the forward indentation of the line at the given cursor position.
     * @param  text            The entire tree collection.
     * @param  delimiter       The character separating levels in the hierarchy.
     * @param  cursorPosition  the cursor's position in the entire tree-collection.
     * @return                 The indentation of the line at the cursor.
     */
    public static String getIndentationAtCursorPosition(String text, char delimiter, int cursorPosition) {
        String indentation = "";

        if (!ValidationHelper.isEmpty(text)) {
            final String[] nodes = text.split(strings[6]);
            NodeInfo curNodeInfo = null;
            int currentPosition = 0;

            for (int i = 0; i < nodes.length; i++) {
                final String nodeString = nodes[i];
                currentPosition = currentPosition + nodeString.length() + 1;

                if (cursorPosition <= currentPosition) {
                    curNodeInfo = parseLine(new StringBuilder(nodeString), delimiter, null);
                    break;
                }
            }

            indentation = createNodeForwardIndentation(curNodeInfo, delimiter);
        }

        return indentation;
    }

    /**
     * Replaces the delimiter in every line of the given text.
     * @param  text               The tree to overwrite the delimiter
     * @param  currentDelimiter   The existing delimiter (used for parsing)
     * @param  newDelimiter       The delimiter to replace the existing
     */
    public static String replaceDelimiter(String text, char currentDelimiter, char newDelimiter) {
        final StringBuilder newString = new StringBuilder();

        if (!ValidationHelper.isEmpty(text)) {
            final String[] nodes = text.split(strings[6]);
            int nodeCount = nodes.length;

            for (int i = 0, lastNode = nodeCount - 1; i < nodeCount; i++) {
                final String nodeString = nodes[i];
                final NodeInfo nodeInfo = parseLine(new StringBuilder(nodeString), currentDelimiter, null);
                final String newIndentation = createNodeForwardIndentation(nodeInfo, newDelimiter);
                newString.append(newIndentation);
                newString.append(nodeInfo.getValue());

                if (nodeInfo.isDefault()) {
                    newString.append("*");
                }

                int delimCount = nodeInfo.getTrailingDelimiterCount();

                for (int j = 0; j < delimCount; j++) {
                    newString.append(newDelimiter);
                }

                if (i < lastNode) {
                    newString.append('\n');
                }
            }
        }

        return newString.toString();
    }

    /**
     * Collects the values of the default nodes along the hierarchy's default path.
     * @param  tree          The collection of nodes to review
     * @param  path          The default path strings
     */
    public static void buildDefaultNodePathList(HierarchyTreeNode tree, List<String> path) {

        if (tree.getParent() != null && tree.isDefault()) {
            path.add(tree.getValue());
        }

        for (HierarchyTreeNode node : tree.getChildNodes()) {
            if (node.isDefault()) {
                buildDefaultNodePathList(node, path);
            }
        }
    }

    private static String createNodeForwardIndentation(NodeInfo nodeInfo, char delimiter) {
        final StringBuilder indentation = new StringBuilder();

        if (nodeInfo != null) {
            int count = nodeInfo.getLevel() - 1;

            for (int i = 0; i < count; i++) {
                indentation.append(delimiter);
            }
        }

        return indentation.toString();
    }

    /**
     * A light-weight POJO wrapping an instance of {@link HierarchyTreeNode} containing additional information.
     */
    private class NodeInfo {
        private int level = -1;
        private int trailingDelimiterCount = 0;
        private final HierarchyTreeNode treeNode = new HierarchyTreeNode();
        private List<String> nodePath = new ArrayList<String>();

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getValue() {
            return treeNode.getValue();
        }

        public void setValue(String value) {
            treeNode.setValue(value);
        }

        public boolean isDefault() {
            return treeNode.isDefault();
        }

        public void setDefault(boolean defaultValue) {
            treeNode.setDefault(defaultValue);
        }

        public HierarchyTreeNode getTreeNode() {
            return this.treeNode;
        }

        public List<String> getNodePath() {
            return nodePath;
        }

        public void setNodePath(List<String> nodePath) {
            this.nodePath = nodePath;
        }

        public String getNodePathAsString() {
            return formatNodePath(nodePath);
        }

        private String formatNodePath(List<String> nodePath) {
            StringBuilder formatted = new StringBuilder();

            // the first entry is the root placeholder and is skipped
            if (nodePath != null && nodePath.size() > 1) {
                int size = nodePath.size();
                formatted.append(nodePath.get(1));

                for (int i = 2; i < size; i++) {
                    formatted.append("");
                    formatted.append(nodePath.get(i));
                }
            }

            return formatted.toString();
        }

        public int getTrailingDelimiterCount() {
            return trailingDelimiterCount;
        }

        public void setTrailingDelimiterCount(int trailingDelimiterCount) {
            this.trailingDelimiterCount = trailingDelimiterCount;
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants.
    static {
        HIERARCHY_DISPLAY_DELIMITER = decode("");
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;

        do {
            int key;

            switch (i % 5) {
                case 0: key = 94; break;
                case 1: key = 94; break;
                case 2: key = 103; break;
                case 3: key = 14; break;
                default: key = 65;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        return new String(chars).intern();
    }
}
