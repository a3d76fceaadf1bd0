/*
 * Hosts two switchable child tabs for seal management and picks the pair from the isCompany
 * preference. With isCompany "0" it uses SignatureFragment and BeAuthorizedSealFragment and shows
 * the sync button; any other value uses SealManageFragment and SealAuthorizeFragment. initView
 * wires the clicks, and initData fills fragmentArr and shows tab 0 through changeFragment, which
 * tracks the visible tab in position. The add button either opens NewSealActivity directly or
 * shows a popup of creation options, dimming the window while it is open. sync runs a background
 * certificate and seal sync through MyAsyncTask and then refreshes the authorized-seal tab.
 */
package com.wk.mobilesignaar.fragment.SignatureManage;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quasadex.pdf.seal.PDFApplication;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.activity.SignatureManage.NewSealActivity;
import com.wk.mobilesignaar.activity.SignatureManage.SealAddActivity;
import com.wk.mobilesignaar.asynctask.IDoInBackground;
import com.wk.mobilesignaar.asynctask.IIsViewActive;
import com.wk.mobilesignaar.asynctask.IPostExecute;
import com.wk.mobilesignaar.asynctask.IPreExecute;
import com.wk.mobilesignaar.asynctask.IPublishProgress;
import com.wk.mobilesignaar.asynctask.MyAsyncTask;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.utils.AnimUtil;
import com.wk.mobilesignaar.utils.AppUtils;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.check.SyncUtils;

/**
 * 个人签章管理，单位公章管理
 */
public class SignatureManageFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvSync;
    private TextView tvTitle;
    private ImageView ivAdd;
    /**
     * Static, so the array is shared by every instance of this fragment; initData overwrites both
     * slots each time it runs.
     */
    private static Fragment[] fragmentArr = new Fragment[2];
    /**
     * Index of the tab currently shown, or -1 before the first changeFragment call, when there is
     * nothing to hide.
     */
    private int position = -1;
    private ImageView ivScan;
    private String isCompany = "";
    private String passCode;
    private String deviceId;
    /**
     * Set in onDestroy and read by the sync task's isViewActive check.
     */
    private boolean isDestroyed = false;

    private PopupWindow mPopupWindow;
    /**
     * Current window alpha, written on each animation frame by toggleBright.
     */
    private float bgAlpha = 1.0f;
    /**
     * Direction of the next toggleBright run: false dims, true brightens; it is flipped when each
     * animation ends.
     */
    private boolean bright = false;
    private static final float END_ALPHA = 1.0f;
    private static final float START_ALPHA = 0.7f;
    private static final long DURATION = 500;
    private AnimUtil animUtil;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_signature_manage;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        ivScan = contentView.findViewById(R.id.iv_signature_manage_scan);
        tvTitle = contentView.findViewById(R.id.tv_signature_manage_title);
        ivAdd = contentView.findViewById(R.id.iv_signature_manage_add);
        tvLeft = contentView.findViewById(R.id.tv_signature_manage_left);
        tvRight = contentView.findViewById(R.id.tv_signature_manage_right);
        tvSync = contentView.findViewById(R.id.tv_signature_manage_sync);


        ivScan.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvSync.setOnClickListener(this);

        // A missing arguments bundle throws here and is caught, which leaves the scan icon
        // visible; only a scan value of "0" hides it.
        try {
            String scan = (String) getArguments().get("scan");
            if ("0".equals(scan)) {
                ivScan.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        passCode = SPUtils.getString("passCode", "");
        deviceId = SPUtils.getString("deviceId", "");
        isCompany = SPUtils.getString("isCompany", "");
        if (isCompany.equals("0")) {
            tvTitle.setText("个人签章管理");
            tvLeft.setText("我的个人签名");
            tvRight.setText("授权给我的章");
            fragmentArr[0] = new SignatureFragment();
            fragmentArr[1] = new BeAuthorizedSealFragment();
            tvSync.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("单位印章管理");
            tvLeft.setText("印章管理");
            tvRight.setText("印章授权");
            fragmentArr[0] = new SealManageFragment();
            fragmentArr[1] = new SealAuthorizeFragment();
            tvSync.setVisibility(View.GONE);
        }
        changeFragment(0);

        // One PopupWindow is reused, and showPop replaces its content view on each call.
        mPopupWindow = new PopupWindow(getContext());
        animUtil = new AnimUtil();
    }

    /**
     * Swaps the visible child inside one transaction. Example: with position 0 and pos 1, slot 0
     * is hidden, slot 1 is added on first use or just shown after that, and position becomes 1;
     * calling again with 1 returns at once.
     */
    private void changeFragment(int pos) {
        if (pos == position) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (position != -1) {
            transaction.hide(fragmentArr[position]);
        }
        if (fragmentArr[pos].isAdded()) {
            transaction.show(fragmentArr[pos]);
        } else {
            transaction.add(R.id.fl_fragment_signature_manege, fragmentArr[pos]).show(fragmentArr[pos]);
        }
        // Commits even if the host state was already saved, accepting that this change may be lost
        // instead of throwing.
        transaction.commitAllowingStateLoss();
        position = pos;
    }

    //恢复初始状态
    private void setAllUnselect() {
        tvLeft.setTextColor(getResources().getColor(R.color.color_333));
        tvRight.setTextColor(getResources().getColor(R.color.color_333));
        tvLeft.setBackgroundColor(getResources().getColor(R.color.white));
        tvRight.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_signature_manage_scan) {
            AppUtils.toScan(getActivity(), "");
        } else if (id == R.id.tv_signature_manage_sync) {
            // Both sync and add require a non-empty commonCert preference and show a toast
            // otherwise.
            if (TextUtils.isEmpty(SPUtils.getString("commonCert", ""))) {
                Toast.makeText(getActivity(), "证书不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            sync();
        } else if (id == R.id.iv_signature_manage_add) {
            if (TextUtils.isEmpty(SPUtils.getString("commonCert", ""))) {
                Toast.makeText(getActivity(), "证书不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isCompany.equals("0")) {//个人
                // A string resource picks the flow: "0" opens NewSealActivity directly, and any
                // other value shows the popup and dims the window, which the popup's dismiss
                // listener undoes. userType is 0 here and 1 in the company branch.
                if (getActivity().getString(R.string.ms_add_seal_parse).equals("0")) {
                    startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 0));
                } else {
                    showPop(v);
                    toggleBright();
                }
            } else {//单位
                // In the company branch the add action depends on the visible tab: tab 0 creates a
                // seal, and tab 1 opens SealAddActivity.
                if (position == 0) {
                    if (getActivity().getString(R.string.ms_add_seal_parse).equals("0")) {
                        startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 1));
                    } else {
                        showPop(v);
                        toggleBright();
                    }
                } else {
                    startActivity(new Intent(getActivity(), SealAddActivity.class));
                }
            }
        } else if (id == R.id.tv_signature_manage_left) {
            // Both tabs are reset to the plain style first so only the tapped one keeps the
            // highlight.
            setAllUnselect();
            tvLeft.setTextColor(getResources().getColor(R.color.white));
            tvLeft.setBackgroundColor(getResources().getColor(R.color.yellow_main));
            changeFragment(0);
        } else if (id == R.id.tv_signature_manage_right) {
            setAllUnselect();
            tvRight.setTextColor(getResources().getColor(R.color.white));
            tvRight.setBackgroundColor(getResources().getColor(R.color.yellow_main));
            changeFragment(1);
        }
    }


    /**
     * 同步印章和证书
     */
    private void sync() {

        // The pre step shows a progress dialog, the background step syncs and reloads seals, and
        // the post step hides the dialog and reports the result. The background step returns
        // "success" or the exception message, so any failure, including one with a null message,
        // takes the failure branch.
        MyAsyncTask.newBuilder()
                .setPreExecute(new IPreExecute() {
                    @Override
                    public void onPreExecute() {
                        createMyDialog("请稍候···");
                        showMyDialog();
                    }
                })
                .setDoInBackground(new IDoInBackground<String, Integer, String>() {
                    @Override
                    public String doInBackground(IPublishProgress<Integer> iPublishProgress, String... strings) {
                        try {

                            SyncUtils.syncCertAndSeal(getActivity(), SyncUtils.isCo(isCompany), passCode, deviceId);
                            PDFApplication.loadSeals();
                            return "success";
                        } catch (Exception e) {
                            return e.getMessage();
                        }
                    }
                })
                .setViewActive(new IIsViewActive() {
                    // Reports the fragment as inactive once onDestroy has run.
                    @Override
                    public boolean isViewActive() {
                        return !isDestroyed;
                    }
                })
                .setPostExecute(new IPostExecute<String>() {
                    @Override
                    public void onPostExecute(String result) {
                        hideMyDialog();
                        if ("success".equals(result)) {
                            // The sync button is visible only in the personal branch, where slot 1
                            // holds a BeAuthorizedSealFragment, which is then told to refresh.
                            BeAuthorizedSealFragment fragment = (BeAuthorizedSealFragment) fragmentArr[1];
                            fragment.sync();
                            Toast.makeText(getActivity(), "同步成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "同步失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }


    /**
     * 弹窗
     */
    private void showPop(View v) {
        // A fresh layout is inflated on every call, so the click listeners below are attached to
        // new views each time.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_new_seal, null);
        mPopupWindow.setContentView(contentView);
        // 设置PopupWindow的宽
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的高
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //透明背景要添加这行代码，否则无法透视
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //动画效果
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        // Focusable and outside-touchable, together with the background drawable above, let a tap
        // outside the popup close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        // Anchors the popup under the add button, shifted 100 pixels to the left.
        mPopupWindow.showAsDropDown(v, -100, 0);


        // Dismissing runs toggleBright again, reversing the dimming that onClick started after
        // showPop.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });

        // Camera option: it sends type 1, with userType 0 for personal and 1 for company.
        mPopupWindow.getContentView().findViewById(R.id.pop_new_seal_cam_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCompany.equals("0")) {//个人工具包扫描
                    startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 0).putExtra("type", 1));

                } else {//单位扫描
                    startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 1).putExtra("type", 1));
                }
                mPopupWindow.dismiss();
            }
        });

        // Same view, with a different label in each branch.
        if (isCompany.equals("0")) {//个人

            ((TextView) mPopupWindow.getContentView().findViewById(R.id.pop_new_seal_album_tv)).setText("手写");
        } else {
            ((TextView) mPopupWindow.getContentView().findViewById(R.id.pop_new_seal_album_tv)).setText("相册");
        }
        // Sends type 0 for personal and type 2 for company.
        mPopupWindow.getContentView().findViewById(R.id.pop_new_seal_album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCompany.equals("0")) {//个人工具包手写
                    startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 0).putExtra("type", 0));
                } else {//单位工具包相册
                    startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 1).putExtra("type", 2));
                }
                mPopupWindow.dismiss();
            }
        });

        // This option sends userType 1 with no type extra in both branches.
        mPopupWindow.getContentView().findViewById(R.id.pop_new_seal_pic_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 1));
                mPopupWindow.dismiss();
            }
        });

    }


    /**
     * 改变透明度
     */
    private void toggleBright() {
        // Animates from 0.7 to 1.0 over 500 ms. When bright is false the alpha is 1.7 minus
        // progress, so it falls from 1.0 to 0.7 (at progress 0.8 the alpha is 0.9); when bright is
        // true the alpha follows progress up from 0.7 to 1.0. The end listener flips bright, so
        // successive calls alternate between dimming and restoring.
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(getActivity(), bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * Sets the whole activity window's alpha and the dim-behind flag; a null activity, as when the
     * fragment is detached, is skipped.
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        if (context != null) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            context.getWindow().setAttributes(lp);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
    }

}
