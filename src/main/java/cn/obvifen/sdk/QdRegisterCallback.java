package cn.obvifen.sdk;

public interface QdRegisterCallback {
    /**
     * ret is compared against USER_QUIT (-2) and SUCCEEDED (0).
     */
    String BY_PHONE = "mobile";

    int USER_QUIT = -2;

    String USER_QUIT_DES = "quit";

    int SUCCEEDED = 0;

    String SUCCEEDED_DES = "success";

    /**
     *QD SDK Register 回调
     *@param ret 注册返回代码
     *@param data 注册结果
     */
    void callback(int ret, String data);

}
