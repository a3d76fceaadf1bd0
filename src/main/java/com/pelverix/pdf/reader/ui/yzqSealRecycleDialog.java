/*
 * Shows a bottom-anchored dialog that lists PDF seals in a three-column grid. The user either
 * picks a seal, which is reported through OnSealListItemClick, or asks to create a new seal from a
 * certificate. The public constructor stores the filter inputs, and onCreate sizes the window and
 * starts an asynchronous seal load filtered by certificate given name. The radio group switches
 * between that filter and a serial-number filter built from the SealAndPwdBean list. Each load
 * moves EmptyLayout through loading, error or no-data states, and on success filters
 * PDFApplication's shared seal list and builds a fresh adapter, while onStop cancels any load
 * still pending.
 */
package com.pelverix.pdf.reader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.global.PDFCert;
import com.pelverix.pdf.reader.AppContext;
import com.pelverix.pdf.reader.R;
import com.pelverix.pdf.reader.adapter.SealRecycleAdapter;
import com.pelverix.pdf.reader.beans.SealAndPwdBean;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.util.GetSealByCert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so clicks on the close button and changes in the
 * seal-type radio group are handled by this dialog.
 */
public class yzqSealRecycleDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private OnQuickOptionformClick mListener;
    private Activity mContext;

    private RadioGroup rg_sign;
    private RecyclerView recyclerView;
    private EmptyLayout mEmptyLayout;
    private ImageView mClose;
    /**
     * Set by the create-seal lookup in either grid click handler and never reset, so it keeps its
     * value across later clicks.
     */
    PDFCert pcert;

    private SealRecycleAdapter recycleAdapter;
    /**
     * Organisation-seal filter: each bean's seal serial number selects the matching seals from the
     * shared seal list.
     */
    private List<SealAndPwdBean> beans = new ArrayList<>();
    /**
     * A certificate given name, or several joined by commas, used both to pick personal seals and
     * to find the certificate for seal creation.
     */
    private String certG ;
    /**
     * "0" shows the seal-type radio group and "1" hides it; any other value means onCreate starts
     * no load at all.
     */
    private String type;
    /**
     * Passed to the adapter. On the organisation path it also decides whether a click one past the
     * last seal means "create a seal".
     */
    private boolean isadd = false;
    /**
     * Stays null until a caller registers a listener; seal clicks then reach no one, but the
     * dialog still dismisses.
     */
    private OnSealListItemClick mSealListListener = null;

    /**
     * 印章列表点击事件监听接口
     */
    public interface OnSealListItemClick {
        void OnSealClick(IPDFSeal seal);
    }

    /**
     * 设置印章列表点击事件监听
     *
     * @param listener 印章列表点击事件监听
     */
    public void setOnSealListItemClickListener(OnSealListItemClick listener) {
        mSealListListener = listener;
    }

    @SuppressLint("InflateParams")
    private yzqSealRecycleDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
        if (context instanceof Activity) {
            setOwnerActivity(context);
        }

        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_quick_option_yzq, null);
        rg_sign = contentView.findViewById(R.id.rg_sign_type);
        mEmptyLayout = contentView.findViewById(R.id.loading_layout);
        rg_sign.setOnCheckedChangeListener(this);
        recyclerView =  contentView.findViewById(R.id.gv_quick_option_list);
        mClose = contentView.findViewById(R.id.iv_close);

        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.quick_option_close);
        anim.setInterpolator(new LinearInterpolator());
        mClose.startAnimation(anim);

        mClose.setOnClickListener(this);
        // requestWindowFeature must run before content is attached, or the framework throws, so
        // the title is removed before setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches that reach the root view, meaning no child such as a grid item consumed them,
        // dismiss the dialog; returning true consumes the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        super.setContentView(contentView);
    }
    /**
     * Only sets the owner activity; it inflates no layout and leaves certG, type and the view
     * fields unset.
     */
    private yzqSealRecycleDialog(Activity context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        if (context instanceof Activity) {
            setOwnerActivity(context);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_per_sign){
            loadSealData(certG);
        }else if (checkedId == R.id.rb_org_sign){
            loadSealData(beans);
        }
    }

    /**
     * Personal-seal load: PDFApplication loads the seals for certG in the background and reports
     * back through the listener, hiding the grid and showing a loading indicator while it runs.
     */
    private void loadSealData(String certG){
        Log.e("loading1111",""+PDFApplication.getDate2String(new Date().getTime()));
        PDFApplication.asyncLoadSeals(certG,new PDFApplication.AsyncTaskListener() {
            @Override
            public void onExecutePre() {
                Log.e("loading2222",""+PDFApplication.getDate2String(new Date().getTime()));
                recyclerView.setVisibility(View.GONE);
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }

            @Override
            public void onExecuteSuccess() {
                Log.e("loading3333",""+PDFApplication.getDate2String(new Date().getTime()));
                showGridViewSealList(certG);
                // Reset only after a successful personal load; a failure leaves
                // PDFApplication.isRequestOnline as it was.
                PDFApplication.isRequestOnline = false;
            }

            @Override
            public void onExecuteFail(PDFException e) {
                recyclerView.setVisibility(View.INVISIBLE);
                // Error code 3 shows the exception's own message in the server-error state; every
                // other code shows the generic network error.
                if (3 == e.getErrorCode()) {
                    mEmptyLayout.setNoDataContent(e.getErrorMessage());
                    mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                } else {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Organisation-seal load: calls the no-argument asyncLoadSeals and, unlike the personal path,
     * leaves isRequestOnline untouched.
     */
    private void loadSealData(List<SealAndPwdBean> beans){
        PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {
            @Override
            public void onExecutePre() {
                recyclerView.setVisibility(View.GONE);
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }

            @Override
            public void onExecuteSuccess() {
                showGridViewSealList(beans);
            }

            @Override
            public void onExecuteFail(PDFException e) {
                recyclerView.setVisibility(View.INVISIBLE);
                if (3 == e.getErrorCode()) {
                    mEmptyLayout.setNoDataContent(e.getErrorMessage());
                    mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                } else {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }
    /**
     * Keeps the loaded seals whose binding certificate given name equals certG or one of its
     * comma-separated names. A seal whose lookup throws PDFException is logged and skipped, and
     * the rest of the list is still built.
     */
    private void showGridViewSealList(final String certG) {
        final List<IPDFSeal> listSeals = PDFApplication.getSealList();
        final List<IPDFSeal> bindSealAll = new ArrayList<>();
        final List<IPDFSeal> bindSeal = new ArrayList<>();
        // Example: with certG "A,B" and seals s1(A), s2(B), s3(A) in list order, collection gives
        // s1, s3, s2, because the outer loop runs once per name, and reversal then gives s2, s3,
        // s1. A name listed twice adds its seals twice.
        if(certG.contains(",")){
            String[] certGivens = certG.split(",");
            for (int i = 0; i < certGivens.length; i++) {
                for (IPDFSeal seal : listSeals) {
                    try {
                        if(seal.getBindingCert().getCertGivenName().equals(certGivens[i])){
                            bindSealAll.add(seal);
                        }
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            for (IPDFSeal seal : listSeals) {
                try {
                    if(seal.getBindingCert().getCertGivenName().equals(certG)){
                        bindSealAll.add(seal);
                    }
                } catch (PDFException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("loading4444",""+PDFApplication.getDate2String(new Date().getTime()));
        // Copies the filtered list, then reverses it, so the grid shows seals in reverse of
        // collection order. The click handler indexes this same reversed list, so positions match
        // what is shown.
        bindSeal.addAll(bindSealAll);
        Collections.reverse(bindSeal);
        Log.e("loading5555",""+PDFApplication.getDate2String(new Date().getTime()));
        // On an empty result the no-data message asks the user to install seals, and the grid
        // stays GONE as the loading step left it.
        if (bindSeal.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            Log.e("loading1111",""+new Date().getTime());
            // Creates a new adapter and layout manager on each successful load, replacing the
            // previous grid contents.
            recycleAdapter = new SealRecycleAdapter(getContext(), bindSeal, isadd);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(recycleAdapter);
            recycleAdapter.setOnItemClickListener(new SealRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions below the list size are seals, and a position equal to the size,
                    // one past the last seal, starts seal creation; any larger position only
                    // dismisses.
                    if(position < bindSeal.size()){
                        IPDFSeal seal = bindSeal.get(position);
                        if (null != seal && mSealListListener != null) {
                            mSealListListener.OnSealClick(seal);
                        }
                    }else if (position==bindSeal.size()){
                        List<IPDFCert> certList = PDFApplication.getCertList();
                        for (IPDFCert icert : certList) {
                            // Compares with the whole certG string, taking the first certificate
                            // whose given name equals it exactly.
                            if (icert.getCertGivenName().equals(certG)){
                                pcert = (PDFCert) icert;
                                break;
                            }
                        }
                        if (pcert!=null){
                            // The request carries the certificate in Base64, an empty seal value
                            // and userType "0"; the organisation path sends "1". A JSONException
                            // is only logged, and the fields already put are still sent.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("certB64",pcert.getCertBase64());
                                jsonObject.put("sealB64","");
                                jsonObject.put("userType","0");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GetSealByCert sealByCert = new GetSealByCert(mContext);
                            // Both result callbacks are empty, so the dialog shows nothing about
                            // how seal creation turns out.
                            sealByCert.CreateSeal(jsonObject.toString(), new ISealCreateListener() {
                                @Override
                                public void onSealCreateSuccess(String pdfSeal) {
                                }

                                @Override
                                public void onSealCreateFailed(String errMessage) {
                                }
                            });
                        }else{
                            // Toast telling the user there is no matching certificate and that one
                            // must be downloaded before making a seal.
                            AppContext.showToastShort("没有对应的证书，请先下载证书再制作签章");
                        }
                    }
                    // Every click dismisses the dialog, after the listener has run or seal
                    // creation has been requested.
                    dismiss();
                }
            });
        } else {
            mEmptyLayout.setNoDataContent("没有可用的签章, 请安装签章后重试");
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    /**
     * Builds the organisation grid from the seals whose serial number matches a bean's seal serial
     * number. Beans are walked in order, so seals appear grouped by bean, a seal matched by two
     * beans appears twice, and no reversal is applied.
     */
    private void showGridViewSealList(final List<SealAndPwdBean> beans) {
        final List<IPDFSeal> listSeals = PDFApplication.getSealList();
        final List<IPDFSeal> bindSeal = new ArrayList<>();
        for (SealAndPwdBean bean: beans) {
            for (IPDFSeal seal : listSeals) {
                if (seal.getSerialNumber().equals(bean.getSealSN())){
                    bindSeal.add(seal);
                }
            }
        }
        if (bindSeal.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            recycleAdapter = new SealRecycleAdapter(getContext(), bindSeal, isadd);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(recycleAdapter);
            recycleAdapter.setOnItemClickListener(new SealRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // With isadd set, clicks follow the same seal-or-create rule as the personal
                    // grid; without it, the position is used directly as a seal index.
                    if (isadd) {
                        if(position < bindSeal.size()){
                            IPDFSeal seal = bindSeal.get(position);
                            if (null != seal && mSealListListener != null) {
                                mSealListListener.OnSealClick(seal);
                            }
                        }else if (position==bindSeal.size()){
                            List<IPDFCert> certList = PDFApplication.getCertList();
                            for (IPDFCert icert : certList) {
                                if (icert.getCertGivenName().equals(certG)){
                                    pcert = (PDFCert) icert;
                                    break;
                                }
                            }
                            if (pcert!=null){
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("certB64",pcert.getCertBase64());
                                    jsonObject.put("sealB64","");
                                    // userType "1" marks this as the organisation request, though
                                    // the certificate is still looked up by certG and not by the
                                    // beans.
                                    jsonObject.put("userType","1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GetSealByCert sealByCert = new GetSealByCert(mContext);
                                sealByCert.CreateSeal(jsonObject.toString(), new ISealCreateListener() {
                                    @Override
                                    public void onSealCreateSuccess(String pdfSeal) {
                                    }

                                    @Override
                                    public void onSealCreateFailed(String errMessage) {
                                    }
                                });
                            }else{
                                AppContext.showToastShort("没有对应的证书，请先下载证书再制作签章");
                            }
                        }
                    } else {
                        IPDFSeal seal = bindSeal.get(position);
                        if (null != seal && mSealListListener != null) {
                            mSealListListener.OnSealClick(seal);
                        }
                    }
                    dismiss();
                }
            });
        } else {
            // On an empty result the no-data message asks the user to obtain authorisation and
            // retry.
            mEmptyLayout.setNoDataContent("没有可用的签章, 请先获取授权后重试");
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    /**
     * Public entry point. The filter inputs are stored here because onCreate reads type and certG
     * as soon as the dialog is first shown.
     */
    public yzqSealRecycleDialog(Activity context,List<SealAndPwdBean> beans, String certG,String type, boolean isadd) {
        this(context, R.style.quick_option_dialog);
        this.certG = certG;
        this.type = type;
        this.beans = beans;
        this.isadd = isadd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Display.getWidth gives the full display width in pixels, so the dialog spans the whole
        // screen width.
        params.width = display.getWidth();
        dialogWindow.setAttributes(params);
        if (type.equals("0")) { //显示签章类型选择
            rg_sign.setVisibility(View.VISIBLE);
            loadSealData(certG);
        }else if(type.equals("1")){  //隐藏签章类型选择
            rg_sign.setVisibility(View.GONE);
            loadSealData(certG);
        }
    }

    public void setOnQuickOptionformClickListener(OnQuickOptionformClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
        if (mListener != null)
            mListener.onQuickOptionClick(id);
        dismiss();
    }

    @Override
    protected void onStop() {
        // Cancels any seal load still running in PDFApplication when the dialog stops.
        super.onStop();
        // 取消异步查询任务
        PDFApplication.asyncLoadSealsCancel();
    }

    /**
     * 快捷选项点击事件监听接口
     */
    public interface OnQuickOptionformClick {
        void onQuickOptionClick(int which);
    }

}
