/*
 * Receives connection events and parsed frames from the transport and passes each one to the
 * matching PushStack callback, chosen by op code.
 */
package com.qihoo.pushsdk.imp;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.stack.ConnectionObserver;
import com.qihoo.pushsdk.stack.PushStack;
import com.qihoo.pushsdk.utils.LogUtils;

import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.List;

/**
 * 接收数据入口
 */
public class StackProccessor implements ConnectionObserver<Message> {

	private static final String TAG = "StackProccessor";

	private PushStack mStack;

	public StackProccessor(PushStack stack) {
		mStack = stack;
	}

	// 消息发送结果回调
	@Override
	public void onMessageSendFinished(Message msg, boolean result) {
		LogUtils.v(TAG, "onMessageSendFinished");
		// The op comes from the message's op property as a decimal string, so a value that is not
		// numeric makes parseInt throw NumberFormatException. Codes not listed get no callback.
		switch (Integer.parseInt(msg.getPropery("op"))) {
		case 0:// 心跳包
			mStack.onSendPing(msg, result);
			break;
		case 2:// 帐号绑定包
			mStack.onSendBind(msg, result);
			break;
		case 5:// 帐号解绑包
			mStack.onSendUnBind(msg, result);
			break;
		case 4:// 消息回执包
			mStack.onSenddMsgAck(msg, result);
			break;
		default:
			break;
		}
	}

	// 数据接收入口
	@Override
	public void onMessageRawRecv(List<Message> rawMessageList) {
		LogUtils.v(TAG, "onMessageRawRecv");
		// A null or empty list returns here before any iteration.
		if (null == rawMessageList || rawMessageList.isEmpty()) {
			LogUtils.e(TAG, "onMessageRawRecv rawMessage is null");
			return;
		}
		Iterator<Message> iterator = rawMessageList.iterator();
		Message rawMessage = null;
		while (iterator.hasNext()) {
			rawMessage = iterator.next();
			// Received frames are routed by getOpCode. Ops 4 and 9, which the parser also returns,
			// and every other unlisted op get no callback.
			switch (rawMessage.getOpCode()) {
			case 1:// 心跳反馈
				mStack.onRecvPong(rawMessage);
				break;
			case 6:// 帐号绑定反馈
				mStack.onRecvBindAck(rawMessage);
				break;
			case 7:// 帐号解绑反馈
				mStack.onRecvUnbindAck(rawMessage);
				break;
			case 3:// 普通消息
				mStack.onRecvMessage(rawMessage);
				break;
			default:// 未定义数据包，忽略
				break;
			}
		}
	}

	// socket 已经连接
	@Override
	public void onConnected(SocketChannel channel) {
		mStack.onConnected(channel);
	}

	// 链接断开
	@Override
	public void onDisconnected() {
		mStack.onDisconnected();
	}
}
