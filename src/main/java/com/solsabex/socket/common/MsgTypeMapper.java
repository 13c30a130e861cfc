/*
 * Turns the msgType string of server JSON into an int code. The plain strings "1" to "5", "701",
 * "702", "300" and "299" map to themselves, and the four-character codes "0003" to "0010" map to
 * other numbers, e.g. "000A" to 2145. Matching is exact and case-sensitive, so "000a" gives -1.
 */
package com.solsabex.socket.common;

public class MsgTypeMapper {

    // 将消息类型字符串映射为消息码，未知类型返回 -1
    public static final int toMsgCode(String msgType) {
        int code = -1;
        // A null msgType throws NullPointerException here.
        if (msgType.equals("1")) {
            code = 1;// 登录
        } else if (msgType.equals("2")) {
            code = 2;// 连接成功通知
        } else if (msgType.equals("3")) {
            code = 3;// 失去连接通知
        } else if (msgType.equals("4")) {
            code = 4;
        } else if (msgType.equals("5")) {
            code = 5;// 客户端心跳
        } else if (msgType.equals("701")) {
            code = 701;
        } else if (msgType.equals("702") || msgType.equals("0003")) {
            code = 702;
        } else if (msgType.equals("300") || msgType.equals("0004")) {
            code = 300;
        } else if (msgType.equals("299") || msgType.equals("0005")) {
            code = 299;
        } else if (msgType.equals("0006")) {
            code = 2101;
        } else if (msgType.equals("0007")) {
            code = 2123;
        } else if (msgType.equals("0008")) {
            code = 2214;
        } else if (msgType.equals("0009")) {
            code = 2314;
        } else if (msgType.equals("000A")) {
            code = 2145;
        } else if (msgType.equals("000B")) {
            code = 2413;
        } else if (msgType.equals("000C")) {
            code = 2167;
        } else if (msgType.equals("000D")) {
            code = 2189;
        } else if (msgType.equals("000E")) {
            code = 2512;
        } else if (msgType.equals("000F")) {
            code = 722;
        } else if (msgType.equals("0010")) {
            code = 723;
        }
        return code;
    }
}
