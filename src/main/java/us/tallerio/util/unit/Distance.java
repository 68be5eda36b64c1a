package us.tallerio.util.unit;

public class Distance implements Comparable {

    private double value;

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a Distance throws ClassCastException.
        Distance castAnother = (Distance) another;
        return compareValue(castAnother);
    }

    public Distance(double value, LengthUnit unit) {
        // Stored in meters, e.g. 1 MILE becomes 1609.344.
        this.value = value * unit.getFactor();
    }

    public double convertTo(LengthUnit lengthUnit) {
        return this.value / lengthUnit.getFactor();
    }

    public int compareValue(Distance another) {
        return Double.compare(this.value, another.value);
    }

}
