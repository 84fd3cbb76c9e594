package org.com.dm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A tree.
 * @param <N> the base for all nodes in the Tree
 */
public interface Tree<N extends Serializable> extends Serializable {
    /**
     * Get all the nodes of the Tree without a parent.
     * @return the nodes
     */
    public List<N> getRoots();

    /**
     * Get the children node of a certain node.
     * @param node the node
     * @return the children of the node
     */
    public List<N> getChildren(N node);

    /**
     * Get the parent node of a certain node.
     * @param node the node
     * @return the parent of the node
     */
    public N getParent(N node);
}
