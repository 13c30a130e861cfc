/*
 * Serializable bean for a server reply and for local status notices. Gson fills it from inbound
 * JSON, and AppSocketClient builds instances with msgType 2 and 3.
 */
package com.solsabex.socket.common;

import java.io.Serializable;

public class ResponseData implements Serializable {
    private static final long serialVersionUID = -5452309187622502577L;

    /**
     * Defaults to false, so a reply without this field counts as a failure.
     */
    private boolean success;
    private String msg;
    /**
     * Kept as a String because ClientHandler overwrites it with the numeric code as text before
     * dispatch.
     */
    private String msgType;
    /**
     * Null when the JSON has no obj; ClientHandler reads it only for a successful login.
     */
    private BaseResponseData obj;

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public BaseResponseData getObj() {
        return obj;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setObj(BaseResponseData obj) {
        this.obj = obj;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ResponseData [success=" + success + ", msg=" + msg + ", msgType=" + msgType + ", obj=" + obj + "]";
    }

}
