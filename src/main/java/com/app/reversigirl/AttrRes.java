/*
 * Named integer constants for custom view attributes. R$styleable places these same values into
 * one array per view, next to platform attributes, and its index constants point back into those
 * arrays. The names are listed alphabetically, not by value, so the order in this class differs
 * from the numeric order.
 */
package com.app.reversigirl;

public final class AttrRes {

	public static final int mf_background = 2130771972;
	public static final int mf_border_color = 2130771987;
	public static final int mf_border_width = 2130771986;
	public static final int mf_centered = 2130771992;
	public static final int mf_corner_radius = 2130771985;
	public static final int mf_drawableBottom = 2130771971;
	public static final int mf_drawableTop = 2130771970;
	public static final int mf_fillColor = 2130771996;
	public static final int mf_head_height = 2130771976;
	public static final int mf_indicator_drawable = 2130771974;
	public static final int mf_indicator_margin = 2130771975;
	public static final int mf_max = 2130771982;
	public static final int mf_minHeight = 2130771973;
	public static final int mf_mutate_background = 2130771988;
	public static final int mf_oval = 2130771989;
	public static final int mf_pageColor = 2130771997;
	public static final int mf_radius = 2130771998;
	public static final int mf_roundColor = 2130771977;
	public static final int mf_roundProgressColor = 2130771978;
	public static final int mf_roundWidth = 2130771979;
	public static final int mf_selectedColor = 2130771993;
	public static final int mf_snap = 2130771999;
	public static final int mf_strokeColor = 2130772000;
	public static final int mf_strokeWidth = 2130771994;
	/**
	 * Appears only in mf_RoundProgressBar, as its last entry at index 7.
	 */
	public static final int mf_style = 2130771984;
	public static final int mf_tabtext = 2130771968;
	public static final int mf_textColor = 2130771980;
	public static final int mf_textIsDisplayable = 2130771983;
	public static final int mf_textSize = 2130771981;
	/**
	 * mf_txtSize and mf_textSize are separate attributes with different values: mf_tab_button uses
	 * mf_txtSize, while mf_RoundProgressBar uses mf_textSize.
	 */
	public static final int mf_txtSize = 2130771969;
	public static final int mf_unselectedColor = 2130771995;
	/**
	 * Used only by mf_ViewPagerIndicator, where it sits at index 1, after the tab indicator style.
	 */
	public static final int mf_vpiCirclePageIndicatorStyle = 2130771991;
	public static final int mf_vpiTabPageIndicatorStyle = 2130771990;
}
