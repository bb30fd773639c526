/*
 * Gets a push server address from ConfigDispatcher, opens a socket to it on a new read thread per
 * connection, and hands each event to a ConnectionObserver built with this stack, through a
 * main-looper handler. The connection fields, the heartbeat and the reload retries are driven from
 * that handler, and writes go through a single-thread executor. The usual order is start, then the
 * load, then onConfigLoad, connect and onConnected, then the ping loop. A closed or failed socket
 * ends the read thread, which posts onDisconnected, and that schedules a new load through
 * retryLater.
 */
package com.qihoo.pushsdk.stack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.config.DispatchConfig;
import com.qihoo.pushsdk.config.PushConfig;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.imp.PushMessageObserverImp;
import com.qihoo.pushsdk.imp.PushStackParserImp;
import com.qihoo.pushsdk.imp.StackProccessor;
import com.qihoo.pushsdk.keepalive.KeepaliveManager;
import com.qihoo.pushsdk.local.PushInitParam;
import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.message.MessageData;
import com.qihoo.pushsdk.term.OnTermsStateChange;
import com.qihoo.pushsdk.term.PushTerm;
import com.qihoo.pushsdk.term.PushTermManager;
import com.qihoo.pushsdk.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送协议栈: 从分发服务器取得推送服务器地址,保持长连接(心跳,断线重连),绑定终端,接收消息并回执。
 * State changes run on the main thread; the socket is read on its own thread and written on a send thread.
 */
public class PushStack implements ConfigDispatcher.PushConfigLoadListener, OnTermsStateChange {

    private static final String TAG = "PushStack";

    /**
     * Created once, inside the synchronized getInstance.
     */
    private static PushStack mInstance;

    private final Context mContext;
    /**
     * Read-thread events, retries and heartbeats are posted here, so the connection fields change
     * on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread writes frames one after another in submission order, so two frames never
     * interleave on the channel.
     */
    private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
    private final ConfigDispatcher mDispatcher;
    private final PushTermManager mTermManager;
    /**
     * Keeps partial packet bytes across reads, and each new connection clears it.
     */
    private final PushStackParser<Message> mParser = new PushStackParserImp();
    private final ConnectionObserver<Message> mConnectionObserver = new StackProccessor(this);
    private final PushMessageObserver mMessageObserver;

    /**
     * Makes only the first successful start() post a load; later calls only add their term.
     */
    private boolean mStarted;
    private PushConfig mPushConfig;
    private DispatchConfig mDispatchConfig;
    /**
     * Non-null only from onConnected until onDisconnected, and both isConnected and send go by it.
     */
    private SocketChannel mChannel;
    /**
     * Heartbeat times from elapsedRealtime: a pong time older than the last ping time means the
     * last ping got no answer.
     */
    private long mLastPingTime;
    private long mLastPongTime;

    /**
     * A single Runnable instance, so retryLater can remove a load that is already queued before
     * queuing another.
     */
    private final Runnable mLoadTask = new Runnable() {
        @Override
        public void run() {
            mDispatcher.loadPushConfigure(PushStack.this, false);
        }
    };

    /**
     * A single instance, so onDisconnected can cancel the pending heartbeat.
     */
    private final Runnable mPingTask = new Runnable() {
        @Override
        public void run() {
            ping();
        }
    };

    public static synchronized PushStack getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, so the singleton never holds on to an activity.
            mInstance = new PushStack(context.getApplicationContext());
        }
        return mInstance;
    }

    private PushStack(Context context) {
        mContext = context;
        mDispatcher = ConfigDispatcher.getInstance(context);
        mTermManager = PushTermManager.getInstance(context);
        // This stack answers PushTermManager's bind, unbind and remove requests.
        mTermManager.setTermChangeListener(this);
        mMessageObserver = new PushMessageObserverImp(context);
    }

    /**
     * Starts the client with the init param KeepaliveManager holds: adds its term and, unless already started,
     * asks the list service for a push server and connects. Called on the main thread.
     */
    public void start() {
        PushInitParam param = KeepaliveManager.getInstance(mContext).getPushInitParam();
        // Returns before mStarted is set, so a later call that has the param can still start the
        // stack.
        if (param == null) {
            LogUtils.e(TAG, "start without PushInitParam");
            return;
        }
        mTermManager.addPushTerm(new PushTerm(param.getAppId(), mContext.getPackageName(), param.getRegisterId()));
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mLoadTask);
        }
    }

    /**
     * True only once onConnected has run on the main thread, not as soon as the socket opens.
     */
    public boolean isConnected() {
        return mChannel != null;
    }

    @Override
    public void onConfigLoad(DispatchConfig dispatchConfig, PushConfig pushConfig, boolean isSuccess, int reason, boolean isForceDisconnect) {
        LogUtils.d(TAG, String.format("onConfigLoad success:%b,reason:%d,config:%s", isSuccess, reason, pushConfig));
        if (isSuccess) {
            // Stored only on success; retryLater takes its delays from the last stored value.
            mDispatchConfig = dispatchConfig;
            connect(pushConfig);
        } else {
            retryLater();
        }
    }

    /** Loads the list again after the wait DispatchConfig gives for its failures so far. */
    private void retryLater() {
        // Before any successful load there is no DispatchConfig, so the first retry waits the
        // StackConfig default.
        long pending = mDispatchConfig != null ? mDispatchConfig.getNextRetryPending()
                : StackConfig.getInstance().getFirsttRetryPendingTime();
        LogUtils.d(TAG, "retry in " + pending + " ms");
        // Keeps at most one load queued when failures and disconnects both call this.
        mHandler.removeCallbacks(mLoadTask);
        mHandler.postDelayed(mLoadTask, pending);
    }

    private void connect(final PushConfig pushConfig) {
        // Set on the main thread before the read thread starts, so onConnected and onDisconnected
        // report this server to the dispatcher.
        mPushConfig = pushConfig;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketChannel channel = null;
                try {
                    // A blocking connect; if it throws, channel stays null, close does nothing,
                    // and onDisconnected still runs, so a failed connect retries the same way as a
                    // lost connection.
                    channel = SocketChannel.open(new InetSocketAddress(pushConfig.getServerIp(), pushConfig.getServerPort()));
                    final SocketChannel connected = channel;
                    // Posted before any read, so the handler runs onConnected ahead of the first
                    // packets from this thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mConnectionObserver.onConnected(connected);
                        }
                    });
                    // Drops bytes left over from the previous connection, so they cannot join this
                    // connection's first packet.
                    mParser.clearBuffer();
                    ByteBuffer buffer = ByteBuffer.allocate(4096);
                    int count;
                    // read returns -1 at end of stream and ends the loop. A close from another
                    // thread makes the blocked read throw AsynchronousCloseException, which ends
                    // it as well.
                    while ((count = channel.read(buffer)) >= 0) {
                        final List<Message> messages = mParser.parserMessage(buffer, count);
                        // Resets the position so the next read fills from index 0 again, which the
                        // parser's contract relies on, since it takes count bytes from the start
                        // of the array.
                        buffer.clear();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mConnectionObserver.onMessageRawRecv(messages);
                            }
                        });
                    }
                } catch (IOException e) {
                    LogUtils.d(TAG, "connection ended: " + e);
                }
                close(channel);
                // Posted after every packet of this connection, so the observer sees the
                // disconnect last.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mConnectionObserver.onDisconnected();
                    }
                });
            }
        }, "PushStack-read").start();
    }

    /**
     * Closing here is how the main thread ends a connection: the read thread wakes with an
     * exception and reports the disconnect.
     */
    private static void close(SocketChannel channel) {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "close: " + e);
        }
    }

    public void onConnected(SocketChannel channel) {
        LogUtils.d(TAG, "onConnected " + mPushConfig);
        mChannel = channel;
        // Equal times let the first heartbeat tick pass the no-pong check and send.
        mLastPingTime = mLastPongTime = SystemClock.elapsedRealtime();
        mDispatcher.onConnnected(mPushConfig);
        mTermManager.onConnected();
        mHandler.postDelayed(mPingTask, StackConfig.getInstance().getPingInterval());
    }

    public void onDisconnected() {
        LogUtils.d(TAG, "onDisconnected " + mPushConfig);
        mChannel = null;
        // Stops heartbeats for the dead channel; the next onConnected schedules them again.
        mHandler.removeCallbacks(mPingTask);
        mDispatcher.onDisconnted(mPushConfig);
        mTermManager.onDisconnected();
        retryLater();
    }

    /** Sends a heartbeat; a connection whose last heartbeat went unanswered is closed instead. */
    private void ping() {
        if (mChannel == null) {
            return;
        }
        // Example: a ping is sent at 60000 ms and no pong arrives, so the pong time stays below
        // 60000 and the next tick closes the channel. A pong at 60200 would let that tick send
        // again.
        if (mLastPongTime < mLastPingTime) {
            LogUtils.d(TAG, "no pong since last ping, closing");
            close(mChannel);
            return;
        }
        mLastPingTime = SystemClock.elapsedRealtime();
        // A message with op code 0 is the heartbeat.
        send(new Message(Message.VERSION, (short) 0));
        // Rescheduled only after a send, so a closed connection stops the loop.
        mHandler.postDelayed(mPingTask, StackConfig.getInstance().getPingInterval());
    }

    private void send(final Message message) {
        // Taken on the caller's thread; if the channel closes before the write, the write throws
        // and the send is reported as failed.
        final SocketChannel channel = mChannel;
        // Each sent message gets an "op" property equal to its op code unless it already has one.
        if (message.getPropery("op") == null) {
            message.addProperty("op", String.valueOf(message.getOpCode()));
        }
        if (channel == null) {
            // With no connection the failure is reported at once on the calling thread, and
            // nothing is queued.
            mConnectionObserver.onMessageSendFinished(message, false);
            return;
        }
        mSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                try {
                    ByteBuffer frame = ByteBuffer.wrap(message.toBytes());
                    // A write may take only part of the frame, so the loop runs until every byte
                    // is written.
                    while (frame.hasRemaining()) {
                        channel.write(frame);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "send failed: " + e);
                    result = false;
                }
                final boolean sent = result;
                // The outcome goes back to the main thread, like every other connection event.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mConnectionObserver.onMessageSendFinished(message, sent);
                    }
                });
            }
        });
    }

    public void onSendPing(Message msg, boolean result) {
        if (!result) {
            // A failed heartbeat write closes the channel, which leads through onDisconnected to a
            // reload.
            close(mChannel);
        }
    }

    public void onRecvPong(Message msg) {
        // The next ping tick sees this newer time and sends instead of closing.
        mLastPongTime = SystemClock.elapsedRealtime();
    }

    public void onSendBind(Message msg, boolean result) {
        // The term is looked up by the "id" property that onTermNeedBind set.
        PushTerm term = mTermManager.getPushTerm(msg.getPropery("id"));
        if (!result && term != null) {
            // State 0 lets checkAndRebind bind this term again, since it skips only states 1 and
            // 3.
            term.setTermState(0);
        }
    }

    public void onRecvBindAck(Message msg) {
        mTermManager.updateBindState(msg, true);
        mMessageObserver.onBindSuccessed();
    }

    public void onSendUnBind(Message msg, boolean result) {
        LogUtils.d(TAG, String.format("unbind %s sent:%b", msg.getPropery("id"), result));
    }

    public void onRecvUnbindAck(Message msg) {
        mTermManager.updateBindState(msg, false);
    }

    /** Hands the message to the app and, once it is delivered, acknowledges its message ids. */
    public void onRecvMessage(Message msg) {
        // A message the app does not take is never acknowledged.
        if (!mMessageObserver.onReceivePushMessage(msg)) {
            LogUtils.d(TAG, "message not delivered, not acknowledged");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (MessageData data : msg.getMessageDatas()) {
            // Comma-joins the ids: items 17 and 42 give "17,42". A message with no items sends an
            // empty list.
            ids.append(ids.length() == 0 ? "" : ",").append(data.getMessageId());
        }
        // Op code 4 carries the acknowledgement.
        Message ack = new Message(Message.VERSION, (short) 4);
        ack.addProperty("ids", ids.toString());
        send(ack);
    }

    public void onSenddMsgAck(Message msg, boolean result) {
        LogUtils.d(TAG, String.format("ack %s sent:%b", msg.getPropery("ids"), result));
    }

    @Override
    public void onTermNeedBind(PushTerm pushTerm) {
        // Without a connection the term is left unchanged, so a later bind request can still bind
        // it.
        if (mChannel == null) {
            return;
        }
        // State 1 marks a bind in flight, and checkAndRebind skips terms in that state.
        pushTerm.setTermState(1);
        // Op code 2 is a bind; it carries the app id, register id and package name.
        Message bind = new Message(Message.VERSION, (short) 2);
        bind.addProperty("id", pushTerm.getAppId());
        bind.addProperty("rid", pushTerm.getRegisterId());
        bind.addProperty("pkg", pushTerm.getPackageName());
        send(bind);
    }

    @Override
    public void onTermNeedUnBind(PushTerm pushTerm) {
        // Op code 5 is an unbind. Without a connection, send reports it as failed at once.
        Message unbind = new Message(Message.VERSION, (short) 5);
        unbind.addProperty("id", pushTerm.getAppId());
        unbind.addProperty("rid", pushTerm.getRegisterId());
        send(unbind);
    }

    @Override
    public void checkAndRebind(PushTerm pushTerm) {
        // Skips terms in state 1 (a bind in flight) and in state 3; every other state gets a new
        // bind.
        if (pushTerm.getTermState() != 3 && pushTerm.getTermState() != 1) {
            onTermNeedBind(pushTerm);
        }
    }

    @Override
    public void onTermNeedRemove(Map<String, PushTerm> pushTerms) {
        for (PushTerm term : pushTerms.values()) {
            onTermNeedUnBind(term);
        }
        // The map passed in is emptied here, so the caller's collection loses these terms.
        pushTerms.clear();
    }
}
