/*
 * Holds one tile's name, function type and two icons. The selected flag, which ClickFragment sets,
 * makes getIcon return the highlighted icon instead of the normal one.
 */
package us.tallerio.ckf.ui.click;

class FunctionItem {

    final int nameRes;
    final int functionType;
    boolean selected = false;
    private final int normalIconRes;
    private final int highlightIconRes;

    public FunctionItem(int normalIconRes, int highlightIconRes, int nameRes, int functionType) {
        this.normalIconRes = normalIconRes;
        this.highlightIconRes = highlightIconRes;
        this.nameRes = nameRes;
        this.functionType = functionType;
    }

    public int getIcon() {
        return selected ? highlightIconRes : normalIconRes;
    }

}
