/*
 * Binds saved delivery addresses into RecyclerView rows and lets the user mark an address as
 * default, open it for editing or delete it after a confirmation dialog. Default and delete
 * requests are posted asynchronously through XRetrofitUtils2 with the row's id as "address_id".
 * The adapter never changes its own list; after a server reply it broadcasts EventBusBundle events
 * ("NOTIFY_ADDRESS", "CHECK_ADDRESS") on the default EventBus, and whatever subscribes to them is
 * what reloads or updates the shown data.
 */
package com.norsavel.print.print.address.list;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.print.address.edit.AddressDetailBean;
import com.norsavel.print.print.address.edit.AddressEditActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.List;

public class AddressListAdapter extends BaseAdapter<AddressDetailBean.DataBean> {

	public static final String ADDRESS_INFO = "ADDRESS_INFO";
	private static final String ADDRESS_TAG_COMPANY = "1";
	private static final String ADDRESS_TAG_HOME = "2";
	private int intentType;


	/**
	 * intentType is only stored here; the user token is read once, so this instance keeps whatever
	 * value AppSetting held at construction.
	 */
	public AddressListAdapter(Context mContext, List<AddressDetailBean.DataBean> mList, int intentType) {
		super(mContext, mList);
        this.intentType=intentType;
        token=AppSetting.getString("USER_TOKEN");
	}

	/**
	 * Declared after the constructor but still final, so the constructor's assignment is its only
	 * one.
	 */
	private final String token;
	@Override
	protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

		AddressViewHolder addressHolder = (AddressViewHolder) holder;
		// Each bind reads the current item; the click listeners below are rebuilt per bind and
		// capture this row's id at bind time.
		AddressDetailBean.DataBean dataBean = mList.get(position);

		String addressId=dataBean.getId();
		String id=dataBean.getId();
		String user_id=dataBean.getUser_id();
		String user_name=dataBean.getUser_name();
		String user_phone=dataBean.getUser_phone();
		String address=dataBean.getAddress();
		String status=dataBean.getStatus();
		String create_time=dataBean.getCreate_time();
		String provice=dataBean.getProvice();
		String city=dataBean.getCity();
		String qu=dataBean.getQu();

		addressHolder.tv_phone_address.setText(user_phone);
		addressHolder.tv_name_address.setText(user_name);
		// Parts are joined with no separator, e.g. province "A", city "B", district "C", street
		// "D" show as "ABCD"; a null part is inserted as the text "null".
		addressHolder.tv_address_address.setText(provice+city+qu+address);

		// Only the exact string "1" counts as default; any other value, including null, shows the
		// unchecked icon, and calling equals on the literal avoids a null check.
		if("1".equals(status)){
			//选中状态
			addressHolder.tv_default_address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok,0,0,0);
		}else{
			addressHolder.tv_default_address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no,0,0,0);
		}

		addressHolder.tv_default_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Appending "" turns a null id into the string "null" rather than passing null on.
				chooseDefaultAddress(addressId+"");
			}
		});

		addressHolder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddressEditActivity.start(mContext,addressId+"");

			}
		});

		addressHolder.tv_delete_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletion only runs from the positive button; the negative button just closes the
				// dialog.
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setMessage("是否删除该地址?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						deleteAddress(addressId+"");
					}
				});
				builder.show();
			}
		});
	}

	@Override
	protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
		// Rows inflate item_address; attaching to the parent is left to the RecyclerView, hence
		// false.
		View view = mLayoutInflater.inflate(R.layout.item_address, parent, false);
		// Whole-row clicks and long clicks go to the adapter's own handlers, separate from the
		// per-button listeners set in showViewHolder.
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		return new AddressViewHolder(view);
	}

	public class AddressViewHolder extends BaseRecyclerViewHolder {

		private LinearLayout ll_root;
		private TextView tv_tag_address;
		private TextView tv_name_address;
		private TextView tv_phone_address;
		private TextView tv_address_address;
		private LinearLayout ll_defaultaddress_address;
		private TextView tv_default_address;
		private TextView tv_delete_address;
		private TextView tv_edit_address;

		public AddressViewHolder(View view) {
			super(view);
			ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
			tv_tag_address = (TextView) view.findViewById(R.id.tv_tag_address);
			tv_name_address = (TextView) view.findViewById(R.id.tv_name_address);
			tv_phone_address = (TextView) view.findViewById(R.id.tv_phone_address);
			tv_address_address = (TextView) view.findViewById(R.id.tv_address_address);
			ll_defaultaddress_address = (LinearLayout) view.findViewById(R.id.ll_defaultaddress_address);
			tv_default_address = (TextView) view.findViewById(R.id.tv_default_address);
			tv_delete_address = (TextView) view.findViewById(R.id.tv_delete_address);
			tv_edit_address = (TextView) view.findViewById(R.id.tv_edit_address);
		}

	}

	/**
	 * 删除地址
	 */
	private void deleteAddress(final String customerAcceptAddressId) {
		XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
				.setUrl("user/del_address")
				.setParams("address_id",customerAcceptAddressId)
				.build();
		// Network and server errors end silently, with no toast and no event.
		retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
			@Override
			public void onNetWorkError() {

			}

			@Override
			public void onSuccess(String data) {
				ToastUtils.showMessage("删除成功");
			}

			// This callback toasts, posts NOTIFY_ADDRESS with an empty value (reload the list) and
			// CHECK_ADDRESS with the deleted id. onSuccess only shows the toast.
			@Override
			public void onNoData() {
				ToastUtils.showMessage("删除成功");
				notifyAddressList();
				EventBus.getDefault().post(new EventBusBundle("CHECK_ADDRESS",customerAcceptAddressId+""));

			}

			@Override
			public void onServerError() {

			}
		});

	}

	/**
	 * 选择默认地址
	 */
	public void chooseDefaultAddress(final String customerAcceptAddressId) {
		// Requires the adapter's context to be a BaseActivity; any other context fails this cast
		// when the default button is tapped.
		final BaseActivity baseActivity = (BaseActivity) mContext;
		baseActivity.showprogressDialog();
		XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
				.setUrl("user/default_address")
				.setParams("address_id", customerAcceptAddressId)
				.build();
		// Each of the four callbacks dismisses the progress dialog, so it closes whatever the
		// outcome.
		retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
			@Override
			public void onNetWorkError() {
				baseActivity.dismissProgressDialog();
			}

			@Override
			public void onSuccess(String data) {
				baseActivity.dismissProgressDialog();
				// On success two NOTIFY_ADDRESS events are sent: first with the chosen id, then
				// with an empty value from notifyAddressList.
				EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS",customerAcceptAddressId+""));
				ToastUtils.showMessage("设置成功");
				notifyAddressList();

			}
			@Override
			public void onNoData() {
				// An empty reply here only closes the dialog; no toast or refresh follows.
				baseActivity.dismissProgressDialog();

			}

			@Override
			public void onServerError() {
				baseActivity.dismissProgressDialog();

			}
		});



	}
    /**
     * 重新获取一下地址列表
     */
	private void notifyAddressList(){
	// The empty value is what marks this NOTIFY_ADDRESS event as a plain reload request rather
	// than one naming a specific address.
	EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS",""));
	}

}
