/*
 * Request body for applying for a role: a role code, a free-text reason and a list of material
 * items. Each item is set once through the DataBean constructor and only read afterwards, since
 * DataBean has no setters. The outer class does not implement Serializable.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * 角色申请请求实体：roleCode 为申请的角色（"0012" 商家、"0019" 学习号），data 为认证材料。
 */
public class UserRoleApply {
    private String roleCode;
    private String reason;
    private List<DataBean> data;

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一项材料：type 为 "IMG" 或 "TEXT"，key 为材料名（如 "IDP" 身份证正面、"IDNAME" 姓名），value 为图片地址或文字。
     */
    public static class DataBean {
        private String type;
        private String key;
        private String value;

        /**
         * Arguments are stored in the order type, key, value, so callers must pass the kind first
         * and the material name second.
         */
        public DataBean(String type, String key, String value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
