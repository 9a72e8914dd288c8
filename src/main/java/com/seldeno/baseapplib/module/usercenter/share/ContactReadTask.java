/*
 * Reads every phone contact through ContactHelper on a background thread, using the Context given
 * to the constructor; onPostExecute passes the result on unchanged.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import android.content.Context;
import android.os.AsyncTask;

import com.seldeno.baseapplib.beans.ContactUser;
import com.seldeno.baseapplib.common.helpers.ContactHelper;

import java.util.ArrayList;

public class ContactReadTask extends AsyncTask<String, Void, ArrayList<ContactUser>> {
    private Context mContext;

    public ContactReadTask(Context context) {
        mContext = context;
    }

    @Override
    protected ArrayList<ContactUser> doInBackground(String... strings) {
        // The helper's list is cast to ArrayList to match the task's declared result type.
        return (ArrayList<ContactUser>)ContactHelper.getAllPhoneContacts(mContext);
    }

    @Override
    protected void onPostExecute(ArrayList<ContactUser> contactUsers) {
        super.onPostExecute(contactUsers);
    }
}
