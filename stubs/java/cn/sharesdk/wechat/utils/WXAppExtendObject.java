// Stand-in for the WeChat SDK's WXAppExtendObject as ShareSDK repackages it (cn.sharesdk.wechat.utils).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
