/*
 * Holds the result of a login and, when constructed, fixes sign as the MD5 digest of userName,
 * token and userId joined in that order. Setting those fields later does not recompute sign.
 */
package cn.obvifen.sdk.login;

import cn.obvifen.sdk.common.utils.Md5;

/**
 * 用户数据
 */
public class QdLoginResult {

    // 判断token值生成规则：参数拼接MD5(userName+token+userId)

    public String userId;
    public String userName;
    public String token;
    public String time;

    public String isbind;
    public String ormustbind;
    public String sign;
    
    public boolean isVisitor = false; //标示当前是否为游客
    public int alterTip       = 0;  //提示修改密码
    public String tipInfo     = "";

    public QdLoginResult(String userId, String userName, String token, String time,String isbind,String ormustbind) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.time = time;
        this.token = token;
        this.isbind = isbind;
        this.ormustbind = ormustbind;
        // Concatenation writes a null part as the text null. For example, userName "a", token "t"
        // and userId "1" are hashed as "at1".
        sign = Md5.md5Digest(userName + token + userId);
    }
    
    public boolean isVisitor() {
		return isVisitor;
	}

	public void setVisitor(boolean isVisitor) {
		this.isVisitor = isVisitor;
	}
	
	public int getAlterTip() {
		return alterTip;
	}

	public void setAlterTip(int alterTip) {
		this.alterTip = alterTip;
	}

	public String getTipInfo() {
		return tipInfo;
	}

	public void setTipInfo(String tipInfo) {
		this.tipInfo = tipInfo;
	}

	@Override
	public String toString() {
		// Values are spliced in without escaping, and a null field appears as "null" inside
		// quotes.
		return "{\"loginResult\":{\"uid\":\"" + userId + "\",\"username\":\"" + userName + "\",\"token\":\"" + token
				+ "\",\"time\":\"" + time + "\",\"isbind\":\"" + isbind + "\", \"sign\":\"" + sign + "\",\"ormustbind\":\""+ormustbind+"\"}}";
	}

}
