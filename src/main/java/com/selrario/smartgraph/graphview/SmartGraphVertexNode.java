package com.selrario.smartgraph.graphview;

import com.selrario.smartgraph.graph.Vertex;

import javafx.geometry.Point2D;
import javafx.scene.shape.Circle;

/**
 * A circle representing a graph vertex, positioned by its center.
 *
 * @param <T> the vertex's element type.
 */
public class SmartGraphVertexNode<T> extends Circle implements SmartGraphVertex<T> {

    private final Vertex<T> underlyingVertex;
    private SmartGraphVertex<?> parentNode = null;

    /**
     * Creates a node for the given vertex.
     *
     * @param v the vertex this node represents.
     * @param x the initial x position.
     * @param y the initial y position.
     * @param radius the radius of the circle.
     */
    public SmartGraphVertexNode(Vertex<T> v, double x, double y, double radius) {
        super(x, y, radius);
        this.underlyingVertex = v;
    }

    @Override
    public Vertex<T> getUnderlyingVertex() {
        return underlyingVertex;
    }

    @Override
    public SmartGraphVertex<?> getParentNode() {
        return parentNode;
    }

    /**
     * Sets the parent node of this node.
     *
     * @param parentNode the parent node, or null for none.
     */
    public void setParentNode(SmartGraphVertex<?> parentNode) {
        this.parentNode = parentNode;
    }

    public Point2D getPosition() {
        return new Point2D(getCenterX(), getCenterY());
    }

    public void setPosition(double x, double y) {
        setCenterX(x);
        setCenterY(y);
    }

    public void setPosition(Point2D p) {
        setPosition(p.getX(), p.getY());
    }

    @Override
    public double getPositionCenterX() {
        return getCenterX();
    }

    @Override
    public double getPositionCenterY() {
        return getCenterY();
    }

    @Override
    public void setStyleClass(String cssClass) {
        getStyleClass().setAll(cssClass);
    }

    @Override
    public void addStyleClass(String cssClass) {
        getStyleClass().add(cssClass);
    }

    @Override
    public boolean removeStyleClass(String cssClass) {
        return getStyleClass().remove(cssClass);
    }
}
