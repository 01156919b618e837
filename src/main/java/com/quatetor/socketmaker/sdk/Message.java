package com.quatetor.socketmaker.sdk;

/**
 * 消息体：头部四个int (code, flag, id, timestamp)，body，可为null的attachment
 */
public class Message {

	private final int code;
	private final int flag;
	private final int id;
	private final int timestamp;
	private final byte[] body;
	private final byte[] attachment;

	public Message(int code, int flag, int id, int timestamp, byte[] body, byte[] attachment) {
		this.code = code;
		this.flag = flag;
		this.id = id;
		this.timestamp = timestamp;
		this.body = body;
		this.attachment = attachment;
	}

	public int getCode() {
		return code;
	}

	public int getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public byte[] getBody() {
		return body;
	}

	public byte[] getAttachment() {
		return attachment;
	}

}
