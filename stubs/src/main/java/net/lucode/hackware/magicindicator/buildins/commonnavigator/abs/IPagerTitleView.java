// Stand-in for MagicIndicator's pager title view interface.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** How much this title is the selected one: 1 selected, 0 not, in between while the pager scrolls. */
    void onSelectedFraction(float fraction);
}
