/*
 * Builds two AlertDialogs: a delete confirmation that forwards each button to a listener, and a
 * number editor that validates its input before reporting it and stays open on bad input.
 */
package com.norsavel.print.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * 常用对话框
 */
public class DialogUtils {

    /**
     * 删除确认: 取消 -> cancel, 确定 -> ok
     */
    public static void showDeleteDialog(Context context, String what, final OnDialogButtonClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否要删除" + what);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The listener is called without a null check; the dialog then closes after either
                // button, as AlertDialog buttons do by default.
                listener.cancel(dialogInterface, which);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.ok(dialogInterface, which);
            }
        });
        builder.show();
    }

    /**
     * 修改数量: 显示当前数量, 确定时把输入的数量交给 numchange(由调用方关闭对话框)
     */
    public static void showNumChangeDialog(Context context, int num, final OnDialogButtonClickListener2 listener) {
        final EditText editText = new EditText(context);
        // The number keyboard still allows an empty field, which is why the text is checked again
        // on confirm.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(String.valueOf(num));
        // Puts the cursor after the prefilled number.
        editText.setSelection(editText.getText().length());
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("修改购买数量")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        // show must come first because getButton returns null until the dialog is shown; the
        // handler set there replaces the default one, so the dialog no longer closes by itself on
        // 确定.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // One to six digits keeps parseInt within int range; "", "0" and a seven-digit
                // entry are rejected, while "007" is accepted as 7.
                if (!text.matches("\\d{1,6}") || Integer.parseInt(text) < 1) {
                    ToastUtils.showMessage("请输入正确的数量");
                    return;
                }
                listener.numchange(alertDialog, Integer.parseInt(text));
            }
        });
    }

    public interface OnDialogButtonClickListener {
        void cancel(DialogInterface dialogInterface, int which);

        void ok(DialogInterface dialogInterface, int which);
    }

    public interface OnDialogButtonClickListener2 {
        void numchange(AlertDialog alertDialog, int num);
    }
}
