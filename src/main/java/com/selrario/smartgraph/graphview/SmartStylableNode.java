package com.selrario.smartgraph.graphview;

/**
 * Interface for a style-able node with style and class
 */
public interface SmartStylableNode {
    public void setStyle(String cssStyle);
    public void setStyleClass(String cssClass);
    public void addStyleClass(String cssClass);
    /**
     * The result reports whether the class was removed.
     */
    public boolean removeStyleClass(String cssClass);
}
