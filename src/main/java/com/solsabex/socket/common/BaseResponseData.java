/*
 * Serializable bean for the obj part of a server reply, filled by Gson by field name.
 * ClientHandler reads receiverId and value from it on a successful login.
 */
package com.solsabex.socket.common;

import java.io.Serializable;

public class BaseResponseData implements Serializable {
    private static final long serialVersionUID = 60303924098104192L;

    private String receiverId;
    private String senderId;
    /**
     * On a login reply, ClientHandler stores this as the client's key.
     */
    private String value;
    private String ver;


    public String getReceiverId() {
        return receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getValue() {
        return value;
    }

    public String getVer() {
        return ver;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "BaseResponseData [receiverId=" + receiverId + ", senderId=" + senderId + ", value=" + value + ", ver=" + ver + "]";
    }

}
