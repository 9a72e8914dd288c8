/*
 * Builds secondary-screen packets whose payload is the two-key string from createJson. Data
 * packets carry TEXT, and command packets carry REMOVE_FOLDERS.
 */
package com.seldeno.live.module.cashier.common.screen14helper.data;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

/**
 * 组装发往副屏的数据包和命令 JSON：{"dataModel": 显示方式, "data": 内容}。
 */
public class UPacketFactory {

    /**
     * 显示文字（标题 + 内容，或 ListingBean 列表），content 为 JSON 字符串。
     */
    public static DataPacket buildShowText(String recPackageName, String content, ISendCallback callback) {
        // content stays a string inside the outer JSON, so it is escaped as a JSON string rather
        // than nested as an object.
        return new DataPacket(DataPacket.TYPE_DATA, recPackageName, createJson(DataModel.TEXT, content), callback);
    }

    public static String createJson(DataModel dataModel, String data) {
        JSONObject json = new JSONObject();
        try {
            // Uses the enum constant name, such as "TEXT", so renaming a DataModel constant
            // changes the value that is sent.
            json.put("dataModel", dataModel.name());
            // Android's JSONObject removes the key when the value is null, so a null data yields a
            // payload with only dataModel.
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 删除副屏上 folderPath 文件夹的命令。
     */
    public static DataPacket remove_folders(String recPackageName, String folderPath, ISendCallback callback) {
        return new DataPacket(DataPacket.TYPE_CMD, recPackageName, createJson(DataModel.REMOVE_FOLDERS, folderPath), callback);
    }
}
