// Stand-in for the WeCom (WeChat Work) SDK's BaseMessage: the sending app's identity.
package com.tencent.wework.api.model;

public class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
