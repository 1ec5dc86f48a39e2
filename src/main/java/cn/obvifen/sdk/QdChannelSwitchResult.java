/*
 * Carries the four channel switch flags parsed from the switch query response, as plain public
 * strings.
 */
package cn.obvifen.sdk;

public class QdChannelSwitchResult {
    public String webpay_flags;           //H5支付标识
    public String renyun_flags;           //热云标识
    public String openlog_flags;           //日志标识
    public String charge_flags;            //充值开关

    /**
     * Parameters follow the field order of web pay, reyun, log and charge; QdJudgeManager passes
     * them in exactly this order.
     */
    public QdChannelSwitchResult(String webpay_flag,String renyun_flag,String openlog_flag,String charge_flag){
        webpay_flags = webpay_flag;
        renyun_flags = renyun_flag;
        openlog_flags = openlog_flag;
        charge_flags = charge_flag;
    }

    public String toString()
    {
        return "LoginResult(webpay_flags: "+this.webpay_flags + "  renyun_flags: " +this.renyun_flags+ "  openlog_flags: " +this.openlog_flags+ "  charge_flags: " +this.charge_flags+ ")";
    }
}
