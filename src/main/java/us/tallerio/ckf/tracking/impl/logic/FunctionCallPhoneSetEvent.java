/*
 * Logic event for assigning the call-phone function; LogicFuncFactory returns it for any unmatched
 * type.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionCallPhoneSetEvent extends LogicEvent {
    public FunctionCallPhoneSetEvent() {
        super("function_call_phone_set", "function", "call_phone", "");
    }
}
