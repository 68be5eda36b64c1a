package us.tallerio.ckf.ble.ss;

import java.util.UUID;

/*
A function like Camera, Phone Call
 */
public interface IFunction {
    /**
     * Each function decides from the UUID alone whether it serves it.
     */
    boolean serve(UUID uuid);
}
