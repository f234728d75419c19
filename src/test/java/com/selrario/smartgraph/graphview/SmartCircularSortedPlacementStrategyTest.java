/*
 * Checks that the circular sorted strategy ignores both input order and parent links, putting four
 * nodes a quarter turn apart clockwise from the top, in case-insensitive element order.
 */
package com.selrario.smartgraph.graphview;

import static com.selrario.smartgraph.graphview.TestNodes.assertAt;
import static com.selrario.smartgraph.graphview.TestNodes.node;

import java.util.List;

import org.junit.jupiter.api.Test;

class SmartCircularSortedPlacementStrategyTest {

    @Test
    void placesNodesClockwiseFromTheTopInElementOrder() {
        SmartGraphVertexNode<String> a = node("a", null);
        // Uppercase B still sorts between a and c because the comparison ignores case; a
        // case-sensitive one would put B first.
        SmartGraphVertexNode<String> b = node("B", null);
        SmartGraphVertexNode<String> c = node("c", a);
        SmartGraphVertexNode<String> d = node("d", null);

        new SmartCircularSortedPlacementStrategy().place(800, 600, null, List.of(d, b, a, c), false, false);

        // Center (400, 300), radius 300-40 = 260.
        assertAt(a, 400, 40);
        // B is at index 1, so it lands at sin 90° times 260 right of center, 400 + 260 = 660, with
        // y unchanged.
        assertAt(b, 660, 300);
        assertAt(c, 400, 560);
        assertAt(d, 140, 300);
    }
}
