package com.garranex.manis.mobile.payment.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.adapter.adapter_message_list;

import org.json.JSONArray;

/**
 * Picker dialog: lists the items by their "title" and hands the tapped item to the listener,
 * closing the dialog first.
 */
public class MessageList {
    private Context context;

    private MessageList(Context context) {
        this.context = context;
    }

    public static MessageList init(Context context) {
        return new MessageList(context);
    }

    public void show(String title, JSONArray items, final adapter_listener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_list, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ListView listItem = view.findViewById(R.id.listItem);

        tvTitle.setText(title);

        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).create();
        listItem.setAdapter(new adapter_message_list(context, items, new adapter_listener() {
            @Override
            public void result(Object object) {
                alertDialog.dismiss();
                listener.result(object);
            }
        }));
        alertDialog.show();
    }
}
