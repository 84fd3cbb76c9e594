package org.com.dm.util;

import java.io.Serializable;

/**
 * A mutable Tree.
 * @param <N> the base for all nodes in the Tree
 */
public interface MutableTree<N extends Serializable> extends Tree<N> {
    /**
     * Add a node to the Tree.
     * @param parent the parent node of the node to add
     * @param node the node to add
     * @return whether the node was added
     */
    public boolean add(N parent, N node);

    /**
     * Remove a node from the Tree.
     * @param node the node to remove
     * @param leaves true to remove also leaves of the node
     * @return whether the node was removed
     */
    public boolean remove(N node, boolean leaves);
}
