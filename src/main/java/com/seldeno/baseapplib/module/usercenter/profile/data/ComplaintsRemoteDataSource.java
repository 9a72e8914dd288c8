/*
 * ComplaintsDataSource declares no methods, so this class overrides nothing.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

public class ComplaintsRemoteDataSource extends BaseRemoteDataSource implements DataSource.ComplaintsDataSource{

}
