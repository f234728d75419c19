/*
 * Exercises the radial strategy on a four-node tree. The cases are the arc and circle shapes, ring
 * radii with and without maximized space, orphan columns, cycles, auto layout, animation and calls
 * with no root. The JavaFX toolkit is started once for the class. This lets the animated test run
 * its calls on the FX application thread through onFx and wait for them.
 */
package com.selrario.smartgraph.graphview;

import static com.selrario.smartgraph.graphview.TestNodes.assertAt;
import static com.selrario.smartgraph.graphview.TestNodes.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrario.smartgraph.graph.Graph;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On 800x300 the arc's center is (400, 240) and its outer ring has radius 200: left (index 0 of
 * two root children) sits at -45 degrees, right at 45, and leaf, left's only child, at -45.
 */
class SmartRadialPlacementStrategyTest {

    private final Graph<String, String> graph = new Graph<>() {};
    private final SmartGraphVertexNode<String> root = node("root", null);
    private final SmartGraphVertexNode<String> left = node("left", root);
    private final SmartGraphVertexNode<String> right = node("right", root);
    private final SmartGraphVertexNode<String> leaf = node("leaf", left);
    /**
     * Listed out of tree order, leaf first, so the expected positions cannot come from input
     * order.
     */
    private final List<SmartGraphVertexNode<String>> tree = List.of(leaf, right, root, left);
    private final SmartRadialPlacementStrategy strategy = new SmartRadialPlacementStrategy();

    @BeforeAll
    static void startToolkit() {
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running,
            // and that is swallowed so any test class can run first.
            Platform.startup(() -> {});
        } catch (IllegalStateException alreadyStarted) {
            // Started by an earlier test class.
        }
    }

    @Test
    void placesTreeOnArcRings() {
        strategy.place(800, 300, graph, tree, false, false);

        assertEquals(new Point2D(400, 240), strategy.getCenter());
        assertAt(root, 400, 240);
        // left's branch has two levels, so its ring is 200*1/2; right's branch has one.
        assertAt(left, 329.29, 169.29);
        // right is at 400 + 200·sin 45° = 541.42 and 240 − 200·cos 45° = 98.58; leaf mirrors it at
        // −45 degrees, x 400 − 141.42 = 258.58.
        assertAt(right, 541.42, 98.58);
        assertAt(leaf, 258.58, 98.58);
    }

    @Test
    void circleShapeCentersRootAndSpreadsOverFullTurn() {
        strategy.setDisplayShape(SmartRadialPlacementStrategy.SHAPE_CIRCLE);
        strategy.place(800, 300, graph, tree, false, false);

        // Center (400, 150), outer radius 150-40 = 110; left at 0 degrees, right at 180.
        assertAt(root, 400, 150);
        // left is half the outer radius above center, 150 − 55 = 95; right and leaf sit on the
        // outer ring at 150 + 110 and 150 − 110.
        assertAt(left, 400, 95);
        assertAt(right, 400, 260);
        assertAt(leaf, 400, 40);
    }

    @Test
    void withoutMaximizeSpaceRingsFollowTheLevelCount() {
        strategy.setMaximizeSpace(false);
        strategy.place(800, 300, graph, tree, false, false);

        // Two levels: right's ring is 200*1/2 instead of 200.
        assertAt(right, 470.71, 169.29);
        // leaf is at level two of two, so it keeps the outer ring; right is now at 400 + 100·sin
        // 45° = 470.71.
        assertAt(leaf, 258.58, 98.58);
    }

    @Test
    void orphansGoToColumnsOnBothSidesOrStayWhenNotDisplayed() {
        SmartGraphVertexNode<String> outside = node("outside", null);
        SmartGraphVertexNode<String> x1 = node("x1", outside);
        SmartGraphVertexNode<String> x2 = node("x2", outside);
        SmartGraphVertexNode<String> x3 = node("x3", outside);
        SmartGraphVertexNode<String> x4 = node("x4", null);

        strategy.place(800, 300, graph, List.of(x3, root, x1, x4, x2), false, false);

        // Orphans take the columns in element order, not list order, and alternate sides. x1 goes
        // at 40 and x2 at 780, then x3 and x4 one 80-pixel step inward, all at y 20.
        assertAt(x1, 40, 20);
        assertAt(x2, 780, 20);
        assertAt(x3, 120, 20);
        assertAt(x4, 700, 20);

        x1.setPosition(5, 5);
        // setDisplayOrpahNodes keeps its spelling. With it off, an orphan keeps the position it
        // already has, here the 5, 5 set just before.
        strategy.setDisplayOrpahNodes(false);
        strategy.place(800, 300, graph, List.of(x3, root, x1, x4, x2), false, false);
        assertAt(x1, 5, 5);
    }

    @Test
    void secondTreeAndParentCycleBecomeOrphans() {
        SmartGraphVertexNode<String> second = node("second", null);
        SmartGraphVertexNode<String> sub = node("sub", second);
        SmartGraphVertexNode<String> cyc1 = node("cyc1", null);
        SmartGraphVertexNode<String> cyc2 = node("cyc2", cyc1);
        cyc1.setParentNode(cyc2);

        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> strategy.place(800, 300, graph, List.of(sub, root, cyc2, second, cyc1), false, false));

        assertAt(root, 400, 240);
        // root keeps its tree spot while second's tree and both cycle nodes fill the orphan
        // columns in element order: cyc1, cyc2, second, sub.
        assertAt(cyc1, 40, 20);
        assertAt(cyc2, 780, 20);
        assertAt(second, 120, 20);
        assertAt(sub, 700, 20);
    }

    @Test
    void autoLayoutLeavesPositions() {
        left.setPosition(7, 8);
        strategy.place(800, 300, graph, tree, false, true);

        // With autoLayout nothing moves: root keeps the (0, 0) it was built with, and left keeps
        // its 7, 8.
        assertAt(root, 0, 0);
        assertAt(left, 7, 8);
    }

    @Test
    void animatedPlacementReachesTargetsAndThenEndsProgress() throws Exception {
        onFx(() -> {
            strategy.place(800, 300, graph, tree, true, false);
            // A new place stops the running timelines first.
            strategy.place(800, 300, graph, tree, true, false);
            // Right after the calls placement is still reported in progress; the nodes reach their
            // targets only as the animation runs.
            assertTrue(strategy.isPlacingInProgress());
        });
        // Polls from the test thread for up to 250 × 20 ms = 5 s until progress ends.
        for (int i = 0; i < 250 && strategy.isPlacingInProgress(); i++) {
            Thread.sleep(20);
        }
        // The final checks run back on the FX thread, where the animation changes the node
        // properties.
        onFx(() -> {
            assertFalse(strategy.isPlacingInProgress());
            assertAt(root, 400, 240);
            assertAt(right, 541.42, 98.58);
            assertAt(leaf, 258.58, 98.58);
        });
    }

    @Test
    void rootlessPlaceFallsBackToCircleAndDoesNotBlockTheNext() {
        // An empty list has no root; the in-progress flag must still be cleared so the next call
        // is not blocked.
        strategy.place(800, 600, graph, List.of(), false, false);
        assertFalse(strategy.isPlacingInProgress());
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> strategy.place(800, 600, graph, List.of(root, left), false, false));
        assertAt(root, 400, 540);

        // The root of an earlier place is not kept: these nodes have none and go on the circle.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> strategy.place(800, 300, graph, List.of(left, leaf), false, false));
        // This matches the circular sorted layout. With center (400, 150) and radius 110, leaf
        // sorts before left and takes the top, 150 − 110. left comes half a turn later at 150 +
        // 110.
        assertAt(leaf, 400, 40);
        assertAt(left, 400, 260);

        SmartParentPlacementStrategy parentStrategy = new SmartParentPlacementStrategy();
        // left's parent is not in the list, and the parent strategy must also clear its flag
        // afterwards.
        parentStrategy.place(800, 600, graph, List.of(left), false, false);
        assertFalse(parentStrategy.isPlacingInProgress());
    }

    private static void onFx(Runnable action) throws Exception {
        // runAsync with Platform::runLater as executor runs the action on the FX thread. get waits
        // up to 10 s and rethrows an assertion failure wrapped in ExecutionException, so it still
        // fails the test.
        CompletableFuture.runAsync(action, Platform::runLater).get(10, TimeUnit.SECONDS);
    }
}
