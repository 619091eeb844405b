/*
 * Collects the invoice choice for an order: whether an invoice is wanted at all and, if so, the
 * personal or company details, then hands the result to EventBus listeners. initView builds the
 * form and, when a flag for the current USER_PHONE is stored, refills it from AppSetting. onClick
 * toggles the two pairs of options and their panels. checkInfo validates the visible fields, saves
 * them back to AppSetting and posts a CreatOrderBean under INVOICE_INFO. isInvoiceType ("1"
 * invoice, "0" none) and invoiceType ("1" personal, "2" company) are the state these methods
 * share; setResult is never called, so output leaves only through the post and the AppSetting
 * writes.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsavel.print.R;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.ChooseButton;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

public class InvoiceActivity extends AppCompatActivity implements View.OnClickListener {
    private TitleBar mTbTitleBarInvoice;
    private RelativeLayout mRlKaiInvoice;
    private RelativeLayout mRlNokaiInvoice;
    private ChooseButton mCbPersonal;
    private ChooseButton mCbCompany;
    private LinearLayout mLlCompanyContentEdit;
    private LinearLayout mLlPersonalContentEdit;
    private EditText mEtNameInvoicep;
    private EditText mEtPhoneInvoicep;
    private EditText mEtTaitouInvoice;
    private EditText mEtShuihaoInvoice;
    private EditText mEtKaihuhangInvoice;
    private EditText mEtZhucedizhiInvoice;
    private EditText mEtPhoneInvoice;
    private SuperTextView mStvConfirmInfo;
    private ImageView mIvKaiInvoice;
    private ImageView mIvNokaiInvoice;
    /**
     * One bean per screen, filled by checkInfo and posted as a Parcelable; only the fields of the
     * chosen type are set, so a personal request leaves taxpayer number, bank and address unset.
     */
    private CreatOrderBean creatOrderBean = new CreatOrderBean();
    /**
     * Starts at "2" to agree with mCbCompany being chosen in initView; "1" selects the personal
     * panel.
     */
    private String invoiceType = "2";
    /**
     * Starts at "0" (no invoice); only the rl_kai_invoice click or a stored flag switches it to
     * "1".
     */
    private String isInvoiceType = "0";
    private static final String CREATE_ORDER = "CREATE_ORDER";
    /**
     * Used both as the Bundle key for the bean and as the EventBusBundle key, so subscribers
     * filter on this string.
     */
    public static final String INVOICE_INFO = "INVOICE_INFO";
    private LinearLayout ll_info_invoice;

    /**
     * Launches without a result; FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it, and
     * the screen is kept out of recents.
     */
    public static void start(Context context) {
        Intent frontIntent = new Intent(context, InvoiceActivity.class);
        frontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(frontIntent);
    }
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE =1002;
    /**
     * context must be an AppCompatActivity or the cast throws ClassCastException; the caller can
     * match request code 1001, but the data itself comes back by EventBus.
     */
    public static void startActivityForResult(Context context){
        Intent frontIntent = new Intent(context, InvoiceActivity.class);
        ((AppCompatActivity)context).startActivityForResult(frontIntent,REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        initView();

    }

    private void initView() {
        ll_info_invoice = (LinearLayout) findViewById(R.id.ll_info_invoice);
        mCbPersonal = (ChooseButton) findViewById(R.id.cb_personal);
        mCbCompany = (ChooseButton) findViewById(R.id.cb_company);
        // Company is the default selection, matching invoiceType "2".
        mCbCompany.setChoose();
        mCbPersonal.setOnClickListener(this);
        mCbCompany.setOnClickListener(this);
        mLlCompanyContentEdit = (LinearLayout) findViewById(R.id.ll_company_content_edit);
        mLlPersonalContentEdit = (LinearLayout) findViewById(R.id.ll_personal_content_edit);
        mTbTitleBarInvoice = (TitleBar) findViewById(R.id.tb_titleBar_invoice);

        mRlKaiInvoice = (RelativeLayout) findViewById(R.id.rl_kai_invoice);
        mRlKaiInvoice.setOnClickListener(this);
        mRlNokaiInvoice = (RelativeLayout) findViewById(R.id.rl_nokai_invoice);
        mRlNokaiInvoice.setOnClickListener(this);

        mEtTaitouInvoice = (EditText) findViewById(R.id.et_taitou_invoice);
        mEtShuihaoInvoice = (EditText) findViewById(R.id.et_shuihao_invoice);
        mEtKaihuhangInvoice = (EditText) findViewById(R.id.et_kaihuhang_invoice);
        mEtZhucedizhiInvoice = (EditText) findViewById(R.id.et_zhucedizhi_invoice);
        mEtPhoneInvoice = (EditText) findViewById(R.id.et_phone_invoice);
        mLlCompanyContentEdit.setOnClickListener(this);

        mEtNameInvoicep = (EditText) findViewById(R.id.et_name_invoicep);
        mEtPhoneInvoicep = (EditText) findViewById(R.id.et_phone_invoicep);
        mLlPersonalContentEdit.setOnClickListener(this);


        mStvConfirmInfo = (SuperTextView) findViewById(R.id.stv_confirm_info);
        mStvConfirmInfo.setOnClickListener(this);

        mIvKaiInvoice = (ImageView) findViewById(R.id.iv_kai_invoice);
        mIvNokaiInvoice = (ImageView) findViewById(R.id.iv_nokai_invoice);

        // Restore the invoice details saved for this user last time
        boolean hasSavedInvoice = AppSetting.getBoolean(AppSetting.getString("USER_PHONE")+"invoice");
        // The flag key is USER_PHONE with "invoice" appended; if USER_PHONE is "123" the key is
        // "123invoice". The field values below are read from fixed keys that do not include the
        // phone.
        if(hasSavedInvoice){
            // Same state the rl_kai_invoice click sets: invoice row marked, info block shown,
            // isInvoiceType "1".
            mIvKaiInvoice.setImageResource(R.drawable.sure2);
            mIvNokaiInvoice.setImageResource(R.drawable.sure1);
            isInvoiceType="1";
            ll_info_invoice.setVisibility(View.VISIBLE);
            String savedInvoiceType = AppSetting.getString("invoiceType");
            // Only "1" restores the personal panel; any other stored value falls to the company
            // panel.
            if(savedInvoiceType.equals("1")){
                mCbPersonal.setChoose();
                mCbCompany.setNone();
                mLlCompanyContentEdit.setVisibility(View.GONE);
                mLlPersonalContentEdit.setVisibility(View.VISIBLE);
                invoiceType="1";
                // Personal name and company title share the key invoiceName, and both types share
                // invoicePhone, so the values refilled are those of whichever type was confirmed
                // last.
                mEtPhoneInvoicep.setText( AppSetting.getString("invoicePhone"));
                mEtNameInvoicep.setText(AppSetting.getString("invoiceName"));
            }else {
                mCbCompany.setChoose();
                mCbPersonal.setNone();
                mLlPersonalContentEdit.setVisibility(View.GONE);
                mLlCompanyContentEdit.setVisibility(View.VISIBLE);
                invoiceType="2";
                mEtPhoneInvoice.setText(AppSetting.getString("invoicePhone"));
                mEtTaitouInvoice.setText(AppSetting.getString("invoiceName"));
                mEtShuihaoInvoice.setText(AppSetting.getString("invoiceShuihao"));
                mEtKaihuhangInvoice.setText(AppSetting.getString("invoiceKaihuhang"));
                mEtZhucedizhiInvoice.setText(AppSetting.getString("invoiceDizhi"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ChooseButtons set invoiceType and swap panels; the two rows set isInvoiceType and
        // the info block's visibility; confirm runs checkInfo.
        switch (v.getId()) {
            case R.id.cb_personal:
                //选择个人
                mCbPersonal.setChoose();
                mCbCompany.setNone();
                mLlCompanyContentEdit.setVisibility(View.GONE);
                mLlPersonalContentEdit.setVisibility(View.VISIBLE);
                invoiceType = "1";
                break;
            case R.id.cb_company:
                //选择公司
                mCbCompany.setChoose();
                mCbPersonal.setNone();
                mLlPersonalContentEdit.setVisibility(View.GONE);
                mLlCompanyContentEdit.setVisibility(View.VISIBLE);
                invoiceType = "2";
                break;
            // Choosing an invoice leaves invoiceType as it was, so the last personal or company
            // choice still applies.
            case R.id.rl_kai_invoice:
                mIvKaiInvoice.setImageResource(R.drawable.sure2);
                mIvNokaiInvoice.setImageResource(R.drawable.sure1);
                isInvoiceType = "1";
                ll_info_invoice.setVisibility(View.VISIBLE);
                break;
            // Hiding the block keeps the typed text; checkInfo ignores it while isInvoiceType is
            // "0".
            case R.id.rl_nokai_invoice:
                mIvKaiInvoice.setImageResource(R.drawable.sure1);
                mIvNokaiInvoice.setImageResource(R.drawable.sure2);
                isInvoiceType="0";
                ll_info_invoice.setVisibility(View.GONE);
                break;
            case R.id.stv_confirm_info:
                checkInfo();
                break;
        }
    }

    public void checkInfo() {
        // Each missing or invalid field shows a toast and returns before anything is saved or
        // posted; fields are checked in screen order, so only the first problem is reported.
        if(isInvoiceType.equals("1")){
            if (invoiceType.equals("1")) {

                String name = mEtNameInvoicep.getText().toString();
                if (XStringUtils.isEmpty(name)) {
                    ToastUtils.showMessage("请填写申请人姓名");
                    return;
                }
                String phone = mEtPhoneInvoicep.getText().toString();
                if (XStringUtils.isEmpty(phone)) {
                    ToastUtils.showMessage("请填写申请人联系电话");
                    return;
                }
                // The emptiness check runs first, so an empty number gets the fill-in message
                // rather than the format message.
                if (!XStringUtils.checkPhoneNum(phone)) {
                    ToastUtils.showMessage("手机号不是标准手机号");
                    return;
                }
                creatOrderBean.setInvoice_name(name);
                creatOrderBean.setTel(phone);
                creatOrderBean.setInvoice_type(invoiceType);
                creatOrderBean.setIs_invoice("1");
                // Stored for the next visit; the flag and type that make initView read them are
                // written after this branch.
                AppSetting.putString("invoiceName",name);
                AppSetting.putString("invoicePhone",phone);
                // finish() only asks the activity to close; execution continues to the flag write
                // and the post below.
                finish();
            } else if (invoiceType.equals("2")) {
                String name = mEtTaitouInvoice.getText().toString();
                if (XStringUtils.isEmpty(name)) {
                    ToastUtils.showMessage("请填写公司名称");
                    return;
                }
                String shuihao = mEtShuihaoInvoice.getText().toString();
                if (XStringUtils.isEmpty(shuihao)) {
                    ToastUtils.showMessage("请填写纳税人识别号");
                    return;
                }

                String kaihuhang = mEtKaihuhangInvoice.getText().toString();
                if (XStringUtils.isEmpty(kaihuhang)) {
                    ToastUtils.showMessage("请填写开户银行");
                    return;
                }
                String dizhi = mEtZhucedizhiInvoice.getText().toString();
                if (XStringUtils.isEmpty(dizhi)) {
                    ToastUtils.showMessage("请填写公司注册地址");
                    return;
                }
                String phone = mEtPhoneInvoice.getText().toString();
                if (XStringUtils.isEmpty(phone)) {
                    ToastUtils.showMessage("请填写公司注册电话");
                    return;
                }
                if (!XStringUtils.checkPhoneNum(phone)) {
                    ToastUtils.showMessage("手机号不是标准手机号");
                    return;
                }
                // name here is the company title, sent in the same invoice_name field the personal
                // name uses.
                creatOrderBean.setInvoice_name(name);
                creatOrderBean.setTel(phone);
                creatOrderBean.setTaxpayer_num(shuihao);
                creatOrderBean.setBank_num(kaihuhang);
                creatOrderBean.setAddress(dizhi);
                creatOrderBean.setInvoice_type(invoiceType);
                creatOrderBean.setIs_invoice("1");
                AppSetting.putString("invoiceName",name);
                AppSetting.putString("invoicePhone",phone);
                AppSetting.putString("invoiceShuihao",shuihao);
                AppSetting.putString("invoiceKaihuhang",kaihuhang);
                AppSetting.putString("invoiceDizhi",dizhi);
                finish();
            }
            // Reached only when one branch passed all its checks, since every failed check
            // returned; writes the per-phone flag and the type that initView reads next time.
            AppSetting.putBoolean(AppSetting.getString("USER_PHONE")+"invoice",true);
            AppSetting.putString("invoiceType",invoiceType);
            Bundle bundle = new Bundle();
            bundle.putParcelable(INVOICE_INFO,creatOrderBean);
            // Every registered EventBusBundle subscriber receives this, so each must check the
            // key; PayActivity's subscribers get it too but match neither of their keys.
            EventBus.getDefault().post(new EventBusBundle(INVOICE_INFO,bundle));
        }else {
            // No-invoice path: nothing is validated or saved and the stored flag is left as it
            // was, so the next visit may still open with the invoice row selected; invoice_type
            // still carries the current selection.
            creatOrderBean.setInvoice_type(invoiceType);
            creatOrderBean.setIs_invoice("0");
            Bundle bundle = new Bundle();
            bundle.putParcelable(INVOICE_INFO,creatOrderBean);
            EventBus.getDefault().post(new EventBusBundle(INVOICE_INFO,bundle));
            finish();
        }

    }
}
