// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a share service stand-in. share() keeps the
// params as the platform's last share and tells the action listener onComplete with them; clients count as installed.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private ShareParams lastShare;

    public abstract String getName();

    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.toMap());
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> map = new HashMap<>();

        public void setShareType(int shareType) {
            map.put("shareType", shareType);
        }

        public void setTitle(String title) {
            map.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            map.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            map.put("text", text);
        }

        public void setUrl(String url) {
            map.put("url", url);
        }

        public void setImagePath(String imagePath) {
            map.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            map.put("imageData", imageData);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(map);
        }
    }
}
