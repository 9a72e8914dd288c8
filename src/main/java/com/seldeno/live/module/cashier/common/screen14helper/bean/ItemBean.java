package com.seldeno.live.module.cashier.common.screen14helper.bean;

/**
 * 副屏列表的一行，param1..param6 与 HeadBean 的列对应，字段和设置方法都沿用 HeadBean。
 */
public class ItemBean extends HeadBean {
}
