// Stand-in for MagicIndicator's IPagerTitleView: a title cell of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
}
