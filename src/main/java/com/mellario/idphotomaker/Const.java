/*
 * Holds string key constants used elsewhere in the app. Each value spells out its own field name,
 * so two keys can collide only if two fields share a name.
 */
package com.mellario.idphotomaker;

public class Const {
    public static final String TYPE_ACTIVITY = "TYPE_ACTIVITY";
    public static final String VIP_FILM = "VIP_FILM";
    public static final String  PHOTO_URI  = "PHOTO_URI";
    public static final String PHOTO_NAME  = "PHOTO_NAME";
    public static final String PHOTO_INFO = "PHOTO_INFO";
    public static final String FIRST_TIME_ENTER = "FIRST_TIME_ENTER";
    //是否不再提示绘画遮罩动画
    public static final String NO_NOT_NOTICE_DRAW_MASK_ANIMATION	 = "NO_NOT_NOTICE_DRAW_MASK_ANIMATION";

}
