/*
 * Checks the pasted config before any network call: Url.commentToUrl parses it and sets Url.ucid,
 * which becomes the global MainActivity.Storeid for the login request. On success the returned
 * user gets the raw config attached and is saved through App, so a later launch can restore the
 * same site. MainActivity then opens and this screen finishes.
 */
package com.norvovio.mobile.fullcustomerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.norvovio.mobile.fullcustomerservice.App;
import com.norvovio.mobile.fullcustomerservice.R;
import com.norvovio.mobile.fullcustomerservice.api.ApiProxy;
import com.norvovio.mobile.fullcustomerservice.api.result.LoginResult;
import com.norvovio.mobile.fullcustomerservice.model.entity.User;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signs a waiter in to the site that the config (the JSON of the site's QR code) names.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Process-wide; MainActivity fills it from the saved user on each launch.
     */
    public static String webcall;

    /**
     * Likewise filled from the saved user by MainActivity.
     */
    public static String website;

    private EditText txtConfig;
    private EditText txtMobile;
    private EditText txtPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txtConfig = findViewById(R.id.txt_config);
        txtMobile = findViewById(R.id.txt_mobile);
        txtPwd = findViewById(R.id.txt_pwd);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String config = txtConfig.getText().toString();
        try {
            // Called only for its effect on Url; the address it returns is not used here.
            Url.commentToUrl(config);
        } catch (JSONException e) {
            showTips("站点配置不正确");
            return;
        }
        // This must come after the parse, because Url.ucid holds the new site's id only once the
        // parse has run.
        MainActivity.Storeid = Url.ucid;
        subscriptions.add(ApiProxy.getApiManager()
                .login(MainActivity.Storeid, txtMobile.getText().toString(), txtPwd.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TipObserver<LoginResult>() {
                    @Override
                    public void onNext(LoginResult ret) {
                        // A non-zero errno shows the site's own message and saves nothing.
                        if (ret.getErrno() != 0) {
                            showTips(ret.getMessage());
                            return;
                        }
                        User user = ret.getData();
                        user.setConfig(config);
                        ((App) getApplication()).saveUser(user);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing takes login off the back stack, so Back from MainActivity does
                        // not return here.
                        finish();
                    }
                }));
    }
}
