/*
 * Logic event for a one-time use of the car-finder function; its state_trans is left empty.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionCarFinderActivatedEvent extends LogicEvent {
    public FunctionCarFinderActivatedEvent() {
        super("function_car_finder_one_time", "function", "car_finder", "");
    }
}
