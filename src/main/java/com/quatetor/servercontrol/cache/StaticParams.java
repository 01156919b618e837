package com.quatetor.servercontrol.cache;

/**
 * @Description: 参数管理
 */
public class StaticParams {

    //服务器监听端口
    public static final int SERVER_PORT_8090 = 8090;

    //固定客户端连接端口
    public static final int CLIENT_PORT_8080 = 8080;
    //抛单端口
    public static final int CLIENT_PORT_8081 = 8081;
    //设备转发端口
    public static final int CLIENT_PORT_8090 = 8090;


    //TCP连接请求MSG
    public static final String CONNECT = "connect";
    public static final String TEXT = "text";
    public static final String IP = "ip";
    //断开连接
    public static final String DISCONNECT = "disconnect";

    public static final String CONNECT_TRY = "connect_try";

    /**
     * The trailing '&' is part of the value; keep it whenever the string is matched or joined.
     */
    public static final String JSON_SEND = "json_send&";

    /**
     * SERVER_PORT_8090 and CLIENT_PORT_8090 hold the same value.
     */
    public static final String OVER_CONNECT = "over_connect";

    public static final String SOFT_INPUT = "soft_input";
    //功能键发送指令
    public static final String NEW_FUNCTION = "new_function";
    //其他信息
    public static final String OTHER_MSG = "other_msg";


    //Handle 取其他消息值
    public static final int WHAT_HANDLER_OTHERMSG = 0X22B;

    //告知实时界面
    public static final String CUSTOMER_CALLBACK = "CUSTOMER_CALLBACK";

    //ActionB根据传回显示不同界面
    public static final String CUSTOMER_CONTROL_A = "CUSTOMER_CONTROL_A";
    public static final String CUSTOMER_CONTROL_B = "CUSTOMER_CONTROL_B";
    public static final String CUSTOMER_CONTROL_X = "CUSTOMER_CONTROL_X";
    public static final String CUSTOMER_CONTROL_Y = "CUSTOMER_CONTROL_Y";


}
