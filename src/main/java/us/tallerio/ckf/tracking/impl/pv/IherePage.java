/*
 * A minimal Page implementation that holds a fixed name and returns it unchanged from getName.
 */
package us.tallerio.ckf.tracking.impl.pv;

import us.tallerio.ckf.tracking.event.Page;

public class IherePage implements Page {
    private final String name;

    public IherePage(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
