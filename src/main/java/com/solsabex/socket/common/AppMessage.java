/*
 * Serializable bean for a message with type, sender, receiver, login credentials, model and data
 * fields. Callers fill it through the setters.
 */
package com.solsabex.socket.common;

import java.io.Serializable;

public class AppMessage implements Serializable {
    private static final long serialVersionUID = -630677514397218454L;

    private String data;
    private String loginName;
    private String model;
    /**
     * -1 means no type set; being an Integer, it can also be set to null.
     */
    private Integer msgType = -1;
    private String password;
    private String receiverId;
    private String senderId;

    public String getData() {
        return data;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getModel() {
        return model;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public String getPassword() {
        return password;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public String toString() {
        // Prints every field except data, the password included.
        return "AppMessage [msgType=" + msgType + ", receiverId=" + receiverId + ", senderId=" + senderId + ", model=" + model + ", loginName=" + loginName + ", password=" + password + "]";
    }
}
