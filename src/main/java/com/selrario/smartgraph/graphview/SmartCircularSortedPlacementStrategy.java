package com.selrario.smartgraph.graphview;

import com.selrario.smartgraph.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.geometry.Point2D;

/**
 * Places the nodes evenly on a circle around the center, sorted by their elements.
 * The first node goes straight above the center and the rest follow clockwise.
 */
public class SmartCircularSortedPlacementStrategy implements SmartPlacementStrategy {

    /**
     * Margin kept between the circle and the canvas edge.
     */
    private final static int MARGIN = 40;

    /**
     * Set at the start of place and cleared at its end; this strategy never animates.
     */
    private boolean isPlacingInProgress = false;
    private Point2D center = null;

    @Override
    public <V, E> void place(double width, double height, Graph<V, E> theGraph, Collection<? extends SmartGraphVertex<V>> nodes, boolean animate, boolean autoLayout) {
        isPlacingInProgress = true;

        center = getCenter(width, height);
        double radius = Math.min(center.getX(), center.getY()) - MARGIN;
        double angleStep = 2.0 * Math.PI / nodes.size();

        int i = 0;
        for (SmartGraphVertex<V> node : sort(nodes)) {
            // With autoLayout, positions are left as they are.
            if (!autoLayout) {
                // Screen y grows downward, so cos is subtracted to start above the center.
                ((SmartGraphVertexNode<V>)node).setPosition(
                    center.getX() + radius * Math.sin(i * angleStep),
                    center.getY() - radius * Math.cos(i * angleStep)
                );
            }
            i++;
        }

        isPlacingInProgress = false;
    }

    /**
     * Sorts the nodes by the case-insensitive string of their elements.
     *
     * @param nodes the nodes to be sorted.
     * @return a sorted list of nodes
     */
    protected <V> List<SmartGraphVertex<V>> sort(Collection<? extends SmartGraphVertex<V>> nodes) {
        List<SmartGraphVertex<V>> list = new ArrayList<>(nodes);
        list.sort((t, t1) -> t.getUnderlyingVertex().element().toString().compareToIgnoreCase(t1.getUnderlyingVertex().element().toString()));
        return list;
    }

    @Override
    public boolean isPlacingInProgress() {
        return isPlacingInProgress;
    }

    @Override
    public Point2D getCenter() {
        return center;
    }

    @Override
    public Point2D getCenter(double width, double height) {
        return new Point2D(width/2.0, height/2.0);
    }
}
