/*
 * Parses the chat row from the intent, then loads the history and marks the customer's messages
 * read on the site. Each request runs on the IO scheduler, is delivered on the main thread and
 * joins the base class's subscriptions, so it stops when the activity is destroyed. A successful
 * non-empty reply reloads the whole history. The hand-over first fetches the waiters, shows them
 * in a dialog and, once the chosen waiter is accepted, finishes the activity. Every call passes
 * the static MainActivity.Storeid, and send and transfer also read the saved user, so both must be
 * set before this screen opens.
 */
package com.norvovio.mobile.fullcustomerservice.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norvovio.mobile.fullcustomerservice.App;
import com.norvovio.mobile.fullcustomerservice.R;
import com.norvovio.mobile.fullcustomerservice.api.ApiProxy;
import com.norvovio.mobile.fullcustomerservice.api.result.ChatListResult;
import com.norvovio.mobile.fullcustomerservice.api.result.HistoryResult;
import com.norvovio.mobile.fullcustomerservice.api.result.ReadedResult;
import com.norvovio.mobile.fullcustomerservice.api.result.SendResult;
import com.norvovio.mobile.fullcustomerservice.api.result.TransferResult;
import com.norvovio.mobile.fullcustomerservice.api.result.WaiterListResult;
import com.norvovio.mobile.fullcustomerservice.model.entity.User;
import com.norvovio.mobile.fullcustomerservice.ui.dialog.CustomerListDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One customer's chat (room_data from RoomActivity): the conversation, the waiter's replies and
 * the hand-over to another waiter.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The chat row from the room list; its khopenid and jsonid identify the conversation in each
     * request made here.
     */
    private ChatListResult.ListBean chat;

    /**
     * Read once in onCreate; it supplies the waiter's openid and name for send and transfer.
     */
    private User user;

    /**
     * Holds one display string per message and is rebuilt in full on each history load.
     */
    private ArrayAdapter<String> msgAdapter;

    private EditText txtMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // room_data is required: without the extra, fromJson yields a null chat and the title line
        // below throws.
        chat = new Gson().fromJson(getIntent().getStringExtra("room_data"), ChatListResult.ListBean.class);
        user = ((App) getApplication()).getCurrentUser();
        setTitle(chat.getKhname());

        // Uses the platform's one-line item layout, so each message is a single plain text row.
        msgAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(msgAdapter);
        txtMsg = findViewById(R.id.txt_msg);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickWaiter();
            }
        });

        // The read mark runs alongside the history load, and its reply is ignored: the plain
        // TipObserver reacts only to errors.
        loadHistory();
        subscriptions.add(ApiProxy.getApiManager()
                .readed(MainActivity.Storeid, chat.getKhopenid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TipObserver<ReadedResult>()));
    }

    private void loadHistory() {
        subscriptions.add(ApiProxy.getApiManager()
                .history(MainActivity.Storeid, chat.getKhopenid(), chat.getJsonid(), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TipObserver<HistoryResult>() {
                    @Override
                    public void onNext(HistoryResult ret) {
                        // Clearing first means a reload after sending replaces the rows instead of
                        // appending duplicates.
                        msgAdapter.clear();
                        for (HistoryResult.ListBean msg : ret.getList()) {
                            // an empty kfname is the customer's own message
                            String who = TextUtils.isEmpty(msg.getKfname()) ? chat.getKhname() : msg.getKfname();
                            // For example, a message with an empty kfname and keyword "hi", in a
                            // chat whose khname is "K", shows as "K：hi" with a full-width colon.
                            msgAdapter.add(who + "：" + msg.getKeyword());
                        }
                    }
                }));
    }

    private void send() {
        String keyword = txtMsg.getText().toString();
        // Only the empty string is refused; text made only of spaces is still sent.
        if (keyword.isEmpty()) {
            showTips("请输入内容");
            return;
        }
        // The reply goes out as type "text" and is signed with the waiter's name. It is not added
        // to the list directly; it comes back with the reloaded history.
        subscriptions.add(ApiProxy.getApiManager()
                .send(MainActivity.Storeid, chat.getJsonid(), user.getOpenid(), chat.getKhopenid(), keyword, "text", user.getName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TipObserver<SendResult>() {
                    @Override
                    public void onNext(SendResult ret) {
                        // On a non-zero errno the text stays in the box and no tip appears, so the
                        // waiter can try again.
                        if (ret.getErrno() == 0) {
                            txtMsg.setText("");
                            loadHistory();
                        }
                    }
                }));
    }

    private void pickWaiter() {
        // The waiter list is fetched afresh on each tap, and each reply opens a new dialog.
        subscriptions.add(ApiProxy.getApiManager()
                .waiterList(MainActivity.Storeid, chat.getJsonid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TipObserver<WaiterListResult>() {
                    @Override
                    public void onNext(WaiterListResult ret) {
                        // The dialog receives the raw data list and calls back with the chosen
                        // entry, and transfer runs from that callback.
                        new CustomerListDialog(ChatActivity.this, ret.getData(), new CustomerListDialog.OnWaiterSelect() {
                            @Override
                            public void onSelect(WaiterListResult.DataBean waiter) {
                                transfer(waiter);
                            }
                        }).show();
                    }
                }));
    }

    private void transfer(WaiterListResult.DataBean waiter) {
        // The note sent with the hand-over is a fixed prefix followed by the new waiter's
        // nickname.
        subscriptions.add(ApiProxy.getApiManager()
                .transfer(MainActivity.Storeid, chat.getJsonid(), user.getOpenid(), chat.getKhopenid(), waiter.getOpenid(), "已为您转接客服" + waiter.getNickname())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new TipObserver<TransferResult>() {
                    @Override
                    public void onNext(TransferResult ret) {
                        // Finishing only on errno 0 keeps the chat open after a refused transfer,
                        // so another waiter can be picked.
                        if (ret.getErrno() == 0) {
                            finish();
                        }
                    }
                }));
    }
}
