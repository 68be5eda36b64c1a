/*
 * Stores a length in meters, converting on the way in and out by each LengthUnit's meter factor,
 * and orders distances by that meter value, e.g. 1 mile compares greater than 1500 m.
 */
package us.tallerio.util.unit;

public class Distance implements Comparable<Distance> {

    private double value;

    @Override
    public int compareTo(Distance another) {
        return compareValue(another);
    }

    public Distance(double value, LengthUnit unit) {
        this.value = value * unit.getFactor();
    }

    public double convertTo(LengthUnit lengthUnit) {
        return this.value / lengthUnit.getFactor();
    }

    public int compareValue(Distance another) {
        return Double.compare(this.value, another.value);
    }

}
