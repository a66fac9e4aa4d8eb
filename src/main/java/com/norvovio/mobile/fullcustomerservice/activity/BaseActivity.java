package com.norvovio.mobile.fullcustomerservice.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {

    /**
     * The activity's requests; those still pending are dropped when it is destroyed.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    public void showTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows a tip when a request times out or fails; onNext is left to the caller.
     */
    class TipObserver<T> implements Observer<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            if (e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof ConnectException) {
                showTips("请求超时");
            } else {
                showTips("请求失败");
            }
        }

        @Override
        public void onNext(T t) {
        }
    }
}
