package com.seldeno.live.module.cashier.events;

/**
 * 一单收银结束（结果页继续收银或关闭）；收银页收到后清空购物车和会员号。
 */
public class PayResultEvent {

}
