// Stand-in for the WeCom (WeChat Work) SDK's WWMediaFile: a file to share.
package com.tencent.wework.api.model;

public class WWMediaFile extends BaseMessage {
    public String fileName;
    public String filePath;
}
