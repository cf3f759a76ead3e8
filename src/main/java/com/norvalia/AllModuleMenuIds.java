/*
 * Holds integer identifiers as public static final constants that other code reads without
 * creating an instance.
 */
package com.norvalia;

public final class AllModuleMenuIds {

    /**
     * Assigned in the static block rather than inline, so it is not a compile-time constant and
     * callers read its value at run time.
     */
    public static final int crop_image_menu;
    public static final int menu_rt;
    public static final int menu_rt_home = 0x7f0d0007;
    public static final int menu_signout = 0x7f0d0008;
    public static final int menu_signout_home = 0x7f0d0009;
    public static final int ucrop_menu_activity = 0x7f0d000c;

    static {
        crop_image_menu = 0x7f0d0001;
        menu_rt = 0x7f0d0006;
    }

}
