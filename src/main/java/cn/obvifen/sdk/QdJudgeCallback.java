package cn.obvifen.sdk;

public interface QdJudgeCallback {
    /**
     * QdJudgeManager only ever calls back with SUCCEEDED (0).
     */
    int USER_QUIT = -2;

    String USER_QUIT_DES = "quit";

    int SUCCEEDED = 0;

    String SUCCEEDED_DES = "success";

    /**
     *QD SDK 渠道开关查询回调
     *查询成功时，ret为返回代码，data为QdChannelSwitchResult对象
     *@param ret 返回代码
     *@param data 渠道开关结果
     */
    void callback(int ret, QdChannelSwitchResult data);
}
