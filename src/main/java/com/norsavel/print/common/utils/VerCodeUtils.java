/*
 * Requests an SMS code in two network steps, behind an image-code dialog. showImageCode validates
 * the phone, builds the dialog and loads the first image; tapping the image loads a new one. The
 * positive button calls sendMsg. When the answer has code 1, sendMsg closes the dialog and starts
 * countDown on the caller's button; otherwise it clears the input and loads a fresh image. Both
 * requests show the same toasts for network and server errors, and every request builds its own
 * XRetrofitUtils.
 */
package com.norsavel.print.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;

/**
 * 短信验证码: 先校验手机号, 弹出图形验证码(auth/getImgCode, data 为 PNG 的 base64),
 * 输入后请求发送短信(auth/sendMsg, 参数 phone 和 img_code), 发送成功后按钮倒计时 60 秒.
 */
public class VerCodeUtils {

    /**
     * Sixty seconds in milliseconds, the total length of the resend lock.
     */
    private static final long COUNT_DOWN = 60 * 1000;

    private Activity mActivity;

    public VerCodeUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void showImageCode(final String phone, final TextView button) {
        // The checks run in order, so an empty number reports that it is empty rather than a
        // format error.
        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage("手机号不能为空");
            return;
        }
        if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage("手机号格式不正确");
            return;
        }
        // The root is null because the AlertDialog supplies the parent when setView attaches the
        // view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_image_code, null);
        final ImageView iv_image_code = (ImageView) view.findViewById(R.id.iv_image_code);
        final EditText et_image_code = (EditText) view.findViewById(R.id.et_image_code);
        iv_image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCode(phone, iv_image_code);
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("图形验证码")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        // The dialog's buttons exist only after show(), so the positive button's handler is
        // replaced here. The builder's default handler would dismiss the dialog on any tap.
        dialog.show();
        // 确定时先不关闭, 发送成功后才关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgCode = et_image_code.getText().toString().trim();
                if (XStringUtils.isEmpty(imgCode)) {
                    ToastUtils.showMessage("请输入图形验证码");
                    return;
                }
                // The dialog, image and input are passed along so that sendMsg can close the
                // dialog or refresh the image, depending on the answer.
                sendMsg(phone, imgCode, dialog, iv_image_code, et_image_code, button);
            }
        });
        // The first image loads once the dialog is shown; later loads come from taps on the image
        // or from a failed send.
        loadImageCode(phone, iv_image_code);
    }

    private void loadImageCode(String phone, final ImageView imageView) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl(CommonUrl.auth_getimgcode)
                .setParams("phone", phone)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // Only code 1 with a non-empty data field decodes an image; any other answer
                // toasts the server's msg.
                if (jsonObject.getIntValue("code") == 1 && !XStringUtils.isEmpty(jsonObject.getString("data"))) {
                    byte[] bytes = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, and
                    // setImageBitmap(null) then clears the view.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);
                } else {
                    ToastUtils.showMessage(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    private void sendMsg(final String phone, String imgCode, final AlertDialog dialog, final ImageView imageView,
                         final EditText editText, final TextView button) {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl(CommonUrl.auth_sendmsg)
                .setParams("phone", phone)
                .setParams("img_code", imgCode)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // Only code 1 counts as sent.
                if (jsonObject.getIntValue("code") == 1) {
                    dialog.dismiss();
                    ToastUtils.showMessage("验证码已发送");
                    countDown(button);
                } else {
                    // 图形验证码错误等: 提示后换一张
                    ToastUtils.showMessage(jsonObject.getString("msg"));
                    // Clearing the input before the new image arrives keeps the old answer from
                    // being sent again.
                    editText.setText("");
                    loadImageCode(phone, imageView);
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    private void countDown(final TextView button) {
        // The original label is saved so that onFinish can restore it.
        final CharSequence text = button.getText();
        // The button stays disabled for the whole countdown, so it cannot start a second request.
        button.setEnabled(false);
        new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,950 ms remaining shows 60, and 1,000 ms or 500 ms
                // shows 1, so a partial second still counts as 1.
                button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
