/*
 * Public-field holder for a user's space page: user, follow and apply statuses, stream time, gift
 * data and content lists.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.user.User;

public class SpaceInfo {
	public User user;

	public int isFollow;
	public String friendlyTotalStreamTime;
	public int editorApplyStatus;
	public int partnerApplyStatus;
	public long giftNumber;

	public List giftModule;
	public java.util.List<StreamInfo> contentList;

	/**
	 * This nested class shadows java.util.List inside SpaceInfo, so a bare List here means this
	 * type and the collection type must be written out in full.
	 */
	public static class List {
		public String code;
		public String name;
		public String ioc;
		public String url;
		public String category;
		public String executeType;
		public String num;
		public boolean canShare;
		public String shareTitle;
		public String shareDesc;
	}

	public java.util.List<List> list;
	public long totalStreamTime;

}
