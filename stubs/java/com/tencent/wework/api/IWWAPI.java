// Stand-in for the WeCom (WeChat Work) SDK's IWWAPI: no WeCom app exists on this host.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message);
}
