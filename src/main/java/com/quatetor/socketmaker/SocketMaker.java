/*
 * Keeps one shared instance holding a target IP and port, and turns request parameters into an
 * encoded IoBuffer. After init, getIoBuffer wraps the parameters with that address in a Message
 * via MessageBuilder and encodes it with MessageEncoder.
 */
package com.quatetor.socketmaker;

import android.text.TextUtils;

import com.quatetor.socketmaker.sdk.Message;
import com.quatetor.socketmaker.sdk.MessageBuilder;
import com.quatetor.socketmaker.sdk.MessageEncoder;

import org.apache.mina.core.buffer.IoBuffer;

public class SocketMaker {

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile SocketMaker mInstance ;

    private SocketMaker(){}

    public static SocketMaker getInstance(){
        if (mInstance == null) {
            synchronized (SocketMaker.class) {
                if (mInstance == null) {
                    mInstance = new SocketMaker();
                }
            }
        }
        return mInstance;
    }

    //目标地址与端口，拼接在请求body中
    public String IP = "";
    public int PORT = 0;

    /**
     * @param IP 目标地址
     * @param PORT 目标端口
     */
    public void init(String IP,int PORT) {
        this.IP = IP;
        this.PORT = PORT;
    }


    /**
     * @param params 请求的参数，拼接在body中
     */
    public IoBuffer getIoBuffer(byte[] params) throws Exception{
        // Guards against use before init, since the defaults are an empty IP and port 0.
        if (TextUtils.isEmpty(IP) || PORT == 0) {
            throw new Exception("地址或者端口为空！");
        }
        Message message = new MessageBuilder().setBody(params,IP,PORT).getMessage();
        MessageEncoder messageEncoder = new MessageEncoder();
        IoBuffer in = messageEncoder.writeMessage(message);
        return in;
    }



}
