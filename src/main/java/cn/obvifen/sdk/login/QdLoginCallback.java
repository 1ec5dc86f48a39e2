/*
 * Defines the callback through which a login reports its outcome: an integer code, a short
 * description and the login result, with named codes for success, quitting and selection states.
 */
package cn.obvifen.sdk.login;

public interface QdLoginCallback {

    /**
     * loginInfo为用户登录成功后的数据
     */
    public static final int SUCCEEDED = 0;

    public static final String SUCCEEDED_DES = "success";

    /**
     * 用户退出
     */
    public static final int USER_QUIT = -2;

    public static final String USER_QUIT_DES = "quit";

    public static final int CAN_SELECT =11;
    public static final int CAN_NOT_SELECT =12;
    public static final int GET_ANTI_SIGN_SUCCESS =13;

    void callback(int code, String desc, QdLoginResult loginInfo);

}
