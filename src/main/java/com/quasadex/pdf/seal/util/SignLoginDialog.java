/*
 * Shows a password dialog and blocks the calling main thread by running a nested Looper.loop until
 * a button ends it. finish records the result, dismisses the dialog, then posts a runnable that
 * throws DialogDone on the main looper, which unwinds the nested loop back into showDialog.
 * Callers read the outcome afterwards through getDialogResult and getInputText.
 */
package com.quasadex.pdf.seal.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * description: 模态密码输入框. showDialog 在主线程上等到用户确定或取消后才返回;
 * 给定密码时输入须与之相同才能确定(授权密码), 未给定时只取输入内容(证书 PIN 码)
 */
public class SignLoginDialog {
	private final Context mContext;
	private final String mTitle;
	private final String mPassword;
	/**
	 * Stays 0 unless the confirm button succeeds, so a cancel leaves 0.
	 */
	private int mResult = 0;
	private String mInput = "";

	/** 结束模态等待 */
	private static class DialogDone extends RuntimeException {
	}

	public SignLoginDialog(Context context, String title, String password, Object listener) {
		mContext = context;
		mTitle = title;
		mPassword = password;
	}

	public void showDialog() {
		final EditText edit = new EditText(mContext);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(mTitle).setView(edit)
				.setCancelable(false).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		dialog.show();
		// Listeners are replaced after show, so a wrong password keeps the dialog open instead of
		// the button's default dismiss-on-click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				// A null expected password accepts any input, including an empty one.
				if (mPassword != null && !mPassword.equals(text)) {
					edit.setError("密码错误");
					return;
				}
				mInput = text;
				finish(dialog, 1);
			}
		});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(dialog, 0);
			}
		});
		try {
			// Must run on the main thread, since the end signal is posted to the main looper.
			Looper.loop();
		} catch (DialogDone done) {
			// 用户已确定或取消
		}
	}

	private void finish(AlertDialog dialog, int result) {
		mResult = result;
		dialog.dismiss();
		// Posting rather than throwing here lets the click handler return first; the exception
		// then surfaces from the loop's dispatch.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				throw new DialogDone();
			}
		});
	}

	/** 1 确定, 0 取消 */
	public int getDialogResult() {
		return mResult;
	}

	public String getInputText() {
		return mInput;
	}
}
