/*
 * Named integer constants for animations, held in a final class with no methods so other code can
 * refer to each one by name instead of by its number.
 */
package com.app.reversigirl;

public final class AnimRes {

	/**
	 * Values run one after another in the order listed, and each name has its own value.
	 */
	public static final int mf_arrow_rotate_down = 2131230720;
	public static final int mf_arrow_rotate_up = 2131230721;
	public static final int mf_bottom_to_current = 2131230722;
	public static final int mf_chat_voice_left_anim = 2131230723;
	public static final int mf_chat_voice_right_anim = 2131230724;
	public static final int mf_current_to_bottom = 2131230725;
	public static final int mf_current_to_left = 2131230726;
	public static final int mf_current_to_right = 2131230727;
	public static final int mf_current_to_top = 2131230728;
	public static final int mf_float_shortcut_voice_me_anim = 2131230729;
	public static final int mf_infofrom_anim = 2131230730;
	public static final int mf_left_to_current = 2131230731;
	public static final int mf_menu_popup_anim_in = 2131230732;
	public static final int mf_menu_popup_anim_out = 2131230733;
	public static final int mf_outtodown_anim = 2131230734;
	public static final int mf_right_to_current = 2131230735;
	public static final int mf_top_to_current = 2131230736;
}
