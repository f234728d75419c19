/*
 * Checks that setStyleClass replaces the node's whole class list while addStyleClass appends to
 * it, and that removeStyleClass reports whether a class was there.
 */
package com.selrario.smartgraph.graphview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SmartGraphVertexNodeTest {

    @Test
    void styleClassesAreReplacedAddedAndRemoved() {
        SmartGraphVertexNode<String> node = TestNodes.node("v", null);
        node.addStyleClass("old");
        // Replacing drops the earlier "old" class, so only "vertex" and then "selected" remain.
        node.setStyleClass("vertex");
        node.addStyleClass("selected");
        assertEquals(List.of("vertex", "selected"), node.getStyleClass());

        assertTrue(node.removeStyleClass("vertex"));
        // A second removal finds nothing and returns false.
        assertFalse(node.removeStyleClass("vertex"));
        assertEquals(List.of("selected"), node.getStyleClass());
    }
}
