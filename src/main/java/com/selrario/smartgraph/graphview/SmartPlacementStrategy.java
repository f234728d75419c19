package com.selrario.smartgraph.graphview;

import com.selrario.smartgraph.graph.Graph;

import java.util.Collection;

import javafx.geometry.Point2D;

/**
 * Defines the interface of placing a smart graph's nodes in
 * a different layout based on the chosen placement strategy
 * Implementing classes assume that the underlying graph 
 * is in a state that is valid for the determined strategy
 * See: {@link com.selrario.smartgraph.graphview.SmartCircularSortedPlacementStrategy}
 *      {@link com.selrario.smartgraph.graphview.SmartRadialPlacementStrategy}
 *      {@link com.selrario.smartgraph.graphview.SmartParentPlacementStrategy}
 */
public interface SmartPlacementStrategy {
    /**
     * Places the nodes from a graph on a canvas with the provided width and height
     * with specific behaviour relative to the implementing strategy.
     * 
     * @param <V> the graph node's value type.
     * @param <E> the graph edge's value type.
     * @param width the width of the canvas.
     * @param height the height of the canvas.
     * @param theGraph The graph whose nodes are to be added to the canvas.
     * @param nodes The new set of nodes to be placed on the canvas.
     * @param animate true to create timelines and play them later outside this placement routine.
     * @param autoLayout true if the graph is on autoLayout, and thus there is no need to set node's position.
     */
    public <V,E> void place(double width, double height, Graph<V,E> theGraph, Collection<? extends SmartGraphVertex<V>> nodes, boolean animate, boolean autoLayout);

    /**
     * Determines whether the placement of nodes is still in progress.
     *
     * @return true if placement is in progress
     */
    public boolean isPlacingInProgress();
    
    /**
     * Gets the center of the space used relative 
     * to the last canvas size used for place.
     * 
     * @return the center of the current canvas size.
     */
    public Point2D getCenter();
    
    /**
     * Gets the center of some space.
     * 
     * @param width the width of the target canvas.
     * @param height the height of the target canvas.
     * @return the center of the given canvas size.
     */
    public Point2D getCenter(double width, double height);
    
}
