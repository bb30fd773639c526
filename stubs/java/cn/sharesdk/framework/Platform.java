// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a share service stand-in. share() keeps the
// params as the platform's last share and tells the action listener onComplete with them; clients count as installed.
// showUser() signs a stand-in user of the platform in (the same open id for the platform each time, a new token)
// and tells the listener onComplete; getDb() then holds that user.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;

    private PlatformActionListener listener;
    private ShareParams lastShare;
    private final PlatformDb db = new PlatformDb();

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

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        db.userId = "standin_" + getName().toLowerCase() + "_openid";
        db.token = java.util.UUID.randomUUID().toString();
        db.userName = getName() + " user";
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("nickname", db.userName);
            listener.onComplete(this, ACTION_USER_INFOR, res);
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
