package com.selrario.smartgraph.graphview;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.value.ObservableDoubleValue;

/**
 * Utility methods for binding information
 *
 */
public class UtilitiesBindings {

    /**
     * Provides a bind-able atan2 of two observable double values.
     * 
     * @param y numerator
     * @param x denominator
     * @return the atan2(y,x) binding 
     */
    public static DoubleBinding atan2(ObservableDoubleValue y, ObservableDoubleValue x) {
        // Listing y and x makes the binding recompute when either changes. The result is in
        // radians, from -π to π.
        return Bindings.createDoubleBinding(()-> Math.atan2(y.get(), x.get()), new Observable[]{y, x});
    }

    /**
     * Converts an angle represented in radians in to degrees.
     * 
     * @param angrad angle in radians 
     * @return a binding of converted angle in degrees.
     */
    public static DoubleBinding toDegrees(ObservableDoubleValue angrad) {
        // Recomputes when angrad changes; π gives 180.
        return Bindings.createDoubleBinding(()-> Math.toDegrees(angrad.get()), new Observable[]{angrad});
    }
    

}
