// Stands in for the progress views' start position (shortened name): BOTTOM is 90 degrees, clockwise
// from three o'clock as Canvas counts.
package com.natasa.progressviews.a;

public enum b {
    BOTTOM(90);

    public final int degrees;

    b(int degrees) {
        this.degrees = degrees;
    }
}
