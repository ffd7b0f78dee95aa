/*
 * Binds a list of notification JSON objects to rows, and each row shows a time, a title, a message
 * and a delete icon. Tapping a row marks the notification read by its "id" and opens the shared
 * alert held by activities_notifikasi. For "message_success" entries that alert also offers a
 * print action, which writes the message to the Bluetooth connection kept in activities_printer.
 * Tapping the delete icon asks for confirmation, removes the row from the "messages" table by
 * "id", then calls activities_notifikasi.removeNotif() so the screen can refresh. Fonts and alert
 * icons come from static fields of activities_home.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_notifikasi;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_notifikasi extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater layoutInflater = null;
    private Context context;
    /**
     * Backing data, read by position only; the adapter never alters the list, so removals go
     * through the table and removeNotif.
     */
    private List<JSONObject> notifikasi;

    public adapter_activities_notifikasi(Context c, List<JSONObject> l){
        context = c;
        notifikasi = l;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return notifikasi.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so tags and listeners
        // are set again for each row.
        convertView = layoutInflater.inflate(R.layout.rows_activities_notifikasi, null);

        LinearLayout linearContent = convertView.findViewById(R.id.linearContent);
        TextView tvTanggal = convertView.findViewById(R.id.tvTanggal);
        TextView tvJudul = convertView.findViewById(R.id.tvTitle);
        TextView tvPesan = convertView.findViewById(R.id.tvMessage);
        ImageView ivDelete = convertView.findViewById(R.id.ivDelete);

        try{

            // The row tag is the list position, which onClick reads back. The delete tag is the
            // item's own "index" string, which btnHapus parses as a list position, so that value
            // must be a numeric string inside the list's range.
            linearContent.setTag(position);
            ivDelete.setTag(notifikasi.get(position).getString("index"));
            tvTanggal.setText(notifikasi.get(position).getString("time_entry"));
            tvJudul.setText(notifikasi.get(position).getString("notif_title"));
            tvPesan.setText(notifikasi.get(position).getString("notif_message"));
            tvTanggal.setTypeface(activities_home.typeface);
            tvJudul.setTypeface(activities_home.typeface);
            tvPesan.setTypeface(activities_home.typeface);

            linearContent.setOnClickListener(this);
            ivDelete.setOnClickListener(this);

        }catch (JSONException e){
            // A missing key stops binding at that field, so the row comes back partly filled and
            // may have no click listeners.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.ivDelete:

                btnHapus(view);

                break;

            case R.id.linearContent:

                // Recovers the position that getView stored in the row tag.
                final int index = Integer.valueOf(view.getTag().toString());

                try{

                    String positiveButton = "OK";
                    // For type "message_success" the buttons read "OK" and "CETAK". Any other type
                    // shows a single "OK" button with an empty negative label.
                    String positiveText = notifikasi.get(index).getString("type").equals("message_success") ? "CETAK" : positiveButton;
                    String negativeButton = notifikasi.get(index).getString("type").equals("message_success") ? "OK" : "";

                    // The notification is marked read before the alert is built, so it counts as
                    // read even if a later key is missing.
                    activities_home.readNotification(notifikasi.get(index).getString("id"));

                    // "|" in the stored message acts as a line separator, so "Paid|Ref 12" shows
                    // as two lines.
                    activities_notifikasi.messageAlert.showMessage(notifikasi.get(index).getString("type"),
                        notifikasi.get(index).getString("title"),
                        notifikasi.get(index).getString("message").replace("|", "\n"),
                        negativeButton,
                        positiveText,
                        notifikasi.get(index).getString("align"),
                        activities_home.drawables[0],
                        activities_home.drawables[1]
                    );

                    activities_notifikasi.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_notifikasi.messageAlert.alertDialog.dismiss();
                        }
                    });

                    // The listeners are attached after showMessage and replace whatever the shared
                    // alert held from an earlier use.
                    activities_notifikasi.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(activities_notifikasi.messageAlert.alertDialog != null){
                                activities_notifikasi.messageAlert.alertDialog.dismiss();
                            }

                            // Printing sends the same "|"-to-newline text that the alert shows.
                            // With no open printer connection, only a centered long toast appears.
                            if(positiveText.equals("CETAK")){
                                try{

                                    if(activities_printer.bluetoothSerial != null){

                                        activities_printer.bluetoothSerial.write(notifikasi.get(index).getString("message").replace("|", "\n"));

                                    }else{

                                        Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();

                                    }

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

                }catch (JSONException e){
                    e.printStackTrace();
                }

                break;

        }

    }

    private void btnHapus(View view){

        // Parses the "index" tag set in getView; it picks the list entry whose "id" is deleted.
        final int index = Integer.valueOf(view.getTag().toString());

        final Database database = new Database(context);
        // The writable handle is opened before the dialog and stays open until the dismiss
        // listener closes it, whichever button is chosen.
        final SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Konfirmasi");
        alertDialogBuilder.setMessage("Hapus notifikasi ?");
        alertDialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialogBuilder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                try{

                    // Deletes every row in "messages" whose id equals this notification's "id".
                    sqLiteDatabase.delete("messages", "id=?", new String[]{notifikasi.get(index).getString("id")} );

                }catch (JSONException e){
                    e.printStackTrace();
                }

                // Runs even when reading "id" failed, so the screen is refreshed either way.
                activities_notifikasi.removeNotif();

            }
        });

        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismiss follows either button or a cancel, so the database is closed however the
                // dialog ends.
                database.close();
            }
        });
        alertDialogBuilder.create().show();

    }

}
