/*
 * Checks the parent strategy by positions alone. The root lands inside a band around the canvas
 * center, so bounds are ranges rather than points. Each child of a parent takes the next 45-degree
 * slot clockwise from straight up, and a later call keeps nodes already placed. A parent cycle
 * next to the root must not stop the call from returning.
 */
package com.selrario.smartgraph.graphview;

import static com.selrario.smartgraph.graphview.TestNodes.assertAt;
import static com.selrario.smartgraph.graphview.TestNodes.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrario.smartgraph.graph.Graph;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class SmartParentPlacementStrategyTest {

    /**
     * An empty anonymous Graph is enough because Graph declares no methods.
     */
    private final Graph<String, String> graph = new Graph<>() {};
    /**
     * JUnit makes a new instance for each test method, so every test gets its own root and
     * strategy.
     */
    private final SmartGraphVertexNode<String> root = node("root", null);
    private final SmartParentPlacementStrategy strategy = new SmartParentPlacementStrategy();

    @Test
    void placesRootNearCenterAndChildrenAtNextSlotsKeepingEarlierPositions() {
        SmartGraphVertexNode<String> first = node("first", root);
        // The root comes after its child in the list, so a parent met later than its child is
        // covered too.
        strategy.place(800, 600, graph, List.of(first, root), false, false);

        double rootX = root.getCenterX();
        double rootY = root.getCenterY();
        double offsetX = Math.abs(rootX - 400);
        double offsetY = Math.abs(rootY - 300);
        assertTrue(offsetX >= 25 && offsetX <= 74, "root x offset " + offsetX);
        assertTrue(offsetY >= 25 && offsetY <= 74, "root y offset " + offsetY);
        // First slot, 45 degrees: up and to the right, 50..69 from the parent.
        double firstX = first.getCenterX();
        double firstY = first.getCenterY();
        double dx = firstX - rootX;
        // Equal rise and run mean 45 degrees; y is compared reversed because screen y grows
        // downward.
        assertEquals(dx, rootY - firstY, 0.001);
        // On a diagonal the distance is dx times √2; for example, dx 40 gives about 56.6, inside
        // the range of 50 up to 70.
        assertTrue(dx * Math.sqrt(2) >= 50 && dx * Math.sqrt(2) < 70, "first distance " + dx * Math.sqrt(2));

        SmartGraphVertexNode<String> second = node("second", root);
        strategy.place(800, 600, graph, List.of(first, root, second), false, false);

        // Placing again with a new child must leave both earlier nodes exactly where they were.
        assertAt(root, rootX, rootY);
        assertAt(first, firstX, firstY);
        // Second slot, 90 degrees: straight to the right.
        double secondDx = second.getCenterX() - rootX;
        assertEquals(rootY, second.getCenterY(), 0.001);
        assertTrue(secondDx >= 50 && secondDx < 70, "second distance " + secondDx);
    }

    @Test
    void childThatCollidesOnEveryTryTakesTheThirdSlot() {
        // Radius 100 is five times the root's 20, which makes the near slots overlap the root.
        SmartGraphVertexNode<String> big = new SmartGraphVertexNode<>(() -> "big", 0, 0, 100);
        big.setParentNode(root);
        strategy.place(800, 600, graph, List.of(root, big), false, false);

        // Tries at 45 and 90 degrees overlap the root; the third, at 135, is kept: down and right.
        double dx = big.getCenterX() - root.getCenterX();
        // Equal dx and dy with dx positive put the node on the 135-degree diagonal.
        assertEquals(dx, big.getCenterY() - root.getCenterY(), 0.001);
        assertTrue(dx > 0);
    }

    @Test
    void parentCycleBesideTheRootIsPlacedWithoutHanging() {
        SmartGraphVertexNode<String> cyc1 = node("cyc1", null);
        SmartGraphVertexNode<String> cyc2 = node("cyc2", cyc1);
        // Each node is the other's parent, so following parents from either never reaches a node
        // without one.
        cyc1.setParentNode(cyc2);

        // assertTimeoutPreemptively runs the call on another thread and fails after five seconds,
        // so an endless parent walk fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> strategy.place(800, 600, graph, List.of(root, cyc1, cyc2), false, false));
        // The root still gets its off-center spot despite the cycle beside it.
        assertTrue(Math.abs(root.getCenterX() - 400) >= 25);
    }
}
