package brimetec.presenter.secure;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.iotsdk.api.Camera;
import com.qihoo.iotsdk.api.CameraCmdApi;
import com.qihoo.iotsdk.api.Head;
import com.ralbevik.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import brimetec.bean.secure.SecureTimeListItemBean;
import brimetec.listener.MainThreadHandler;
import brimetec.p2p.P2pCommand;
import brimetec.util.Logger;

/**
 * The arming-schedule commands of the camera, sent as messages over the camera's P2P link. Each
 * command runs on a worker thread and its answer comes back on the main thread. The camera keeps
 * the periods: "list_arming" answers [period, ...], "add_arming" and "update_arming" take
 * period=JSON, "delete_arming" takes task_id; the camera gives a new period its task id.
 */
class SecureCameraLink {

    interface Answer {
        void onAnswer(Head head);
    }

    private static final Gson GSON = new Gson();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private P2pCommand command;

    /** Null while no camera is signed in. */
    private P2pCommand command() {
        if (command == null) {
            Camera camera = MyApplication.getInstance() == null ? null : MyApplication.getInstance().getCamera();
            if (camera != null) {
                command = new P2pCommand(camera);
            }
        }
        return command;
    }

    void send(final String message, final Answer answer) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                P2pCommand p2p = command();
                Head head;
                if (p2p == null) {
                    head = new Head(-1, "no camera", null);
                } else {
                    head = CameraCmdApi.setMsg(p2p.getHandle(), message, true);
                    if (head == null) {
                        head = new Head(-1, "no answer", null);
                    }
                }
                Logger.log(7, message + " -> " + head);
                final Head result = head;
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(result);
                    }
                });
            }
        });
    }

    static String periodParam(SecureTimeListItemBean bean) {
        try {
            return URLEncoder.encode(GSON.toJson(bean), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<SecureTimeListItemBean> parseList(String data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }
        List<SecureTimeListItemBean> list = GSON.fromJson(data, new TypeToken<ArrayList<SecureTimeListItemBean>>() {
        }.getType());
        return list == null ? new ArrayList<SecureTimeListItemBean>() : list;
    }

    /** Drops the current link; the next command opens a new one. */
    void reopen() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (command != null) {
                    command.release();
                    command = null;
                }
            }
        });
    }

    void release() {
        if (!worker.isShutdown()) {
            reopen();
        }
        worker.shutdown();
    }
}
