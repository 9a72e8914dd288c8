/*
 * Mutable log entry with four string fields and plain accessors; toString gathers them into one
 * line for logging.
 */
package com.seldeno.baseapplib.beans;

/**
 * 一条统计日志：action 为动作编号，object 为对象类型，objectId 为对象 id，ext 为附加参数（JSON）。
 */
public class StatisticsInfo {
    private String action;
    private String object;
    private String objectId;
    private String ext;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Null fields print as null and ext is inserted raw; for example, action "view" with
        // nothing else set gives StatisticsInfo{action=view, object=null, objectId=null,
        // ext=null}.
        return "StatisticsInfo{action=" + action + ", object=" + object + ", objectId=" + objectId + ", ext=" + ext + "}";
    }
}
