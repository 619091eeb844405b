/*
 * Binds each cart line to a row showing name, spec text, image, unit price and quantity, plus a
 * tick that adds the line to or removes it from the public map keyed by adapter position. The
 * fragment reads that map to total prices, check out and delete. It learns of changes through
 * EventBus keys it declares: CHOOSE_ALL or CHOOSE_NOT_ALL after each tick, and NUMBER_CHANGE after
 * a quantity update. The minus button, plus button and number dialog all go through changeNum.
 * changeNum posts the new count to the server and writes it into the bean and the row only after
 * success, while the hosting CartActivity shows a progress dialog.
 */
package com.norsavel.print.print.cart;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.DialogUtils;
import com.norsavel.print.common.utils.ImageLoad;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter extends BaseAdapter<CartBean.ListBean> {

    /**
     * Ticked lines keyed by their position in mList; a key is present only while that row is
     * ticked. Because keys are positions, the map has to be cleared whenever the list is reloaded,
     * as the fragment does before each refresh.
     */
    public Map<Integer,CartBean.ListBean> map = new HashMap<>();

    /**
     * Field initializers run after the BaseAdapter constructor returns, so this cast uses whatever
     * mContext holds by then; that context must be a CartActivity or construction fails with
     * ClassCastException.
     */
    CartActivity cartActivity = (CartActivity) mContext;

    public  CartAdapter(Context context, List<CartBean.ListBean> list) {
        super(context, list);

    }

    @Override
    protected void showViewHolder(final BaseRecyclerViewHolder holder, final int position) throws ParseException {
        final BaseViewHolder mHolder = (BaseViewHolder) holder;
        // The bean is read once per bind and captured by the listeners below, so each listener
        // acts on the line shown at bind time.
        CartBean.ListBean cartBean = mList.get(position);
        String id = cartBean.getId();
        String price = cartBean.getPrice();
        String product_id = cartBean.getProduct_id();
        String nums = cartBean.getNums();
        String attr_value = cartBean.getAttr_value();
        String product_name = cartBean.getProduct_name();
        String img = cartBean.getImg();


        mHolder.tv_proname.setText(product_name);

        // Only an exactly empty spec string shows the "none" label; any other value is appended
        // after the label.
        if ("".equals(attr_value)) {
            mHolder.tv_attr.setText("规格：无");
        }else {
            mHolder.tv_attr.setText("规格：" + attr_value);
        }


        /***********************            图片加载           ******************************/
        ImageLoad.loadImage(img, mHolder.iv_pic);


        /*******************************      钱数相关        ****************************/

        if (XStringUtils.isStringAreNum(price)) {
            mHolder.tv_price.setText(mContext.getString(R.string.cart_price, Float.parseFloat(price)));
        }
        mHolder.tv_num_custom.setText(nums);




        // The tick image is derived from the map on every bind, so calling notifyDataSetChanged
        // after any map change redraws all rows consistently.
        if (map.containsKey(position)) {
            mHolder.iv_choose.setImageResource(R.drawable.cart_choose_ok);
        } else {
            mHolder.iv_choose.setImageResource(R.drawable.cart_choose_no);
        }

        mHolder.ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (map.containsKey(position)) {

                    map.remove(position);

                } else {
                    map.put(position, cartBean);
                }

                // Compares counts only. With three lines and all three keys present, CHOOSE_ALL is
                // posted; after one is untapped, size 2 differs from 3 and CHOOSE_NOT_ALL is
                // posted. Either event makes the fragment recompute the total.
                if (map.size() == mList.size()) {
                    EventBus.getDefault().post(new EventBusBundle(CartFragment.CHOOSE_ALL, ""));
                } else {
                    EventBus.getDefault().post(new EventBusBundle(CartFragment.CHOOSE_NOT_ALL, ""));
                }
                notifyDataSetChanged();
            }
        });

        /********************* 按钮功能*****************************/
        mHolder.iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The current count is read from the displayed text, not the bean, and a count of
               // "1" is blocked rather than sending 0; e.g. "3" sends "2".
               if (mHolder.tv_num_custom.getText().toString().equals("1")){
                    ToastUtils.showMessage("商品数量必须大于或等于1");
                }else {
                   changeNum(Integer.valueOf(mHolder.tv_num_custom.getText().toString())-1+"",cartBean,mHolder.tv_num_custom);
                }


            }
        });
        mHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             // Sends the displayed count plus one, e.g. "3" sends "4"; the text changes only once
             // the request succeeds.
             changeNum(Integer.valueOf(mHolder.tv_num_custom.getText().toString())+1+"",cartBean,mHolder.tv_num_custom);

            }
        });
        mHolder.tv_num_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts from the displayed count and returns the chosen number, which
                // is sent as is. The dialog closes once the request has been started, without
                // waiting for it to finish.
                DialogUtils.showNumChangeDialog(mContext,
                        Integer.valueOf(mHolder.tv_num_custom.getText().toString()), new DialogUtils.OnDialogButtonClickListener2() {
                            @Override
                            public void numchange(AlertDialog alertDialog, int num) {

                                changeNum(num+"",cartBean,mHolder.tv_num_custom);

                                alertDialog.dismiss();
                            }
                        });
            }
        });

    }


    private OnButtonClickListenr onButtonClickListenr;

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }


    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_cart. The adapter itself receives taps and long taps on the whole
        // row, separately from the child-view listeners set in showViewHolder.
        View view = mLayoutInflater.inflate(R.layout.item_cart, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }



    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }


    /**
     * Holds the views of one item_cart row, looked up once when the row is created.
     */
    public  class BaseViewHolder extends BaseRecyclerViewHolder {


        private LinearLayout ll_choose;

        private ImageView iv_choose;

        private ImageView iv_pic;
        private TextView tv_proname;
        private LinearLayout ll_model;
        private TextView tv_attr;
        private TextView tv_model2;
        private TextView tv_price;

        private ImageView iv_reduce;
        private ImageView iv_add;
        private TextView tv_num_custom;



        public BaseViewHolder(View itemView) {
            super(itemView);


            ll_choose = (LinearLayout) itemView.findViewById(R.id.ll_choose);


            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);

            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);

            tv_proname = (TextView) itemView.findViewById(R.id.tv_proname);

            ll_model = (LinearLayout) itemView.findViewById(R.id.ll_model);

            tv_attr = (TextView) itemView.findViewById(R.id.tv_attr);
            tv_model2 = (TextView) itemView.findViewById(R.id.tv_model2);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);

            iv_reduce = (ImageView) itemView.findViewById(R.id.iv_reduce);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
            tv_num_custom = (TextView) itemView.findViewById(R.id.tv_num_custom);
        }


    }


    /****
     * 全选
     */
    public void chooseAll() {
        // Puts every position from 0 to size-1 with its bean, overwriting existing keys with the
        // same values. No event is posted, so the caller updates the all-tick and the total
        // itself, as the fragment's tv_all handler does.
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, mList.get(i));
        }
        notifyDataSetChanged();
    }

    /****
     * 全不选
     */
    public void chooseNone() {
        // Removes the key of every current position, which empties the map when all keys lie in
        // that range.
        for (int i = 0; i < mList.size(); i++) {
            map.remove(i);
        }
        notifyDataSetChanged();
    }


    private void changeNum(String num, final CartBean.ListBean cartBean, final TextView numText){

        // The progress dialog is shown before the request, and each of the four result callbacks
        // dismisses it.
        cartActivity.showprogressDialog();
        XRetrofitUtils2  retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Goods/change_cart")
                .setParams("cart_id",cartBean.getId())
                .setParams("product_num",num)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                cartActivity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                cartActivity.dismissProgressDialog();
                ToastUtils.showMessage("修改成功");
                // Bean and text are updated only here, after success, so the total computed from
                // the beans matches the stored count; on any failure the row keeps its old count.
                cartBean.setNums(num);
                numText.setText(num);
                // The fragment recomputes the total from the updated bean.
                EventBus.getDefault().post(new EventBusBundle(CartFragment.NUMBER_CHANGE, ""));



            }

            @Override
            public void onNoData() {
                cartActivity.dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                cartActivity.dismissProgressDialog();
            }
        });
    }

}
