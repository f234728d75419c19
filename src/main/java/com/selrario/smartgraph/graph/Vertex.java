package com.selrario.smartgraph.graph;

/**
 * A vertex of a graph, holding an element.
 *
 * @param <V> the element's type.
 */
public interface Vertex<V> {
    /**
     * Gets the element held by this vertex.
     *
     * @return the element of this vertex.
     */
    public V element();
}
