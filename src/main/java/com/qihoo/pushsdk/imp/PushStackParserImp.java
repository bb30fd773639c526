/*
 * Reassembles push protocol frames from a TCP byte stream. parserMessage appends each read to one
 * static 5 MiB buffer, and parser walks that buffer frame by frame, returning each Message that is
 * complete. A frame is a 4-byte header (version 5 and an op code 0–20). For most ops the header is
 * followed by a short property length and UTF-8 key:value lines, and ops with a body then add an
 * int data length and message entries. When data ends inside a frame, keepTail moves that frame's
 * start to the front of the buffer so the next read completes it, and clearBuffer empties the
 * buffer after the last frame or on a bad header.
 */
package com.qihoo.pushsdk.imp;

import android.text.TextUtils;

import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.message.MessageData;
import com.qihoo.pushsdk.stack.PushStackParser;
import com.qihoo.pushsdk.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 协议数据解析类
 */
public class PushStackParserImp implements PushStackParser<Message> {
	private static final String TAG = "PushStackParserAgent";

	/**
	 * Shared by every instance and every call. Its position and limit mark the buffered bytes not
	 * yet parsed, and keepTail and getBuffer also work on its backing array directly.
	 */
	private static ByteBuffer preByteBuffer = ByteBuffer.allocate(5 * 1024 * 1024);

	static {
		((Buffer) preByteBuffer).limit(0);
	}


	/**
	 * Appends count bytes to the buffered tail and parses from offset 0, so a frame split across
	 * reads is returned by the call that completes it.
	 */
	@Override
    public List<Message> parserMessage(ByteBuffer byteBuffer, int count) {
        ByteBuffer temBuffer = getBuffer(byteBuffer, count);
        return parser(temBuffer);
    }

    /**
     * Reads the fields of the current frame in order and, after each whole frame, slices the
     * buffer so the next frame starts at position 0. Messages are returned in stream order.
     */
    private List<Message> parser(ByteBuffer byteBuffer) {
        LogUtils.d(TAG, String.format("parser buffer limit:%d", byteBuffer.limit()));
		short op = 0;
		short version = 5;
		int proplen = 0;
		// propsRead marks that the properties were read and a data length is next. It lets the
		// switch tell a frame with zero-length properties, still at position 6, from one whose
		// properties have not been read yet.
		boolean propsRead = false;

		List<Message> list = new ArrayList<Message>();

		Message message = null;

		LogUtils.d(TAG, String.format("position:%d,length:%d", byteBuffer.position(), byteBuffer.limit()));
		try {
			// uid only tags the log lines of this call.
			String uid = UUID.randomUUID().toString();
			int i = 0;
			while (byteBuffer.hasRemaining()) {
				i++;
				LogUtils.v(TAG, uid + ": Loop again " + i);
				// Each frame is sliced so that it starts at position 0. The absolute position then
				// says which field comes next: 0 is version and op, 4 is property length, 6 is
				// properties (or data length once they are read), and anything further is data length.
				switch (propsRead && byteBuffer.position() == 6 ? -1 : byteBuffer.position()) {
				case 0:
					// Version and op are read as big-endian shorts, the ByteBuffer default order.
					if (byteBuffer.remaining() >= 4) {
						LogUtils.v(TAG,
								String.format("[case 0] " + " [new message] begin position:%d,limit:%d", byteBuffer.position(), byteBuffer.limit()));
						version = byteBuffer.getShort();
						LogUtils.v(TAG, "[case 0] position:" + byteBuffer.position());
						op = byteBuffer.getShort();
						message = new Message(version, op);
						LogUtils.v(TAG, "[case 0] " + String.format("version:%d,opCode:%d", version, op));
						// A wrong version or an op outside 0–20 means the stream is out of step.
						// The buffer is dropped and the exception is caught below, so the call
						// returns what it has parsed so far.
						if (op < 0 || op > 20 || version != 5) {
							clearBuffer();
							throw new IllegalArgumentException(String.format("opCode:%d is incorrect", op));
						} else if (op == 1) {
							// 心跳反馈，无属性与消息体
							LogUtils.d(TAG, "[case 0] " + String.format("opcode:%d,position:%d,opCode:%d", op, byteBuffer.position(), op));
							message.addProperty("op", String.valueOf(1));
							list.add(message);
							// A heartbeat frame is only 4 bytes. Slicing makes the next frame
							// start at position 0: with 14 bytes buffered, the slice has
							// arrayOffset 4 and limit 10.
							if (byteBuffer.hasRemaining()) {
								byteBuffer = byteBuffer.slice();
								((Buffer) byteBuffer).position(0);
							} else {
								// Nothing is left, so the shared buffer is reset and the next read
								// is stored from offset 0.
								clearBuffer();
							}
						}
					} else {
						// A partial header: keepTail leaves this frame, from its start, as the only
						// buffered bytes, and it is parsed once more data is appended.
						return keepTail(byteBuffer, list);
					}
					break;
				case 4:
					if (byteBuffer.remaining() >= 2) {
						proplen = byteBuffer.getShort();
						// Resetting propsRead here stops a flag left from the previous frame from
						// sending position 6 to the data-length step.
						propsRead = false;
						LogUtils.d(TAG, "[case 4] " + String.format("proplen:%d,position:%d", proplen, byteBuffer.position()));
					} else {
						return keepTail(byteBuffer, list);
					}
					break;
				case 6:
					LogUtils.d(TAG,
							"[case 6] " + String.format("position:%d,opCode:%d,proplen:%d,limit:%d", byteBuffer.position(), op, proplen, byteBuffer.limit()));
					if (null == message) {
						message = new Message(version, op);
					}
					// Frames that reach this step get their op stored as a property, as heartbeats
					// do.
					message.addProperty("op", String.valueOf(op));
					// 读取property内容
					if (proplen >= 0 && byteBuffer.remaining() >= proplen) {
						byte[] propData = new byte[proplen];
						byteBuffer.get(propData);
						StringBuilder sBuilder = new StringBuilder();
						sBuilder.append("propData:[");
						for (byte b : propData) {
							sBuilder.append(b).append(",");
						}
						sBuilder.append("]");
						LogUtils.v(TAG, "[case 6] " + sBuilder.toString());

						String propContent = new String(propData, 0, proplen, "UTF-8");
						LogUtils.v(TAG, "[case 6] " + "propContent : " + propContent + " system default charset:" + Charset.defaultCharset());
						if (TextUtils.isEmpty(propContent)) {
							LogUtils.v(TAG, "[case 6] " + "propContent is null !!!!!!!!");
						}
						// Each line is split on ':'. A line whose part count does not match its
						// key kind is dropped, for example a:b:c under a key that does not start
						// with addr.
						String[] messages = propContent.split("\n");
						for (int j = 0; j < messages.length; j++) {
							String content;
							try {
								// content is built only for the log line; the properties
								// themselves come from messages[j].
								content = new String(messages[j].getBytes(), "UTF-8");
							} catch (Exception e) {
								content = new String(messages[j].getBytes());
							}
							LogUtils.v(TAG, "[case 6] " + String.format("push message proprety:%s", content));
							String[] values = messages[j].split(":");
							// Keys starting with addr carry host:port, so exactly three parts are
							// rejoined: addr:host:80 gives the value host:80.
							if (values[0].startsWith("addr")) {
								if (values.length == 3) {
									message.addProperty(values[0], values[1] + ":" + values[2]);
								}
							} else {
								if (values.length == 2) {
									message.addProperty(values[0], values[1]);
								}
							}
						}
						// 这些操作码只有属性，没有消息体
						if (!(op == 6 || op == 7 || op == 9 || op == 4)) {
							// Ops with a body need at least the 4-byte data length next. Without
							// it, the frame is kept whole and parsed again, header and properties
							// included, when more bytes arrive.
							if (byteBuffer.remaining() < 4) {
								return keepTail(byteBuffer, list);
							}
							// The break leaves position at 6 + proplen. With proplen 0 that is 6,
							// which the switch maps to -1, so the default step reads the data
							// length instead of reading the properties again.
							propsRead = true;
							break;
						}

						// Ops 4, 6, 7 and 9 end after their properties, so the message is complete
						// here.
						list.add(message);
						if (null != message) {
							if (byteBuffer.hasRemaining()) {
								LogUtils.d(TAG, "[case 6] " + "hasRemaining");
								byteBuffer = byteBuffer.slice();
								((Buffer) byteBuffer).position(0);
							} else {
								clearBuffer();
							}
						}
					} else {
						LogUtils.d(TAG, "[case 6] " + String.format("proplen:%d,buffer.remaining():%d", proplen, byteBuffer.remaining()));
						return keepTail(byteBuffer, list);
					}
					break;
				default:
					// Reached only after the properties. It reads the int data length, then
					// entries made of an 8-byte message id, a 4-byte app id, a 4-byte body length
					// and the body.
					if (byteBuffer.position() >= 6 && byteBuffer.remaining() >= 4) {
						int dataLen = byteBuffer.getInt();
						LogUtils.v(TAG, "[case default] " + String.format("position:%d,datalen:%d,remaining:%d", byteBuffer.position(), dataLen, byteBuffer.remaining()));

						// The whole data block must be buffered before any entry is read. A short
						// block sends the frame to keepTail from its start.
						if (dataLen >= 0 && byteBuffer.remaining() >= dataLen) {

							int k = 0;
							// k adds up the entry sizes: dataLen 20 holding one entry with bodyLen
							// 4 gives k = 16 + 4 = 20, which ends the loop. The loop also stops
							// when 16 or fewer bytes remain, or after an entry header whose
							// bodyLen is 0 or less or larger than what remains.
							while (byteBuffer.remaining() > 16 && k < dataLen) {
								long messageId = byteBuffer.getLong();
								int appId = byteBuffer.getInt();
								int bodyLen = byteBuffer.getInt();
								LogUtils.v(TAG, "[case default] " + String.format("messageid:%d,appid:%d,bodylen:%d,remaining:%d", messageId, appId, bodyLen, byteBuffer.remaining()));
								k += 16 + bodyLen;
								if (!(byteBuffer.remaining() >= bodyLen && bodyLen > 0)) {
									break;
								}
								byte[] body = new byte[bodyLen];
								byteBuffer.get(body);
								MessageData messageData = new MessageData(messageId, appId, body);
								message.addMessageData(messageData);
							}
							// Bytes after the data start the next frame, so they are sliced off
							// and the message is added before the loop goes on.
							if (byteBuffer.hasRemaining()) {
								LogUtils.d(TAG, "[case default] " + "hasRemaining position:" + byteBuffer.position());
								byteBuffer = byteBuffer.slice();
								((Buffer) byteBuffer).position(0);
								list.add(message);
							} else {
								// The buffer ended exactly at this frame's end, so it is cleared
								// and the list is returned at once.
								if (null != message) {
									clearBuffer();
									list.add(message);
								}
								return list;
							}
						} else {
							return keepTail(byteBuffer, list);
						}

					} else {
						return keepTail(byteBuffer, list);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including the bad-header exception above, drops all buffered bytes.
			// Messages found before the failure are still returned.
			LogUtils.e(TAG, e.getMessage(), e);
			clearBuffer();
		}
		// Data that ends inside a frame (e.g. right after its property length) is kept from the frame's start.
		return preByteBuffer.limit() > 0 ? keepTail(byteBuffer, list) : list;
	}

	/**
	 * Keeps only the unparsed tail in the shared buffer: the frame that is not yet whole, from its start,
	 * so frames already parsed are not parsed and delivered again. The frame is the shared buffer or a
	 * slice of it, which starts at its arrayOffset.
	 */
	private synchronized List<Message> keepTail(ByteBuffer frame, List<Message> list) {
		// length is the frame's byte count from its start. arraycopy copies overlapping ranges as
		// if through a temporary copy, so the frame moves down intact. For example, a 3-byte slice
		// at arrayOffset 10 moves to offsets 0–2 and the limit becomes 3, while the unsliced
		// buffer (arrayOffset 0) is copied onto itself.
		int length = frame.limit();
		System.arraycopy(preByteBuffer.array(), frame.arrayOffset(), preByteBuffer.array(), 0, length);
		((Buffer) preByteBuffer).position(0);
		((Buffer) preByteBuffer).limit(length);
		return list;
	}

	/**
	 * 清空缓冲区
	 */
	@Override
	public synchronized void clearBuffer() {
		((Buffer) preByteBuffer).position(0);
		((Buffer) preByteBuffer).limit(0);
	}

	/**
	 * 将新数据追加到缓冲区并返回缓冲区
	 */
	private synchronized ByteBuffer getBuffer(ByteBuffer byteBuffer, int length) {
		// When a negative count or too little room after the buffered bytes is found, the buffered
		// bytes are dropped. If the count fits the whole 5 MiB, it is still appended to the now
		// empty buffer; otherwise the empty buffer is returned and the parse finds nothing.
		if (length < 0 || length > preByteBuffer.capacity() - preByteBuffer.limit()) {
			LogUtils.d(TAG, String.format("buffer capacity exceeded, limit:%d,length:%d", preByteBuffer.limit(), length));
			clearBuffer();
			if (length < 0 || length > preByteBuffer.capacity()) {
				return preByteBuffer;
			}
		}
		((Buffer) preByteBuffer).position(preByteBuffer.limit());
		((Buffer) preByteBuffer).limit(preByteBuffer.limit() + length);
		// The new bytes go right after the buffered ones, taken from index 0 of the source's
		// backing array whatever its position. The position then returns to 0 so parsing starts at
		// the first buffered frame.
		preByteBuffer.put(byteBuffer.array(), 0, length);
		((Buffer) preByteBuffer).position(0);

		// Dumps every buffered byte to the verbose log.
		byte[] test = preByteBuffer.array();
		LogUtils.v(TAG, "!===========================!");
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[");
		for (int i = 0; i < preByteBuffer.limit(); i++) {
			sBuilder.append(test[i] + ",");
		}
		sBuilder.append("]");
		LogUtils.v(TAG, sBuilder.toString());
		LogUtils.v(TAG, "!===========================!");
		return preByteBuffer;
	}

}
