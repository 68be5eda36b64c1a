/*
 * Holds one application-wide IFunctionSelector in a lazily created singleton. getSelector returns
 * null until register has been called, and each later register replaces the earlier selector.
 */
package us.tallerio.ckf.ble.ss;

public class FunctionSelectorStore {
    private IFunctionSelector mSelector;

    private FunctionSelectorStore() {
    }

    public static FunctionSelectorStore getInstance() {
        return FunctionSelectorStoreHolder.instance;
    }

    public IFunctionSelector getSelector() {
        return mSelector;
    }

    public void register(IFunctionSelector selector) {
        this.mSelector = selector;
    }

    /**
     * The JVM creates this holder class on the first getInstance call, and its class
     * initialisation makes that creation happen once.
     */
    private static class FunctionSelectorStoreHolder {
        private static final FunctionSelectorStore instance = new FunctionSelectorStore();
    }
}
