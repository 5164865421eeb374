/*
 * Puts AttrRes values, plus some platform attributes from android.R.attr in two of the groups,
 * into one array per custom view. Each array is followed by int constants that give each
 * attribute's position in that array. Android's obtainStyledAttributes takes such an array and
 * returns a TypedArray whose entries line up with it, so a view reads mf_radius at index
 * mf_CirclePageIndicator_mf_radius. The index constants are listed alphabetically, so their values
 * appear out of order and must be checked against the array by hand.
 */
package com.app.reversigirl;

public final class R$styleable {
    /** mf_CirclePageIndicator styles */
    public static final int[] mf_CirclePageIndicator = {  // 9 attributes
        android.R.attr.orientation,
        android.R.attr.background,
        AttrRes.mf_centered,
        AttrRes.mf_strokeWidth,
        AttrRes.mf_fillColor,
        AttrRes.mf_pageColor,
        AttrRes.mf_radius,
        AttrRes.mf_snap,
        AttrRes.mf_strokeColor
    };

    /**
     * Index 1 because android.R.attr.background is the second array element. The android_ prefix
     * marks attributes that come from the platform.
     */
    public static final int mf_CirclePageIndicator_android_background = 1;
    public static final int mf_CirclePageIndicator_android_orientation = 0;
    public static final int mf_CirclePageIndicator_mf_centered = 2;
    public static final int mf_CirclePageIndicator_mf_fillColor = 4;
    public static final int mf_CirclePageIndicator_mf_pageColor = 5;
    public static final int mf_CirclePageIndicator_mf_radius = 6;
    public static final int mf_CirclePageIndicator_mf_snap = 7;
    public static final int mf_CirclePageIndicator_mf_strokeColor = 8;
    /**
     * The value is 3 even though it is listed last, because mf_strokeWidth is the fourth array
     * element, after orientation, background and mf_centered. If an array element moves and its
     * constant is not updated, the constant points at a different attribute.
     */
    public static final int mf_CirclePageIndicator_mf_strokeWidth = 3;

    /** mf_RoundProgressBar styles */
    public static final int[] mf_RoundProgressBar = {  // 8 attributes
        AttrRes.mf_roundColor,
        AttrRes.mf_roundProgressColor,
        AttrRes.mf_roundWidth,
        AttrRes.mf_textColor,
        AttrRes.mf_textSize,
        AttrRes.mf_max,
        AttrRes.mf_textIsDisplayable,
        AttrRes.mf_style
    };

    /**
     * The value is 5 because the array runs roundColor, roundProgressColor, roundWidth, textColor,
     * textSize, max, which makes max the sixth element.
     */
    public static final int mf_RoundProgressBar_mf_max = 5;
    public static final int mf_RoundProgressBar_mf_roundColor = 0;
    public static final int mf_RoundProgressBar_mf_roundProgressColor = 1;
    public static final int mf_RoundProgressBar_mf_roundWidth = 2;
    public static final int mf_RoundProgressBar_mf_style = 7;
    public static final int mf_RoundProgressBar_mf_textColor = 3;
    public static final int mf_RoundProgressBar_mf_textIsDisplayable = 6;
    public static final int mf_RoundProgressBar_mf_textSize = 4;

    /** mf_RoundedImageView styles */
    public static final int[] mf_RoundedImageView = {  // 6 attributes
        android.R.attr.scaleType,
        AttrRes.mf_corner_radius,
        AttrRes.mf_border_width,
        AttrRes.mf_border_color,
        AttrRes.mf_mutate_background,
        AttrRes.mf_oval
    };

    /**
     * scaleType comes from the platform and takes index 0, which shifts every custom attribute of
     * this view up by one, for example mf_oval to 5.
     */
    public static final int mf_RoundedImageView_android_scaleType = 0;
    public static final int mf_RoundedImageView_mf_border_color = 3;
    public static final int mf_RoundedImageView_mf_border_width = 2;
    public static final int mf_RoundedImageView_mf_corner_radius = 1;
    public static final int mf_RoundedImageView_mf_mutate_background = 4;
    public static final int mf_RoundedImageView_mf_oval = 5;

    /** mf_ViewPagerIndicator styles */
    public static final int[] mf_ViewPagerIndicator = {  // 2 attributes
        AttrRes.mf_vpiTabPageIndicatorStyle,
        AttrRes.mf_vpiCirclePageIndicatorStyle
    };

    /**
     * Both entries are style attributes. Index 1 is the circle indicator style, the second element
     * of the array.
     */
    public static final int mf_ViewPagerIndicator_mf_vpiCirclePageIndicatorStyle = 1;
    public static final int mf_ViewPagerIndicator_mf_vpiTabPageIndicatorStyle = 0;

    /** mf_image styles */
    public static final int[] mf_image = {  // 1 attributes
        AttrRes.mf_minHeight
    };

    public static final int mf_image_mf_minHeight = 0;

    /** mf_indicator styles */
    public static final int[] mf_indicator = {  // 2 attributes
        AttrRes.mf_indicator_drawable,
        AttrRes.mf_indicator_margin
    };

    public static final int mf_indicator_mf_indicator_drawable = 0;
    public static final int mf_indicator_mf_indicator_margin = 1;

    /** mf_pull_to_refresh_list styles */
    public static final int[] mf_pull_to_refresh_list = {  // 1 attributes
        AttrRes.mf_head_height
    };

    public static final int mf_pull_to_refresh_list_mf_head_height = 0;

    /** mf_tab_button styles */
    public static final int[] mf_tab_button = {  // 5 attributes
        AttrRes.mf_tabtext,
        AttrRes.mf_txtSize,
        AttrRes.mf_drawableTop,
        AttrRes.mf_drawableBottom,
        AttrRes.mf_background
    };

    /**
     * This mf_background is the custom AttrRes attribute at index 4, not the
     * android.R.attr.background used by mf_CirclePageIndicator.
     */
    public static final int mf_tab_button_mf_background = 4;
    public static final int mf_tab_button_mf_drawableBottom = 3;
    public static final int mf_tab_button_mf_drawableTop = 2;
    public static final int mf_tab_button_mf_tabtext = 0;
    public static final int mf_tab_button_mf_txtSize = 1;
}
