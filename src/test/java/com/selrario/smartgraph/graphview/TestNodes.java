/*
 * Helpers shared by the placement tests: node builds an unplaced node with a given element and
 * parent, and assertAt checks its center.
 */
package com.selrario.smartgraph.graphview;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Builds vertex nodes and checks their positions for the tests.
 */
class TestNodes {

    static SmartGraphVertexNode<String> node(String element, SmartGraphVertex<?> parent) {
        // Vertex has one method, so a lambda returning the element serves as the vertex; every
        // node starts at (0, 0) with radius 20.
        SmartGraphVertexNode<String> node = new SmartGraphVertexNode<>(() -> element, 0, 0, 20);
        node.setParentNode(parent);
        return node;
    }

    static void assertAt(SmartGraphVertexNode<?> node, double x, double y) {
        // The 0.01 tolerance fits expected values given to two decimals, such as 541.42.
        assertEquals(x, node.getCenterX(), 0.01, "x of " + node.getUnderlyingVertex().element());
        assertEquals(y, node.getCenterY(), 0.01, "y of " + node.getUnderlyingVertex().element());
    }
}
