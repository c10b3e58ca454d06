/*
 * Result codes sent to play callbacks. Zero is success and minus one an unknown player error.
 * Positive values name specific causes, some of which ask the caller to log in or get a fresh
 * token.
 */
package com.soltazo.sdklibrary;

/**
 * 播放过程中的错误状态
 *
 */
public class PlayErrState {

    public static final int SUCCESS = 0;                  //正确
    public static final int PLAYER_UNKNOW_ERROR = -1;     //未知错误
    public static final int UPDATE_SONG_INFO_ERROR = 1;   //更新歌曲信息失败
    public static final int LIMIT_ERROR = 2;              //违反等级限制
    public static final int PLAYER_SUPPORT_ERROR = 3;     //音源格式不支持
    public static final int NO_RESOURCE_URL_IN_SERVER = 4;//云端找不到资源url
    public static final int NO_AUTHORITY_TO_PLAY = 5;     //播放需要认证(登录)
    public static final int TOKEN_SCOPE_LIMITED = 6;      //token不支持播放,需要换新的token
    public static final int LOGIN_EXPIRED = 7;            //token过期了,需要换新的token

}
