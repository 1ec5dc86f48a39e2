package cn.obvifen.sdk.utils;

/**
 * The tip texts shown to the user. The client notice from the server may replace them by name.
 */
public class TipMessSingle {
    public static String ten_networkerr = "网络连接失败，请检查网络设置";
    public static String nine_cancle = "您已取消实名认证";
    public static String nine_usernil = "账号信息为空，请重新登录";
    public static String nine_namenil = "请输入正确的真实姓名";
    public static String nine_numbernil = "请输入正确的身份证号码";
    public static String nine_success = "实名认证成功";
}
