/*
 * Shows the logged-in user's name, phone, avatar, call number and website from the app's current
 * user, and handles logout, service-status switching, dialing and opening the website. Both logout
 * and the status switch send the waiterStatus request for MainActivity.Storeid and the user's
 * openid, run it on the io scheduler and handle the reply on the main thread. The status switch
 * keeps the saved user and the switch in step with the server reply, and logout clears the saved
 * user and opens the login screen only once a reply arrives. The call and web buttons read static
 * fields on LoginActivity rather than the user fields shown in the labels.
 */
package com.norvovio.mobile.fullcustomerservice.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvovio.mobile.fullcustomerservice.R;
import com.norvovio.mobile.fullcustomerservice.activity.LoginActivity;
import com.norvovio.mobile.fullcustomerservice.activity.MainActivity;
import com.norvovio.mobile.fullcustomerservice.api.ApiProxy;
import com.norvovio.mobile.fullcustomerservice.api.result.WaiterStatusResult;
import com.norvovio.mobile.fullcustomerservice.model.entity.User;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountFragment extends BaseFragment {
    Switch statusSwitch;
    private ImageView wlogo;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        View layout = inflater.inflate(R.layout.fragment_account,container,false);
        ((TextView) layout.findViewById(R.id.lbl_name)).setText(getApp().getCurrentUser().getName());
        ((TextView) layout.findViewById(R.id.lbl_phone)).setText(getApp().getCurrentUser().getMobile());
        wlogo= layout.findViewById(R.id.img_cover);
        Glide.with(this).load(getApp().getCurrentUser().getAvatar()).into(wlogo);

        ((TextView) layout.findViewById(R.id.lbl_call)).setText(getApp().getCurrentUser().getWebcall());
        ((TextView) layout.findViewById(R.id.lbl_website)).setText(getApp().getCurrentUser().getWebsite());

        layout.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        layout.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials LoginActivity.webcall, not the number written in lbl_call, so the two can
                // differ.
                callphone(LoginActivity.webcall);
            }
        });

        layout.findViewById(R.id.btn_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goweb(LoginActivity.website);
            }
        });

        // The stored status is applied before the listener is attached, so setting the initial
        // state sends no request.
        statusSwitch= layout.findViewById(R.id.sth_status);
        statusSwitch.setChecked(getApp().getCurrentUser().isStatus());
        // Every toggle sends idle or busy to the server. The saved user changes only when errno is
        // 0. On any other errno or an error, a tip shows and the switch goes back to the stored
        // status without sending it.
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Kept so restore can put back this same listener after it has been detached.
                final CompoundButton.OnCheckedChangeListener listener = this;

                //修改服务到后台
                ApiProxy.getApiManager().waiterStatus(MainActivity.Storeid,isChecked?"空闲":"忙碌",getApp().getCurrentUser().getOpenid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<WaiterStatusResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Timeout and connection failures get the timeout tip; every other error
                        // gets the generic failure tip.
                        if(e instanceof TimeoutException||e instanceof SocketTimeoutException||e instanceof ConnectException){
                            showTips("请求超时");
                        }else{
                            showTips("请求失败");
                        }
                        restore();
                    }

                    @Override
                    public void onNext(WaiterStatusResult waiterStatusResult) {
                        Log.i("---status",new Gson().toJson(waiterStatusResult));
                        // An errno of 0 is the only reply treated as accepted.
                        if(waiterStatusResult.getErrno()==0){
                            User user=getApp().getCurrentUser();
                            // The new status is written to the saved user, so later screens and
                            // the next restore use it.
                            user.setStatus(isChecked);
                            getApp().saveUser(user);
                        }else{
                            showTips("请求失败");
                            restore();
                        }
                    }

                    // The listener is removed while the switch is reset, otherwise setChecked
                    // would fire onCheckedChanged and send another request; it is then attached
                    // again.
                    private void restore() {
                        statusSwitch.setOnCheckedChangeListener(null);
                        statusSwitch.setChecked(getApp().getCurrentUser().isStatus());
                        statusSwitch.setOnCheckedChangeListener(listener);
                    }
                });
            }
        });

        return layout;
    }

    private void logout() {
        // Sends "0" as the status; the user stays logged in if the request fails, since only
        // onNext clears the user.
        ApiProxy.getApiManager().waiterStatus(MainActivity.Storeid,"0",getApp().getCurrentUser().getOpenid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<WaiterStatusResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No restore or navigation here, so the account screen stays as it was.
                if(e instanceof TimeoutException||e instanceof SocketTimeoutException||e instanceof ConnectException){
                    showTips("请求超时");
                }else{
                    showTips("请求失败");
                }
            }

            @Override
            public void onNext(WaiterStatusResult waiterStatusResult) {
                // onNext does not check errno, so any reply that arrives clears the saved user.
                getApp().saveUser(null);
                startActivity(new Intent(getActivity(),LoginActivity.class));
                // Finishing the host activity stops the back key from returning to the logged-out
                // screen.
                getActivity().finish();
            }
        });

    }

    public void callphone(String phone){

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK starts the dialer in its own task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    public void goweb(String url){
        // The url is parsed as given, so it needs a scheme such as http for a browser to handle
        // it.
        Intent it  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(it);

    }

    private void updateStatus() {

    }


}
