package com.nornenix;

/**
 * Menu IDs. Their listed order is not their numeric order.
 */
public final class MenuResources {
	public static final int np_search_category = 2131558410;
	public static final int crop_image_menu = 2131558401;
	public static final int ucrop_menu_activity = 2131558412;
}
