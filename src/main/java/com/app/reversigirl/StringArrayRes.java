/*
 * Named integer constants for string arrays, held in a final class with no methods. The names are
 * listed alphabetically, and their values run from 2131296256 to 2131296264 in a different order.
 */
package com.app.reversigirl;

public final class StringArrayRes {

	public static final int mf_defualt_emails = 2131296258;
	public static final int mf_emoji_names = 2131296264;
	public static final int mf_float_option_titles = 2131296257;
	public static final int mf_popup_chat_image_items = 2131296261;
	public static final int mf_popup_chat_other_error_items = 2131296263;
	public static final int mf_popup_chat_text_error_items = 2131296262;
	public static final int mf_popup_chat_text_items = 2131296260;
	public static final int mf_popup_message_list_items = 2131296259;
	public static final int mf_tabTextArray = 2131296256;
}
