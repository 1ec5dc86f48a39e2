// Stand-in for the maker's customer-service SDK (com.obvifen.service). This is NOT the real SDK:
// it keeps the game and channel ids and, instead of opening a chat page, tells the user by Toast.
package com.obvifen.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class QdServiceSdk {
    private String gameid;
    private String channelid;

    public void initCore(Context context, String gameid, String channelid) {
        this.gameid = gameid;
        this.channelid = channelid;
    }

    /** Must run on a Looper thread (the UI thread), as Toast needs one. */
    public void startChatPage(Context context) {
        Log.e("QdServiceSdk", "startChatPage gameid=" + gameid + " channelid=" + channelid);
        Toast.makeText(context, "已请求打开客服聊天页面（游戏ID：" + gameid + "，渠道ID：" + channelid + "）",
                Toast.LENGTH_LONG).show();
    }
}
