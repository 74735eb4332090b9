/*
 * Node type for inner tree nodes. createInstance always returns a new XMDBTreeNode, the action
 * list is empty and runAction does nothing.
 */
package se.c2.business.entity.tree.dbimp;

import java.util.Collections;
import java.util.Enumeration;

import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreeNodeType;

@SuppressWarnings({"rawtypes", "RedundantSuppression"})
public class TreeNodeType extends XMTreeNodeType {

    public TreeNodeType(String n) {
        name = n;
    }

    @SuppressWarnings("unused")
    public TreeNodeType(String n, Integer idType) {
        this.name = n;
        this.idType = idType;
    }

    @Override
    public Enumeration getActions() {
        return Collections.enumeration(Collections.emptySet());
    }

    @Override
    public void runAction(String type) {
    }

    @Override
    public XMTreeNode createInstance(String name) {
        return new XMDBTreeNode();
    }

    @Override
    public Object getAssociatedData(int n) {
        // Inner nodes have no associated data here, so every call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
