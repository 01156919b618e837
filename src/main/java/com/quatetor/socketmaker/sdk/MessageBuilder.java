/*
 * Builds a Message fluently: the setters fill a shared content holder, and getMessage creates a
 * new Message from it on each call. setBody does not store the bytes as given; it wraps them with
 * the target IP and port in a ProxyInfo and stores that object's UTF-8 JSON.
 */
package com.quatetor.socketmaker.sdk;

import java.io.UnsupportedEncodingException;

import org.talvito.nina.core.lang.JsonUtils;

public class MessageBuilder {

    MessageBuilderContent content;

    public MessageBuilder() {
        this.content = new MessageBuilderContent();
    }

    public Message getMessage() {
        return content.getMessage();
    }

    public MessageBuilder setCode(int code) {
        this.content.code = code;
        return this;
    }

    public MessageBuilder setflag(int flag) {
        this.content.flag = flag;
        return this;
    }

    public MessageBuilder setId(int id) {
        this.content.id = id;
        return this;
    }

    public MessageBuilder setTimestamp(int timestamp) {
        this.content.timestamp = timestamp;
        return this;
    }

    public MessageBuilder setBody(byte[] body, String ip, int port) {
        ProxyInfo proxyInfo = new ProxyInfo();
        proxyInfo.setIp(ip);
        proxyInfo.setPort(port);
        proxyInfo.setBody(body);
        String result = JsonUtils.object2String(proxyInfo);
        try {
            // If encoding fails, the previous body, null by default, stays in place.
            this.content.body = result.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MessageBuilder setAttachment(byte[] attachment) {
        this.content.attachment = attachment;
        return this;
    }

    class MessageBuilderContent {
        int code=0;
        int flag=0;
        int id=102;
        int timestamp;
        byte[] body;
        byte[] attachment;

        public Message getMessage() {
            // A timestamp of 0 means unset, so each such call takes the current milliseconds cast
            // to int, which keeps only the low 32 bits and may be negative.
            Message msg  = new Message
                    (code, flag, id, timestamp != 0 ? timestamp : (int) System.currentTimeMillis(),
                            body, attachment);
            return msg;
        }
    }


}
