/*
 * Abstract base for every logic event: it passes TYPE_LOGIC and a category up to IHereEvent and
 * adds three immutable strings, serialized as module, submodule and state_trans.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

import us.tallerio.ckf.tracking.impl.IHereEvent;

public abstract class LogicEvent extends IHereEvent {

    @JsonProperty("module")
    private final String module;

    @JsonProperty("submodule")
    private final String submodule;

    @JsonProperty("state_trans")
    private final String stateTrans;

    public LogicEvent(String category, String module, String submodule, String stateTrans) {
        super(TYPE_LOGIC, category);
        this.module = module;
        this.submodule = submodule;
        this.stateTrans = stateTrans;
    }

    /**
     * The third argument becomes stateTrans, not submodule, and submodule is set empty; for
     * example ("bluetooth_connected", "bluetooth", "connected") yields submodule "" and
     * state_trans "connected".
     */
    public LogicEvent(String category, String module, String submodule) {
        this(category, module, "", submodule);
    }

    /**
     * Both submodule and state_trans are set to empty strings.
     */
    public LogicEvent(String category, String module) {
        this(category, module, "", "");
    }

    public String getModule() {
        return module;
    }

    public String getSubmodule() {
        return submodule;
    }

    public String getStateTrans() {
        return stateTrans;
    }

}
