/*
 * Holds the fields of a login and signs them once at construction; toString renders every field as
 * a JSON-shaped string nested under a loginResult key.
 */
package stub.cn.qdazzle.sdk.login;

import cn.obvifen.sdk.common.utils.Md5;

import stub.cn.qdazzle.sdk.QdAntiLazyLoad;

public class QdLoginResult {

	public String userName = "";
	// 用户Id
	public String userId = "";
	// token
	public String token = "";
	// 时间戳
	public String time = "";

	public String isbind ="";

    public String sign="";

    public String ormustbind = "";


	/**
	 * The userId parameter comes before userName, which is the reverse of the field order above.
	 */
	public QdLoginResult(String userId, String userName, String token, String time,String isbind, String ormustbind) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.time = time;
		this.token = token;
		this.isbind = isbind;
        this.ormustbind = ormustbind;
        // The sign is the digest of userName, token and userId joined in that order, so "a", "b"
        // and "c" give the digest of "abc"; later field edits leave it unchanged.
        this.sign = Md5.md5Digest(userName+token+userId);
		// 引用 QdAntiLazyLoad，防止延迟加载
		Class cls = QdAntiLazyLoad.class;
	}

	@Override
	public String toString() {
		return "{\"loginResult\":{\"uid\":\"" + userId + "\",\"username\":\"" + userName + "\",\"token\":\""
				+ token + "\",\"time\":\"" + time + "\",\"isbind\":\""+isbind+ "\", \"sign\":\"" +sign +"\",\"ormustbind\":\""+ormustbind+"\"}}";
	}
}
