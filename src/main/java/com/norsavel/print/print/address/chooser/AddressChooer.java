/*
 * Each level is a network request followed by a list dialog. A tap in that dialog starts the next
 * request from inside the dialog callback. The level and the names picked so far travel as
 * arguments; only the listener is stored, so a second showAddressChoose replaces the listener of
 * any chain still running. Network and server errors, and the dialog's cancel button, end the
 * chain without calling the listener.
 */
package com.norsavel.print.print.address.chooser;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;

/**
 * 地区选择: province, then city, then district, each a list fetched from common/address with the
 * parent's id (pid "0" for the provinces). The chosen names are joined with no separator, e.g.
 * "广东省" + "深圳市" + "南山区", and handed to the listener. A region with no sub-regions ends the
 * choice at that level.
 */
public class AddressChooer {

    /**
     * Indexed by level: 0 province, 1 city, 2 district. Its length sets the level at which a tap
     * finishes instead of requesting more.
     */
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};

    private Activity activity;
    private OnAddressChoose onAddressChoose;

    public AddressChooer(Activity activity) {
        this.activity = activity;
    }

    public void showAddressChoose(OnAddressChoose onAddressChoose) {
        this.onAddressChoose = onAddressChoose;
        // The province level starts with an empty prefix, so the first name picked becomes the
        // start of the result.
        requestArea("0", 0, "");
    }

    private void requestArea(String pid, final int level, final String chosen) {
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl(CommonUrl.common_address)
                .setParams("pid", pid)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                showAreas(JSON.parseArray(data), level, chosen);
            }

            @Override
            public void onNoData() {
                noArea(level, chosen);
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
    }

    /**
     * No data at level 0 means there are no provinces, so nothing is reported. Deeper down, the
     * prefix so far is the answer, e.g. a city without districts reports province plus city.
     */
    private void noArea(int level, String chosen) {
        if (level == 0) {
            ToastUtils.showMessage("暂无地区数据");
        } else {
            onAddressChoose.onAddressChoose(chosen);
        }
    }

    private void showAreas(final JSONArray areas, final int level, final String chosen) {
        // Each entry must have a "name". names[i] matches areas[i], which the tap handler relies
        // on when it reads back by index.
        String[] names = new String[areas.size()];
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.getJSONObject(i).getString("name");
        }
        new AlertDialog.Builder(activity)
                .setTitle(TITLES[level])
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject area = areas.getJSONObject(which);
                        String address = chosen + area.getString("name");
                        // At level 2 a tap completes the choice. At levels 0 and 1 the tapped
                        // area's "id" becomes the pid of the next request.
                        if (level == TITLES.length - 1) {
                            onAddressChoose.onAddressChoose(address);
                        } else {
                            requestArea(area.getString("id"), level + 1, address);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnAddressChoose {
        void onAddressChoose(String address);
    }
}
