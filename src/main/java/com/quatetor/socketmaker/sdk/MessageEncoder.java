package com.quatetor.socketmaker.sdk;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 消息编码器。Big-endian layout:
 * [int length of the rest][int code][int flag][int id][int timestamp]
 * [int bodyLen][body][int attachmentLen][attachment]; a null body or attachment has length 0.
 */
public class MessageEncoder {

	public IoBuffer writeMessage(Message message) throws Exception {
		byte[] body = message.getBody() == null ? new byte[0] : message.getBody();
		byte[] attachment = message.getAttachment() == null ? new byte[0] : message.getAttachment();
		int length = 4 * 6 + body.length + attachment.length;
		IoBuffer buffer = IoBuffer.allocate(4 + length);
		buffer.putInt(length);
		buffer.putInt(message.getCode());
		buffer.putInt(message.getFlag());
		buffer.putInt(message.getId());
		buffer.putInt(message.getTimestamp());
		buffer.putInt(body.length);
		buffer.put(body);
		buffer.putInt(attachment.length);
		buffer.put(attachment);
		// Ready to be written: position 0, limit at the end of the packet.
		buffer.flip();
		return buffer;
	}

}
