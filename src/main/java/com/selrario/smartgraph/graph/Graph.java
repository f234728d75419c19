package com.selrario.smartgraph.graph;

/**
 * A graph whose vertices hold values of type V and whose edges hold values of type E.
 * The caller's graph implements it and hands it to the placement strategies.
 *
 * @param <V> the vertex's value type.
 * @param <E> the edge's value type.
 */
public interface Graph<V, E> {
}
