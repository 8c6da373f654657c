package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat OpenSDK: the content of a shared message. */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
}
