package com.quatetor.servercontrol.inter;

/**
 * @Description: 回调接口
 */
public interface CustomerCallBack {


    /**
     *
     * @param callstate 回调状态
     */
    void setCallBack(int callstate);
}
