/*
 * Shows the chat rooms of one service account and lets the user open or delete a room. The launch
 * intent supplies openid, jsonid and a title. loadList fetches the list on an IO thread and, on
 * the main thread, replaces the contents of chats, which ChatAdapter renders through ChatHolder.
 * Tapping a row passes that row's ListBean to ChatActivity as JSON. The row's handle button calls
 * removeChat, which removes the row locally only after the server answers "1".
 */
package com.norvovio.mobile.fullcustomerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norvovio.mobile.fullcustomerservice.R;
import com.norvovio.mobile.fullcustomerservice.api.ApiProxy;
import com.norvovio.mobile.fullcustomerservice.api.result.ChatListResult;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoomActivity extends BaseActivity {

    private XRecyclerView roomView;

    private ChatAdapter chatAdapter;

    /**
     * Backing list shared by the adapter, the click handlers and both network callbacks; it is
     * changed only in onNext callbacks, which are observed on the main thread.
     */
    private List<ChatListResult.ListBean> chats = new ArrayList<>();

    /**
     * openid and jsonid come from the launch intent and are sent unchanged with every chatList and
     * deleteChat request.
     */
    private String openid;

    private String jsonid;

    private int page = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_room);

        jsonid = getIntent().getStringExtra("jsonid");
        openid = getIntent().getStringExtra("openid");

        setTitle("当前:" + getIntent().getStringExtra("title"));

        this.roomView = this.findViewById(R.id.list_room);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.roomView.setLayoutManager(layoutManager);
        this.chatAdapter = new ChatAdapter();
        this.roomView.setAdapter(chatAdapter);
        this.roomView.setRefreshProgressStyle(22);
        this.roomView.setLoadingMoreProgressStyle(17);
        // Only refresh is wired: a pull reloads the whole list from the server rather than
        // appending a page.
        this.roomView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Starts the pull-to-refresh indicator at launch, and its listener then performs the first
        // load.
        this.roomView.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so rooms changed in ChatActivity show their new
        // state.
        loadList();
    }

    /**
     * The request runs on Schedulers.io and results arrive on the main thread, so the callbacks
     * can touch chats and views directly; the subscription goes into the inherited subscriptions
     * collection.
     */
    protected void loadList() {
        Log.i("-----------", " loa chat" + openid + "--" + jsonid);
        subscriptions.add(ApiProxy.getApiManager()
                .chatList(MainActivity.Storeid, openid, jsonid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ChatListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only timeout and connection failures show a tip; any other error is
                        // silent, but the indicators are still stopped below.
                        if (e instanceof TimeoutException
                                || e instanceof SocketTimeoutException
                                || e instanceof ConnectException) {
                            showTips("请求超时");
                        }
                        // Both calls are made because either the refresh or the load-more
                        // indicator may be running; without them the spinner keeps turning after a
                        // failure.
                        roomView.refreshComplete();
                        roomView.loadMoreComplete();
                    }

                    @Override
                    public void onNext(ChatListResult ret) {
                        Log.w("------", new Gson().toJson(ret));
                        // Replaces rather than appends: a response with count 0 leaves the list
                        // empty, and getList is not read in that case.
                        chats.clear();
                        if (ret.getCount() > 0) {
                            chats.addAll(ret.getList());
                        }
                        chatAdapter.notifyDataSetChanged();
                        roomView.refreshComplete();
                        roomView.loadMoreComplete();
                    }
                }));
    }


    /**
     * position is a zero-based index into chats, with the header offset already removed by the
     * caller; an index outside the list throws before any request is sent.
     */
    private void removeChat(int position) {
        // The row object is captured now so the success path removes this entry even if indices
        // shift while the request is in flight.
        final ChatListResult.ListBean row = chats.get(position);
        subscriptions.add(ApiProxy.getApiManager()
                .deleteChat(MainActivity.Storeid, openid, row.getKhopenid(), jsonid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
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
                            showTips("删除失败！");
                        }
                    }

                    @Override
                    public void onNext(String res) {
                        // The server signals success with the string "1"; any other body is
                        // treated as a failed delete and the list is left unchanged.
                        if ("1".equals(res)) {
                            // Removes by object through equals, not by the old index.
                            chats.remove(row);
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            showTips("删除失败！");
                        }

                    }
                }));

    }

    /**
     * Holds one row's views and wires the row tap (open chat) and the handle button (delete).
     */
    class ChatHolder extends RecyclerView.ViewHolder {
        ImageView imgCover;
        TextView lblTitle;
        TextView lblWord;
        TextView lblDate;
        TextView lblRead;
        LinearLayout layRow;
        TextView btnHandle;

        public ChatHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_cover);
            lblTitle = itemView.findViewById(R.id.lbl_title);
            lblWord = itemView.findViewById(R.id.lbl_word);
            lblDate = itemView.findViewById(R.id.lbl_date);
            lblRead = itemView.findViewById(R.id.lbl_read);
            layRow = itemView.findViewById(R.id.layout_row);
            btnHandle = itemView.findViewById(R.id.btn_handle);
            layRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // XRecyclerView adds a header row, so positions are shifted by one
                    ChatListResult.ListBean chat = chats.get(getAdapterPosition() - 1);
                    Intent intent = new Intent(RoomActivity.this, ChatActivity.class);
                    intent.putExtra("room_data", new Gson().toJson(chat));
                    startActivity(intent);
                }
            });
            btnHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same header offset as the row tap: adapter position 1 maps to chats index 0.
                    removeChat(getAdapterPosition()-1);
                }
            });
        }
    }

    /**
     * Binds chats directly; XRecyclerView wraps this adapter and adds its own header, so positions
     * passed here already start at 0 for the first chat.
     */
    class ChatAdapter extends RecyclerView.Adapter<ChatHolder> {

        /**
         * Both formatters use the default locale and time zone, so "same day" means the same
         * calendar day on the device.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

        @Override
        public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(RoomActivity.this).inflate(R.layout.row_room, parent, false);
            return new ChatHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ChatHolder holder, int position) {
            ChatListResult.ListBean chat = chats.get(position);
            holder.lblTitle.setText(chat.getKhname());
            holder.lblWord.setText(chat.getLastword());
            String today = dateFormat.format(new Date());
            // lasttime is in seconds; multiplying by 1000L does the arithmetic in long, so a value
            // like 1,700,000,000 does not overflow int. A message from today shows only its time
            // (HH:mm:ss), and an older one shows its date (yyyy-MM-dd).
            if (today.equals(dateFormat.format(new Date(chat.getLasttime() * 1000L)))) {
                holder.lblDate.setText(timeFormat.format(new Date(chat.getLasttime() * 1000L)));
            } else {
                holder.lblDate.setText(dateFormat.format(new Date(chat.getLasttime() * 1000L)));
            }

            // The unread badge appears only for a positive ifread count and shows that count; a
            // count of 0 hides it.
            holder.lblRead.setVisibility(chat.getIfread() > 0 ? View.VISIBLE : View.GONE);
            holder.lblRead.setText(String.valueOf(chat.getIfread()));
            // Glide loads the avatar asynchronously and binds it to the recycled ImageView.
            Glide.with(RoomActivity.this).load(chat.getAvartar()).into(holder.imgCover);
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }
    }
}
