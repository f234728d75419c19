package com.selrario.smartgraph.graphview;

import com.selrario.smartgraph.graph.Vertex;

/**
 * Abstracts a vertex node of a smart graph, as seen by the placement strategies.
 *
 * @param <T> the vertex's element type.
 */
public interface SmartGraphVertex<T> extends SmartStylableNode {
    /**
     * Gets the vertex of the graph this node represents.
     *
     * @return the underlying vertex.
     */
    public Vertex<T> getUnderlyingVertex();

    /**
     * Gets the parent node of this node.
     *
     * @return the parent node, or null if there is none.
     */
    public SmartGraphVertex<?> getParentNode();

    public double getRadius();
    public double getPositionCenterX();
    public double getPositionCenterY();
}
