/*
 * Length units, each with a display symbol returned by toString and its size in meters, e.g. FOOT
 * is 0.3048 m.
 */
package us.tallerio.util.unit;

public enum LengthUnit {

    METER("m", 1),
    KILOMETER("km", 1000),

    FOOT("ft", 0.3048),
    MILE("mile", 1609.344);

    private String symbol;
    private double factor;

    LengthUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    @Override
    public String toString() {
        return symbol;
    }

    public double getFactor() {
        return factor;
    }

}
