/*
 * Holds shared string constants: three short plain message values, plus keys each built by
 * appending a fully qualified class name to a base word, and one boolean default.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.utils;

import com.fenlelia.desarrollo.bluetoothmdfree.main.LuzControlScreen;

public class Constants {

    /**
     * These three values carry no class-name suffix, so they equal the bare words wherever they
     * are compared.
     */
    public static final String DELETE_INTENT_MESSAGE = "delete";
    public static final String EDIT_INTENT_MESSAGE = "edit";
    public static final String CANCEL_INTENT_MESSAGE = "cancel";

    /**
     * Each of these four keys ends with this class's own name, so moving or renaming the class
     * changes all of them.
     */
    public static final String CONTEXT_MENU_INTENT = "context_nenu_intent_" + Constants.class.getName();
    public static final String CONTEXT_MENU_INTENT_ID = "context_menu_intent_id" + Constants.class.getName();
    public static final String CONTEXT_MENU_INTENT_NAME = "context_menu_intent_name" + Constants.class.getName();
    public static final String CONTEXT_MENU_INTENT_VALUE = "context_menu_intent_value" + Constants.class.getName();

    /**
     * From here on, keys take their suffix from LuzControlScreen instead, so renaming or moving
     * that class changes them, and strings built under the old name would no longer match.
     */
    public static final String MY_PREFERENCIAS = "my_preference" + LuzControlScreen.class.getName();
    public static final boolean AUTO_CHECKED_DEFAULT = true;
    public static final String AUTO_CONNECTION_CHECKED = "auto_connection_checked" + LuzControlScreen.class.getName();
    public static final String AUTO_ON_BLUETOOTH_CHECKED = "auto_connection_checked" + LuzControlScreen.class.getName();

    public static final String BLUETOOTH_DIVICE_MAC = "mac_bluetooth" + LuzControlScreen.class.getName();
    public static final String BLUETOOTH_DIVICE_NAME = "name_bluetooth" + LuzControlScreen.class.getName();

    public static final String DONT_SHOW_ALERT = "alert2" + LuzControlScreen.class.getName();
    public static final String RATE_APPER_COUNT = "rateapper" + LuzControlScreen.class.getName();
    public static final String DONT_SHOW_RATE = "dont_show_rate" + LuzControlScreen.class.getName();
    public static final String DONT_SHOW_SUBSCRIBE = "dont_show_subscribe" + LuzControlScreen.class.getName();

}
