// Stand-in of the host platform.
package kd.bos.metadata.treebuilder;

import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {
    /**
     * The root is the entity; its matched head fields hang below it, then one node an entry with
     * that entry's matched fields, keyed "entrykey.field" when the option asks for the prefix.
     */
    public static TreeNode buildDynamicPropertyTree(MainEntityType type, PropTreeBuildOption option) {
        TreeNode root = new TreeNode("", type.getName(), type.getDisplayName());
        addFields(root, type.getName(), "", type.getFields(), option);
        if (option.isIncludeChildEntity()) {
            for (Map.Entry<String, List<FieldProp>> entry : type.getEntries().entrySet()) {
                TreeNode entryNode = new TreeNode(type.getName(), entry.getKey(), entry.getKey());
                String prefix = option.isIncludeEntryEntityAsKeyPrefix() ? entry.getKey() + "." : "";
                addFields(entryNode, entry.getKey(), prefix, entry.getValue(), option);
                root.addChild(entryNode);
            }
        }
        return root;
    }

    private static void addFields(TreeNode parent, String parentId, String prefix, List<FieldProp> fields, PropTreeBuildOption option) {
        for (FieldProp field : fields) {
            if (option.isMatched(field)) {
                parent.addChild(new TreeNode(parentId, prefix + field.getName(), field.getDisplayName()));
            }
        }
    }
}
