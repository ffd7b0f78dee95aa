/*
 * Exercises the printer screen against Robolectric's Bluetooth shadows. pairPrinter sets up one
 * named bonded device, printerScreen reaches the screen from home's toolbar, and connect selects
 * that device and waits for the connection. The connection lives in a static of
 * activities_printer, so it outlasts the screen and later prints from other screens use it;
 * forgetPrinter clears it after each test. printed reads the bytes written to the device's shadow
 * socket, which the tests compare with the expected test page or receipt text.
 */
package com.garranex.manis.mobile.payment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_ibadah;
import com.garranex.manis.mobile.payment.activities.activities_master;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth receipt printer: a bonded device of the Bluetooth shadow is the printer. */
public class PrinterTest extends AppTest {
    private BluetoothDevice printer;

    @Before
    public void pairPrinter() {
        // Reading a device's name needs BLUETOOTH_CONNECT on newer platform levels, so it is
        // granted before the screen lists devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device object is kept in a field so that printed can reach its socket later.
        printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer Kasir");
        // A bonded set of one gives the screen exactly one device to list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    @After
    public void forgetPrinter() {
        // The connection is a static of the app; later tests start unconnected.
        activities_printer.bluetoothSerial = null;
    }

    /** The printer screen, from the home toolbar's printer item. */
    private activities_printer printerScreen() throws Exception {
        activities_home home = home("agen1");
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        return next(home, activities_printer.class);
    }

    /** The printer screen, connected to the printer. */
    private activities_printer connect() throws Exception {
        activities_printer screen = printerScreen();
        Spinner devices = screen.findViewById(R.id.spinnerListBT);
        // Position 0 is an entry that is not a device and position 1 is the bonded printer, so the
        // spinner holds two entries.
        assertEquals(2, devices.getAdapter().getCount());
        assertEquals("Printer Kasir", devices.getAdapter().getItem(1));

        screen.findViewById(R.id.btnConnectBT).performClick();
        // Connecting while position 0 is selected is refused with a toast.
        assertEquals("Pilih printer dahulu", ShadowToast.getTextOfLatestToast());
        devices.setSelection(1);
        screen.findViewById(R.id.btnConnectBT).performClick();
        // The test button becomes visible only once connected, so its visibility marks the end of
        // the connect, which does not finish within the click.
        waitFor(() -> screen.findViewById(R.id.btnTestBT).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** What the printer has received so far. */
    private String printed() throws Exception {
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        // available and read take only the bytes already written, decoded as UTF-8, so this reads
        // what has been printed up to the call.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void connectsToBondedPrinterAndRemembersIt() throws Exception {
        connect();
        // A successful connect saves the printer's name and address in the "menu" preferences.
        assertEquals("Printer Kasir", new CustomSharedPreferences(app, "menu").getPreferences("bluetoothName"));
        assertEquals("00:11:22:33:44:55", new CustomSharedPreferences(app, "menu").getPreferences("bluetoothAddress"));
    }

    @Test
    public void savedPrinterIsFoundByAddressAndBluetoothTurnedOnLoadsTheList() throws Exception {
        connect();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(other).setName("Printer Gudang");
        // The bonded set is swapped for a different printer, so the saved address no longer
        // matches any bonded device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(other));
        shadowOf(adapter).setEnabled(false);
        activities_printer screen = printerScreen();
        screen.findViewById(R.id.btnConnectBT).performClick(); // asks to turn Bluetooth on
        shadowOf(adapter).setEnabled(true);
        // With Bluetooth on, this click loads the new list rather than connecting.
        screen.findViewById(R.id.btnConnectBT).performClick();
        Spinner devices = screen.findViewById(R.id.spinnerListBT);
        assertEquals(2, devices.getAdapter().getCount());
        assertEquals(0, devices.getSelectedItemPosition()); // the saved printer is no longer paired
        assertEquals("Pilih printer dahulu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFailedConnectionShowsItsAlert() throws Exception {
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the printer is off
        activities_printer screen = printerScreen();
        ((Spinner) screen.findViewById(R.id.spinnerListBT)).setSelection(1);
        // Two rounds check that after a failure and its dismissed alert, a second attempt shows
        // the alert again.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.btnConnectBT).performClick();
            alert("Gagal terhubung ke printer");
            tapPositive();
            // Idling the main looper lets work posted by the dismissal run before the next click.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void printsTestPage() throws Exception {
        connect().findViewById(R.id.btnTestBT).performClick();
        // The test page is PrintInformation with each bar replaced by CR LF, and the printed bytes
        // must match that text exactly.
        assertEquals(activities_master.PrintInformation.replace("|", "\r\n"), printed());
    }

    @Test
    public void cetakPrintsTheReceipt() throws Exception {
        // Connecting first leaves the static connection in place for the donation screen opened
        // next.
        connect();
        activities_ibadah screen = tap(home("agen1"), "Ibadah", activities_ibadah.class);
        type(screen, R.id.etNominal, "25000");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProses).performClick();
        String receipt = alert("DONASI BERHASIL");
        tapPositive();
        // The printed receipt must equal the text of the success alert.
        assertEquals(receipt, printed());
    }
}
