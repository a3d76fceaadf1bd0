/*
 * Hosts a SignatureManageFragment in a single container and hands it the extras of the Intent that
 * started the activity.
 */
package com.eldero.android.base.frist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.eldero.android.R;
import com.wk.mobilesignaar.fragment.SignatureManage.SignatureManageFragment;

public class SignatureManageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_manage);
        SignatureManageFragment fragment = new SignatureManageFragment();
        // The launching intent's extras are passed on unchanged as the fragment's arguments, so
        // callers set the fragment's inputs by putting them in the Intent.
        fragment.setArguments(getIntent().getExtras());
        // The fragment is added to the signature_manage_fl container and carries out all of the
        // screen's work.
        getSupportFragmentManager().beginTransaction().add(R.id.signature_manage_fl
                , fragment).commit();
    }
}
