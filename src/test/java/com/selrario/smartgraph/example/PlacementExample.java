package com.selrario.smartgraph.example;

import com.selrario.smartgraph.graph.Graph;
import com.selrario.smartgraph.graphview.SmartGraphVertexNode;
import com.selrario.smartgraph.graphview.SmartRadialPlacementStrategy;

import java.util.List;

/**
 * Places a small tree with the radial strategy and prints where each node went.
 */
public class PlacementExample {

    public static void main(String[] args) {
        Graph<String, String> graph = new Graph<>() {};
        SmartGraphVertexNode<String> root = new SmartGraphVertexNode<>(() -> "root", 0, 0, 20);
        SmartGraphVertexNode<String> left = new SmartGraphVertexNode<>(() -> "left", 0, 0, 20);
        SmartGraphVertexNode<String> right = new SmartGraphVertexNode<>(() -> "right", 0, 0, 20);
        SmartGraphVertexNode<String> leaf = new SmartGraphVertexNode<>(() -> "leaf", 0, 0, 20);
        SmartGraphVertexNode<String> orphan = new SmartGraphVertexNode<>(() -> "orphan", 0, 0, 20);
        left.setParentNode(root);
        right.setParentNode(root);
        leaf.setParentNode(left);
        // The orphan's parent is not among the placed nodes, so it goes to the orphan columns.
        orphan.setParentNode(new SmartGraphVertexNode<>(() -> "elsewhere", 0, 0, 20));

        List<SmartGraphVertexNode<String>> nodes = List.of(root, left, right, leaf, orphan);
        new SmartRadialPlacementStrategy().place(800, 300, graph, nodes, false, false);

        for (SmartGraphVertexNode<String> node : nodes) {
            System.out.printf("%-6s (%.1f, %.1f)%n", node.getUnderlyingVertex().element(), node.getPositionCenterX(), node.getPositionCenterY());
        }
    }
}
