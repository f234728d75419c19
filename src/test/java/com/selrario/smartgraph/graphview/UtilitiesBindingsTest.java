/*
 * Checks that the atan2 and toDegrees bindings recompute whenever one of their input properties
 * changes.
 */
package com.selrario.smartgraph.graphview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleDoubleProperty;
import org.junit.jupiter.api.Test;

class UtilitiesBindingsTest {

    @Test
    void bindingsRecomputeWhenAnInputChanges() {
        SimpleDoubleProperty y = new SimpleDoubleProperty(1);
        SimpleDoubleProperty x = new SimpleDoubleProperty(1);
        DoubleBinding degrees = UtilitiesBindings.toDegrees(UtilitiesBindings.atan2(y, x));
        // atan2(1, 1) is 45°. Setting x to −1 moves the point into the second quadrant, 135°, and
        // y 0 then puts it on the negative x axis, 180°.
        assertEquals(45, degrees.get(), 1e-9);

        x.set(-1);
        assertEquals(135, degrees.get(), 1e-9);
        y.set(0);
        assertEquals(180, degrees.get(), 1e-9);
    }
}
