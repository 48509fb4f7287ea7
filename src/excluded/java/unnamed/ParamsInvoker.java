/*
 * Captures the arguments of a screen-rendering call so that it can be re-run later as a
 * two-argument function. invoke receives a UI composer and an Integer, then calls
 * BitMixer.renderScreen with every captured value plus that composer. Before both masks are passed
 * through UnitConverter.changedFlags, the stored change mask has its lowest bit forced on, while
 * the default mask is passed on as stored. The return value is always the UnitValue singleton.
 */
package unnamed;

import java.util.Map;

public final class ParamsInvoker implements Invokable2 {
    public final ScreenContent $content;
    public final ColorValue $contentColor;
    public final BlockFunction $floatingActionButton;
    public final boolean $isTablet;
    public final Map $mapOfViews;
    public final MicroViewConfig $microViewConfig;
    public final boolean $preDraw;
    public final int $searchType;
    public final int $suggestionCount;
    public final int $tabCount;
    public final TestConfig $test;
    public final BlockFunction $topBar;
    public final int $$changed;
    public final int $$default;

    /**
     * The parameter order differs from the field order, since searchType comes before preDraw;
     * this matches the argument order renderScreen expects.
     */
    public ParamsInvoker(ScreenContent content, ColorValue contentColor, BlockFunction floatingActionButton, boolean isTablet, Map mapOfViews, MicroViewConfig microViewConfig, int searchType, boolean preDraw, int tabCount, int suggestionCount, TestConfig test, BlockFunction topBar, int changed, int defaults) {
        this.$content = content;
        this.$contentColor = contentColor;
        this.$floatingActionButton = floatingActionButton;
        this.$isTablet = isTablet;
        this.$mapOfViews = mapOfViews;
        this.$microViewConfig = microViewConfig;
        this.$searchType = searchType;
        this.$preDraw = preDraw;
        this.$tabCount = tabCount;
        this.$suggestionCount = suggestionCount;
        this.$test = test;
        this.$topBar = topBar;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // unnamed.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // Only the composer is passed on; the Integer argument is null-checked just above and not
        // handed to renderScreen. ORing in 1 turns a change mask of 6 into 7, while 7 stays 7.
        BitMixer.renderScreen(this.$content, this.$contentColor, this.$floatingActionButton, this.$isTablet, this.$mapOfViews, this.$microViewConfig, this.$searchType, this.$preDraw, this.$tabCount, this.$suggestionCount, this.$test, this.$topBar, (UiComposer) obj, UnitConverter.changedFlags(this.$$changed | 1), UnitConverter.changedFlags(this.$$default));
        return UnitValue.INSTANCE;
    }
}
