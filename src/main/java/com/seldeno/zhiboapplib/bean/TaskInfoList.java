/*
 * Page-list bean of tasks. Each task has an id, a description and a numeric status that decides
 * whether it can still be claimed.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

import java.io.Serializable;

/**
 * Description:直播间发布的任务列表
 */
public class TaskInfoList extends BaseBeanList<TaskInfoList.TaskInfo> {

    public static class TaskInfo implements Serializable {

        private String taskId;
        private String description;
        /**
         * 0 待认领，其他为已被认领
         */
        private int taskStatus;

        public String getTaskId() {
            return taskId;
        }

        public String getDescription() {
            return description;
        }

        /**
         * 还没被认领的任务才能抢
         */
        public boolean canBeRobbed() {
            // Only status 0 is open; 1, 2 or a negative status all return false.
            return 0 == taskStatus;
        }
    }
}
