/*
 * Logic event for a one-time use of the call-phone function; its state_trans is left empty.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionCallPhoneActivatedEvent extends LogicEvent {
    public FunctionCallPhoneActivatedEvent() {
        super("function_call_phone_one_time", "function", "call_phone", "");
    }
}
