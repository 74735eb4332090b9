/*
 * Node type for leaf entries. createInstance makes an XMDBTreeNodeLeaf whatever name is passed,
 * and getAssociatedData returns a new empty XMDBTreeNode. The action list is empty and runAction
 * does nothing.
 */
package se.c2.business.entity.tree.dbimp;

import java.util.Collections;
import java.util.Enumeration;

import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreeNodeType;

public class TreeAssetType extends XMTreeNodeType {

    public TreeAssetType(String n) {
        name = n;
    }

    @SuppressWarnings("unused")
    public TreeAssetType(String n, Integer idType) {
        this.name = n;
        this.idType = idType;
    }

    @Override
    public Object getAssociatedData(int s) {
        return new XMDBTreeNode();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Enumeration getActions() {
        return Collections.enumeration(Collections.emptySet());
    }

    @Override
    public void runAction(String s) {
    }

    @Override
    public XMTreeNode createInstance(String name) {
        return new XMDBTreeNodeLeaf();
    }
}
