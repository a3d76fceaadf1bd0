/*
 * Opens a local PDF named in the intent's JSON extra and connects the toolbar and the viewer's
 * listener. Sign picks a seal from a dialog built for the first installed certificate, then passes
 * it to the viewer's drag-to-place signing along with the confirm and cancel buttons. The sign
 * menu is shown while the seal is placed and is hidden by every sign outcome or by the cancel
 * broadcast. Verify checks every signature and lists the results by page. Tapping one signature
 * offers verify or delete, and a successful delete reopens the file. The receiver registered in
 * onCreate is unregistered in onDestroy, where signing also stops and the file closes.
 */
package com.pelverix.pdf.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelverix.pdf.reader.AppContext;
import com.pelverix.pdf.reader.R;
import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFDeleteListener;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.IPDFSignListener;
import com.quasadex.pdf.seal.IPDFSignature;
import com.quasadex.pdf.seal.IPDFVerifyListener;
import com.quasadex.pdf.seal.IPDFViewListener;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.PDFView;
import com.quasadex.pdf.seal.verify.PDFSealVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 阅读 extra "json"({"filePath": 本地路径, "readOnly": 是否只读})给出的 PDF; 非只读时可选本机证书的
 * 印章拖动盖章; 可验证文档中的全部签章; 点击页面上的签章可验证或撤销它(只能撤销最后一个)
 */
public class PDFViewActivity extends Activity implements View.OnClickListener {
    /** PDFSealSigner 取消盖章时发出的广播 */
    private static final String ACTION_SIGN_CANCEL = "com.change";
    private PDFView pdfView;
    private TextView tvPage;
    private View llSignMenu;
    private View btnSignOk;
    private View btnSignCancel;
    /**
     * Kept so the same file can be reopened after a signature is deleted.
     */
    private String filePath;

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the confirm and cancel bar when the cancel broadcast arrives, keeping the UI
            // in step with the signer.
            llSignMenu.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_view_activity);
        JSONObject json = JSON.parseObject(getIntent().getStringExtra("json"));
        filePath = json.getString("filePath");
        // getBooleanValue yields false when the key is absent, so a missing readOnly allows
        // signing.
        boolean readOnly = json.getBooleanValue("readOnly");
        ((TextView) findViewById(R.id.tv_title)).setText(new File(filePath).getName());
        findViewById(R.id.rl_left_back).setOnClickListener(this);
        pdfView = findViewById(R.id.pdf_view);
        tvPage = findViewById(R.id.tv_page);
        llSignMenu = findViewById(R.id.ll_sign_menu);
        btnSignOk = findViewById(R.id.btn_sign_ok);
        btnSignCancel = findViewById(R.id.btn_sign_cancel);
        findViewById(R.id.btn_sign).setVisibility(readOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_sign).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
        // Registered before the open attempt, so even when a failed open finishes the activity,
        // the unregister in onDestroy has a matching registration.
        registerReceiver(cancelReceiver, new IntentFilter(ACTION_SIGN_CANCEL));
        pdfView.setListener(new ViewListener());
        try {
            pdfView.openFile(filePath, 0);
        } catch (PDFException e) {
            AppContext.showToast(getString(R.string.pdf_open_failed) + " " + e.getErrorMessage());
            // The error toast goes through AppContext, which posts to the main looper, so it still
            // shows after the activity finishes.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_left_back) {
            finish();
        } else if (id == R.id.btn_sign) {
            chooseSeal();
        } else if (id == R.id.btn_verify) {
            verify();
        }
    }

    /** 本机第一张证书的印章列表中选章 */
    private void chooseSeal() {
        // Ignored while a seal is already being placed, so a second drag cannot start.
        if (pdfView.isSigningState()) {
            return;
        }
        List<IPDFCert> certs = PDFApplication.getCertList();
        if (certs.isEmpty()) {
            AppContext.showToastShort(getString(R.string.pdf_no_cert));
            return;
        }
        // Only the first certificate's given name is passed to the dialog, together with an empty
        // seal list.
        yzqSealRecycleDialog dialog = new yzqSealRecycleDialog(this, new ArrayList<>(),
                certs.get(0).getCertGivenName(), "1", false);
        dialog.setOnSealListItemClickListener(new yzqSealRecycleDialog.OnSealListItemClick() {
            @Override
            public void OnSealClick(IPDFSeal seal) {
                sign(seal);
            }
        });
        dialog.show();
    }

    private void sign(IPDFSeal seal) {
        // The confirm and cancel bar is shown before signing, so the viewer can use btnSignOk and
        // btnSignCancel to commit or abort the drag.
        llSignMenu.setVisibility(View.VISIBLE);
        pdfView.signSealByDraggable(seal, null, btnSignOk, btnSignCancel, new IPDFSignListener() {
            @Override
            public void onSignPre() {
                // Hidden as soon as signing starts, so the buttons cannot be pressed again while
                // the signature is written.
                llSignMenu.setVisibility(View.GONE);
                AppContext.showToastShort(getString(R.string.pdf_signing));
            }

            @Override
            public void onSignSuccess() {
                llSignMenu.setVisibility(View.GONE);
                AppContext.showToastShort(getString(R.string.pdf_sign_success));
            }

            @Override
            public void onSignFailed(PDFException e) {
                llSignMenu.setVisibility(View.GONE);
                AppContext.showToastShort(e.getErrorMessage());
            }

            @Override
            public void onSignCancle() {
                llSignMenu.setVisibility(View.GONE);
            }
        });
    }

    private void verify() {
        // Checked first, so an unsigned document shows a toast instead of an empty result dialog.
        if (pdfView.getSignatureCount() == 0) {
            AppContext.showToastShort(getString(R.string.pdf_no_signature));
            return;
        }
        pdfView.verifySignature(new IPDFVerifyListener() {
            @Override
            public void onVerifyFinished() {
                StringBuilder text = new StringBuilder();
                // Results are read from the verifier singleton once the callback fires, one line
                // per signature in its sorted order. For example, a signature on page index 1
                // gives a line starting "2: ".
                for (IPDFSignature signature : PDFSealVerifier.getInstance(PDFViewActivity.this).getSignatureSortList()) {
                    text.append(describe(signature)).append('\n');
                }
                showVerifyResult(text.toString().trim());
            }
        });
    }

    /** 签章所在页: 印章名 验证结果 */
    private String describe(IPDFSignature signature) {
        IPDFSeal seal = signature.getPDFSeal();
        // Pages are zero-based, so one is added for display. A signature without a seal shows only
        // its page and status.
        return (signature.getPage() + 1) + ": " + (seal == null ? "" : seal.getName() + " ") + signature.getVerifyStatus().mMessage;
    }

    private void showVerifyResult(String text) {
        new AlertDialog.Builder(this).setTitle(R.string.pdf_verify_title)
                .setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(cancelReceiver);
        // The receiver is removed first because it was registered in onCreate; signing is then
        // stopped before the file is closed.
        pdfView.stopSign();
        pdfView.closeFile();
        super.onDestroy();
    }

    private class ViewListener implements IPDFViewListener {
        @Override
        public void onPDFWriteon() {
        }

        @Override
        public void onPDFDocPageMoveProgress(int page, int count) {
            // The page is zero-based, so page 0 of 12 shows "1/12".
            tvPage.setText((page + 1) + "/" + count);
        }

        @Override
        public void onPDFTapDocMainArea() {
        }

        @Override
        public void onPDFTapSignatureArea(final IPDFSignature sign, float x, float y) {
            // Menu index 0 verifies and every other index deletes, so the order of the array
            // resource matters.
            new AlertDialog.Builder(PDFViewActivity.this).setItems(R.array.pdf_signature_menu, (dialog, which) -> {
                if (which == 0) {
                    onPDFMenuClickVerifySignature(sign);
                } else {
                    onPDFMenuClickDeleteSignature(sign);
                }
            }).show();
        }

        @Override
        public void onPDFDocMotion() {
        }

        @Override
        public void onPDFDocLongPress(int x, int y) {
        }

        @Override
        public void onPDFMenuClickVerifySignature(IPDFSignature sign) {
            // describe reads the signature's status right after verifySignature returns.
            pdfView.verifySignature(sign);
            showVerifyResult(describe(sign));
        }

        /** PDFSealDeleter 只撤销已验证的最后一个签章; 撤销后重新打开文档 */
        @Override
        public void onPDFMenuClickDeleteSignature(IPDFSignature sign) {
            pdfView.deleteSignature(sign, new IPDFDeleteListener() {
                @Override
                public void onDeleteSuccess() {
                    AppContext.showToastShort(getString(R.string.pdf_delete_success));
                    // Reopens the document from the saved path after a successful delete.
                    pdfView.reOpenFile(filePath);
                }

                @Override
                public void onDeleteFailed(PDFException e) {
                    AppContext.showToastShort(e.getErrorMessage());
                }

                @Override
                public void onDeleteCancel() {
                }
            });
        }
    }
}
