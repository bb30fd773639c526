package brimetec.resource;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import brimetec.bean.ResourceInfo;

/**
 * The pictures and videos the camera screens saved in the app's folder (RecoLive on external
 * storage): snapshots, local recordings and downloaded alarm videos, newest first, each with the
 * day it was made.
 */
public class ResourceManager {
    /** Snapshots of the live view. */
    public static final String SNAP_DIR = "/RecoLive/snap/";
    /** Recordings of the live view. */
    public static final String LIVE_DIR = "/RecoLive/video/local/";
    /** Alarm videos downloaded from the camera. */
    public static final String WARM_DIR = "/RecoLive/video/warm/";

    private final Context context;

    public ResourceManager(Context context) {
        this.context = context;
    }

    public List<ResourceInfo> getImages() {
        return sorted(list(SNAP_DIR, ".jpg"));
    }

    public List<ResourceInfo> getVideos() {
        List<ResourceInfo> videos = list(LIVE_DIR, ".mp4");
        videos.addAll(list(WARM_DIR, ".mp4"));
        return sorted(videos);
    }

    /** Pictures and videos together. */
    public List<ResourceInfo> getResourceList() {
        List<ResourceInfo> all = getImages();
        all.addAll(getVideos());
        return sorted(all);
    }

    private List<ResourceInfo> list(String dir, String suffix) {
        List<ResourceInfo> result = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(suffix)) {
                continue;
            }
            ResourceInfo info = new ResourceInfo();
            info.setId(file.getAbsolutePath().hashCode());
            info.setPath(file.getAbsolutePath());
            info.setDateModified(file.lastModified());
            info.setDateTaken(file.lastModified());
            info.setTimeIndex(file.lastModified() / 1000);
            result.add(info);
        }
        return result;
    }

    private static List<ResourceInfo> sorted(List<ResourceInfo> list) {
        Collections.sort(list, new Comparator<ResourceInfo>() {
            @Override
            public int compare(ResourceInfo a, ResourceInfo b) {
                return b.getDateModified().compareTo(a.getDateModified());
            }
        });
        return list;
    }
}
