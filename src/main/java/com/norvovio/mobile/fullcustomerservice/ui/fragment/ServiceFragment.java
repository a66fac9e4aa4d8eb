/*
 * Shows a pull-to-refresh list of service conversations for the current store and user, fetched
 * from the server through serviceList. Both pull-to-refresh and load-more call loadServices, which
 * sends the same request and replaces the whole list with the reply instead of appending to it.
 * The adapter and the row click handler both read the shared services list, and tapping a row
 * opens RoomActivity with that row's target id, the user's openid and its name as the title.
 */
package com.norvovio.mobile.fullcustomerservice.ui.fragment;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norvovio.mobile.fullcustomerservice.R;
import com.norvovio.mobile.fullcustomerservice.activity.MainActivity;
import com.norvovio.mobile.fullcustomerservice.activity.RoomActivity;
import com.norvovio.mobile.fullcustomerservice.api.ApiProxy;
import com.norvovio.mobile.fullcustomerservice.api.result.ServiceListResult;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceFragment extends BaseFragment {
    private XRecyclerView listService;
    private ServiceAdapter serviceAdapter;
    /**
     * Shared by the adapter and the click handler; it is only rebuilt inside onNext on the main
     * thread.
     */
    private List<ServiceListResult.ListBean> services=new ArrayList<>();
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout =inflater.inflate(R.layout.fragment_service,container,false);

        listService = layout.findViewById( R.id.list_service);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listService.setLayoutManager(linearLayoutManager);
        serviceAdapter = new ServiceAdapter();
        listService.setAdapter(serviceAdapter);

        listService.setRefreshProgressStyle(22);
        listService.setLoadingMoreProgressStyle(17);
        listService.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadServices();
            }

            @Override
            public void onLoadMore() {
                loadServices();
            }
        });
        // Shows the refresh header and fires onRefresh, which makes the first load.
        listService.refresh();
        return layout;
    }

    /**
     * The request takes no page argument, so load-more returns the same data as a refresh.
     */
    private void loadServices() {
        ApiProxy.getApiManager().serviceList(MainActivity.Storeid,getApp().getCurrentUser().getOpenid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ServiceListResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only timeout and connection errors show a tip; other errors end the loading
                // quietly.
                if(e instanceof TimeoutException||e instanceof SocketTimeoutException||e instanceof ConnectException){
                    showTips("请求超时");
                }
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this call.
                listService.refreshComplete();
                listService.loadMoreComplete();
            }

            @Override
            public void onNext(ServiceListResult list) {
                Log.i("service","--"+list.getCount());
                // The list is cleared first, so a count of 0 leaves it empty; for example a reply
                // with count 3 gives exactly its 3 items.
                services.clear();
                if(list.getCount()>0){
                    services.addAll(list.getList());
                }
                // Notifying after the swap keeps getItemCount and the rows in step with the new
                // list.
                serviceAdapter.notifyDataSetChanged();
                listService.refreshComplete();
                listService.loadMoreComplete();
            }
        });
    }


    class ServiceAdapter extends RecyclerView.Adapter<ServiceHolder>{

        @Override
        public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false so row layout params come from
            // the RecyclerView.
            View view=LayoutInflater.from(getContext()).inflate(R.layout.row_service,parent,false);
            return new ServiceHolder(view);
        }

        @Override
        public void onBindViewHolder(ServiceHolder holder, int position) {
            ServiceListResult.ListBean service = services.get(position);
            holder.lblTitle.setText(service.getName());
            // Glide is bound to the fragment, so image loads stop with the fragment's lifecycle.
            Glide.with(ServiceFragment.this).load(service.getHead_img()).into(holder.imgCover);
        }

        @Override
        public int getItemCount() {
            return services.size();
        }
    }

    class ServiceHolder extends RecyclerView.ViewHolder{
        ImageView imgCover;
        TextView lblTitle;

        public ServiceHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_cover);
            lblTitle = itemView.findViewById(R.id.lbl_title);
            // With the header counted, the first data row sits at adapter position 1 and maps to
            // services index 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // adapter position is offset by one for the refresh header
                    ServiceListResult.ListBean service=services.get(getAdapterPosition()-1);
                    Intent intent=new Intent(getContext(), RoomActivity.class);
                    // The room is keyed by the service's ToUserName, passed under the extra name
                    // jsonid.
                    intent.putExtra("jsonid",service.getToUserName());
                    intent.putExtra("openid",getApp().getCurrentUser().getOpenid());
                    intent.putExtra("title",service.getName());
                    startActivity(intent);
                }
            });
        }
    }

}
