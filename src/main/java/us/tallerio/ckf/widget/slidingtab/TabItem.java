package us.tallerio.ckf.widget.slidingtab;

/**
 * One tab: its title, its indicator colour and the provider of its page.
 */
public class TabItem {

    private final String title;
    private final int indicatorColor;
    private final FragmentProvider fragmentProvider;

    public TabItem(String title, int indicatorColor, FragmentProvider fragmentProvider) {
        this.title = title;
        this.indicatorColor = indicatorColor;
        this.fragmentProvider = fragmentProvider;
    }

    String getTitle() {
        return title;
    }

    int getIndicatorColor() {
        return indicatorColor;
    }

    FragmentProvider getFragmentProvider() {
        return fragmentProvider;
    }
}
