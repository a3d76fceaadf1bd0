/*
 * Shows the authorization usage log for one seal. initData reads the stored pass code and the seal
 * and authorization ids from the starting intent, then getSealAuthLog requests the log and either
 * fills the list or shows an empty notice. Tapping a row builds a download path for that row's log
 * file when the fileType setting allows it. openPDF then prepares the file on a background task
 * and launches the PDF viewer with the resulting JSON. The isDestroyed flag, set in onDestroy,
 * lets that task skip its result once the screen is gone.
 */
package com.wk.mobilesignaar.activity.SignatureManage;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelverix.pdf.reader.ui.PDFViewActivity;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.adapter.SignatureManage.AuthorizationUseAdapter;
import com.wk.mobilesignaar.asynctask.IDoInBackground;
import com.wk.mobilesignaar.asynctask.IIsViewActive;
import com.wk.mobilesignaar.asynctask.IPostExecute;
import com.wk.mobilesignaar.asynctask.IPreExecute;
import com.wk.mobilesignaar.asynctask.IPublishProgress;
import com.wk.mobilesignaar.asynctask.MyAsyncTask;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.AuthorizationUseBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.i.Setting;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.check.SyncUtils;

import java.util.List;

/***
 * 授权使用记录
 *
 * */
public class AuthorizationUseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvNoData;
    private ListView listView;

    /**
     * Read from shared preferences in initData and sent with both the log request and every
     * log-file download.
     */
    private String passCode = "";
    /**
     * These four ids are copied from the starting intent's extras and forwarded unchanged to
     * getSealAuthLog; any of them is null if its extra was absent.
     */
    private String sealSN = "";
    private String sealId = "";
    private String toUserId = "";
    private String sealAuthId = "";
    /**
     * Holds the rows of the last successful response and stays null until the log arrives. The row
     * click indexes into it by position, so it must be the same list the adapter shows.
     */
    private List<AuthorizationUseBean.DataBean> list;
    private AuthorizationUseAdapter authorizationUseAdapter;

    /**
     * Checked by the async task's view-active callback so that openPDF's post-execute step does
     * not run after this activity is destroyed.
     */
    private boolean isDestroyed = false;


    @Override
    public int intiLayout() {
        return R.layout.activity_authorization_use;
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_authorization_use_back);
        tvNoData = findViewById(R.id.tv_authorization_use_no_data);
        listView = findViewById(R.id.lv_authorization_use);
        ivBack.setOnClickListener(this);

        // Runs on each row tap and looks up the row's log id, then hands the built download path
        // to openPDF.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open only when the fileType setting equals "1"; with any other value a tap
                // does nothing.
                if (Setting.getSetting(getApplicationContext(), "fileType").equals("1")){
                    // A null or empty log id means there is no file to fetch, so the user gets a
                    // toast instead.
                    if ((list.get(position).getFileBankLogId() == null || list.get(position).getFileBankLogId().equals(""))) {
                        Toast.makeText(AuthorizationUseActivity.this,"该文件无法查看",Toast.LENGTH_SHORT).show();
                    } else {
                        String filePathWeb = SendRequest.downloadLogfile(AuthorizationUseActivity.this, passCode, list.get(position).getFileBankLogId());
                        Log.e("wk", "filePathWeb==" + filePathWeb);
                        openPDF(filePathWeb);
                    }
                }
            }
        });
    }

    /**
     * Runs SyncUtils.signPdf_ReadOnly on a worker thread behind a progress dialog. The returned
     * string serves both as the success payload and as the error channel.
     */
    private void openPDF(final String filePath) {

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
                    public String doInBackground(IPublishProgress<Integer> publishProgress, String... param) {

                        try {
                            return SyncUtils.signPdf_ReadOnly(filePath);
                        } catch (Exception e) {
                            // Failures are folded into the result with the 异常 prefix that
                            // onPostExecute checks. For example, an exception with message "x"
                            // returns "异常x", which is then shown as a toast.
                            return "异常" + e.getMessage();
                        }
                    }
                })

                .setViewActive(new IIsViewActive() {
                    @Override
                    public boolean isViewActive() {
                        return !isDestroyed;
                    }
                })
                .setPostExecute(new IPostExecute<String>() {
                    @Override
                    public void onPostExecute(String result) {
                        hideMyDialog();
                        if (result.startsWith("异常")) {
                            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                        } else {
                            // Any result without the error prefix is passed to the viewer as its
                            // "json" extra.
                            Intent intent = new Intent(AuthorizationUseActivity.this, PDFViewActivity.class);
                            intent.putExtra("json", result);
                            startActivity(intent);
                        }
                    }
                })
                .start();


    }


    @Override
    public void initData() {
        passCode = SPUtils.getString("passCode", "");
        sealSN = getIntent().getStringExtra("sealSN");
        sealId = getIntent().getStringExtra("sealId");
        toUserId = getIntent().getStringExtra("toUserId");
        sealAuthId = getIntent().getStringExtra("sealAuthId");
        getSealAuthLog();
    }

    private void getSealAuthLog() {
        SendRequest.getSealAuthLog(getApplicationContext(), passCode, sealSN, sealId, toUserId, sealAuthId, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                // An HTML body means the server sent a page rather than JSON, so parsing is
                // skipped and the list stays as it was.
                if (result.contains("<html>")) {
                    Toast.makeText(AuthorizationUseActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    AuthorizationUseBean bean = JSON.parseObject(result, AuthorizationUseBean.class);
                    // Status 0 means success. Each response creates a new adapter over the new
                    // list, replacing the old one.
                    if (bean.getStatus() == 0) {
                        list = bean.getData();
                        authorizationUseAdapter = new AuthorizationUseAdapter(AuthorizationUseActivity.this, list);
                        listView.setAdapter(authorizationUseAdapter);
                        authorizationUseAdapter.notifyDataSetChanged();

                        // An empty log hides the list and shows "未使用" in its place.
                        if (bean.getData().size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText("未使用");
                            listView.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(AuthorizationUseActivity.this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e("wkException", e.toString());
                    // On a parse error only the text is set; the notice's visibility is left
                    // unchanged.
                    tvNoData.setText("未使用");
                    Toast.makeText(AuthorizationUseActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(AuthorizationUseActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_authorization_use_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that any openPDF task still running sees isViewActive
        // return false.
        isDestroyed = true;
    }
}
