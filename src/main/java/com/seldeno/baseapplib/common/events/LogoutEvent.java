/*
 * Mutable event holding a type string and a flag; the one-argument constructor sets the flag to
 * false, and setters can change both later.
 */
package com.seldeno.baseapplib.common.events;

public class LogoutEvent {
    String mType;
    boolean mCanChangeDomain;
    public LogoutEvent(String type){
        mType = type;
        mCanChangeDomain = false;
    }

    /**
     * Stores the type without checking it, so it may be null.
     */
    public LogoutEvent(String type, boolean canChangeDomain){
        mType = type;
        mCanChangeDomain = canChangeDomain;
    }

    public String getType(){
        return mType;
    }

    public void setType(String type){
        mType = type;
    }

    public boolean getCanChangeDomain(){
        return mCanChangeDomain;
    }

    public void setCanChangeDomain(boolean canChangeDomain){
        mCanChangeDomain = canChangeDomain;
    }
}
