/*
 * Serializable bean holding a role code and its display name, so it can be put into a Bundle or
 * Intent extra.
 */
package com.seldeno.baseapplib.beans.user;

import java.io.Serializable;

/**
 * 用户角色，code 如 "0001" 会员、"0003" 云女、"0012" 商家、"0019" 编辑。
 */
public class UserRole implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
