package com.seldeno.baseapplib.beans;

/**
 * 发送短信验证码的返回。调用方只关心请求是否成功，不读取任何字段。
 */
public class SmsCode {
}
