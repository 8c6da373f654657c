package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK: a file to share. */
public class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
