/*
 * Opens a shop list screen: three static helpers build the launch Intent, onCreate inflates
 * activity_shoplist and then runs init, and initIntent turns an optional ID extra into a toast.
 */
package com.norsavel.print.print.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.utils.ToastUtils;

public class ShopListActivity extends BaseActivity {

	private static final int REQUEST_CODE = 1001;
	private static final int RESULT_CODE = 1002;

	/**
	 * Only this overload adds the ID extra; NEW_TASK lets any Context, not just an Activity, start
	 * the screen, and EXCLUDE_FROM_RECENTS keeps the started task out of the recent-apps list.
	 */
	public static void start(Context context, String id) {
		Intent it = new Intent(context, ShopListActivity.class);
		it.putExtra(ID, id);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(it);
	}

	public static void start(Context context) {
		Intent it = new Intent(context, ShopListActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(it);
	}

	/**
	 * The Context must be an AppCompatActivity or the cast throws ClassCastException; the result
	 * returns to that activity's onActivityResult with request code 1001.
	 */
	public static void startActivityForResult(Context context) {
		Intent it = new Intent(context, ShopListActivity.class);
		((AppCompatActivity) context).startActivityForResult(it, REQUEST_CODE);
	}

	private static final String ID = "ID";




	private void initIntent(){
		Intent intent = getIntent();
		// A missing extra yields null, so no toast appears when the screen was started without an
		// id.
		if(intent.getStringExtra(ID)!= null){
			String id = intent.getStringExtra(ID);
			ToastUtils.showMessage("获取id"+id);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		init();

	}



	private void init() {

	}
}
