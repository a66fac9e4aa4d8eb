/*
 * Shows the supplied waiters in a list dialog, one row each with nickname, online or offline label
 * and avatar. Tapping a row closes the dialog and then passes that row's item to the callback,
 * while the cancel button only closes it. The adapter reads the same list object the constructor
 * stored, so row positions and list indexes match one to one.
 */
package com.norvovio.mobile.fullcustomerservice.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvovio.mobile.fullcustomerservice.R;
import com.norvovio.mobile.fullcustomerservice.api.result.WaiterListResult;

import java.util.List;

public class CustomerListDialog extends Dialog {

    /**
     * Callback for the row the user picks; it is never called when the dialog is cancelled.
     */
    public interface OnWaiterSelect{
        void onSelect(WaiterListResult.DataBean waiter);
    }

    private List<WaiterListResult.DataBean> customers;
    private OnWaiterSelect onWaiterSelect;
    private ListView listView;
    private WaiterAdapter adapter;

    /**
     * Only keeps references; customers must be non-null because the adapter calls size and get on
     * it directly.
     */
    public CustomerListDialog(@NonNull Context context, List<WaiterListResult.DataBean> customers,OnWaiterSelect onWaiterSelect) {
        super(context);
        this.customers = customers;
        this.onWaiterSelect = onWaiterSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide list_view and btn_cancel, or the lookups below return null.
        setContentView(R.layout.dialog_waiters);

        listView = findViewById(R.id.list_view);
        adapter = new WaiterAdapter();
        listView.setAdapter(adapter);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback runs, so the callback may open another
                // dialog without this one still showing.
                dismiss();

                // A null callback is allowed; the tap then just closes the dialog.
                if (onWaiterSelect != null){
                    onWaiterSelect.onSelect(customers.get(position));
                }
            }
        });
    }

    protected class WaiterAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the items carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no stale data
            // from a recycled row can show.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.row_waiter,null);
            // A status of exactly "1" shows the online label; any other value, null included,
            // shows offline.
            WaiterListResult.DataBean waiter = customers.get(position);
            ((TextView) view.findViewById(R.id.lbl_name)).setText(waiter.getNickname());
            ((TextView) view.findViewById(R.id.lbl_status)).setText("1".equals(waiter.getZhuangtai()) ? "在线" : "离线");
            Glide.with(getContext()).load(waiter.getAvartar()).into(((ImageView) view.findViewById(R.id.img_cover)));

            return view;
        }
    }
}
