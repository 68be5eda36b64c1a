/*
 * Logic event for assigning the car-finder function, created by LogicFuncFactory for
 * TYPE_CAR_FINDER.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionCarFinderSetEvent extends LogicEvent {
    public FunctionCarFinderSetEvent() {
        super("function_car_finder_set", "function", "car_finder", "");
    }
}
