package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.seldeno.baseapplib.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.Area;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * 省市县选择：后台读出行政区数据（res/raw/china_area.json，来自 npm 包 china-area-data 5.0.1，MIT），
 * 再弹出三级联动的滚轮。execute 的参数依次为上次选中的省、市、县名，滚轮先停在那里。
 * 数据读不出来时回调 onAddressInitFailed。
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private static final String TAG = "AddressPickTask";

    private final Activity activity;
    private ProgressDialog dialog;
    private Callback callback;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    private int gravity = -1;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** 选择框在屏幕上的位置，默认在底部 */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        if (params != null) {
            if (params.length > 0 && params[0] != null) selectedProvince = params[0];
            if (params.length > 1 && params[1] != null) selectedCity = params[1];
            if (params.length > 2 && params[2] != null) selectedCounty = params[2];
        }
        ArrayList<Province> data = new ArrayList<>();
        try {
            // [[省编号, 省名, [[市编号, 市名, [[县编号, 县名], ...]], ...]], ...]
            JSONArray provinces = new JSONArray(readRaw(R.raw.china_area));
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray p = provinces.getJSONArray(i);
                Province province = new Province(p.getString(0), p.getString(1));
                JSONArray cities = p.getJSONArray(2);
                for (int j = 0; j < cities.length(); j++) {
                    JSONArray c = cities.getJSONArray(j);
                    City city = new City(c.getString(0), c.getString(1));
                    city.setProvinceId(province.getAreaId());
                    JSONArray counties = c.getJSONArray(2);
                    for (int k = 0; k < counties.length(); k++) {
                        JSONArray t = counties.getJSONArray(k);
                        County county = new County(t.getString(0), t.getString(1));
                        county.setCityId(city.getAreaId());
                        city.getCounties().add(county);
                    }
                    province.getCities().add(city);
                }
                data.add(province);
            }
        } catch (Exception e) {
            Log.e(TAG, "read area data error: " + e);
            data.clear();
        }
        return data;
    }

    @Override
    protected void onPostExecute(final ArrayList<Province> result) {
        dialog.dismiss();
        if (result.isEmpty()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        LinkagePicker picker = new LinkagePicker(activity, new LinkagePicker.Provider() {
            @Override
            public List<String> firstNames() {
                return names(result);
            }

            @Override
            public List<String> secondNames(int first) {
                return names(result.get(first).getCities());
            }

            @Override
            public List<String> thirdNames(int first, int second) {
                List<City> cities = result.get(first).getCities();
                return second < cities.size() ? names(cities.get(second).getCounties()) : new ArrayList<String>();
            }
        });
        picker.setHideFirst(hideProvince);
        picker.setHideThird(hideCounty);
        if (gravity != -1) {
            picker.setGravity(gravity);
        }
        int p = Math.max(0, indexOf(result, selectedProvince));
        int c = Math.max(0, indexOf(result.get(p).getCities(), selectedCity));
        List<City> cities = result.get(p).getCities();
        int t = cities.isEmpty() ? 0 : Math.max(0, indexOf(cities.get(c).getCounties(), selectedCounty));
        picker.setSelectedIndex(p, c, t);
        picker.setOnLinkageListener(new LinkagePicker.OnLinkageListener() {
            @Override
            public void onPicked(int first, int second, int third) {
                if (callback == null) {
                    return;
                }
                Province province = result.get(first);
                City city = province.getCities().get(second);
                County county = third < 0 ? null : city.getCounties().get(third);
                callback.onAddressPicked(province, city, county);
            }
        });
        picker.show();
    }

    private String readRaw(int resId) throws IOException {
        InputStream in = activity.getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < areas.size(); i++) {
            if (name.equals(areas.get(i).getAreaName())) {
                return i;
            }
        }
        return -1;
    }

    public interface Callback {
        void onAddressInitFailed();

        /** 不显示县一级时 county 为 null */
        void onAddressPicked(Province province, City city, County county);
    }
}
