/*
 * Carries a single agree flag, which stays false until setAgree is called.
 */
package com.seldeno.baseapplib.beans;

public class ExamResult {

    private boolean isAgree;

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }
}
