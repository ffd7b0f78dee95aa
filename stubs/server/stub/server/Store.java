// Stand-in server (not the app's real backend): the state it answers from. It loads and merges the
// top-level keys of every stubs/server/data/*.json file (folder: system property "stub.data") and
// keeps every JSON request it receives in log, newest last, for the tests.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Store {

    public final JSONObject data = new JSONObject();
    public int port;
    public final List<JSONObject> log = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int sequence = 1000;

    public Store() throws IOException {
        File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("Folder data tidak ditemukan: " + dir.getAbsolutePath());
        Arrays.sort(files);
        try {
            for (File file : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                Iterator<String> keys = part.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, part.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    /** The user with this username, or null. */
    public JSONObject user(String username) {
        JSONArray users = data.optJSONArray("users");
        if (users == null || username == null) return null;
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && username.equals(user.optString("username"))) return user;
        }
        return null;
    }

    /** The user whose username and password match the request's, else null. */
    public JSONObject auth(JSONObject req) {
        JSONObject user = user(req.optString("username", null));
        if (user == null || req.isNull("password")) return null;
        return user.optString("password").equals(req.optString("password")) ? user : null;
    }

    /** The request's "pin" equals the user's PIN. */
    public boolean pinOk(JSONObject user, JSONObject req) {
        return !req.isNull("pin") && user.optString("pin").equals(req.optString("pin"));
    }

    public static JSONObject reply(String status, String info) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("status", status);
            reply.put("info", info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /**
     * Appends trx to the user's "transactions" with the user's balance after it ("saldo", a number).
     * Fills "kode", "tanggal" and "status" ("Sukses") when absent. Usual fields the callers give:
     * "produk" (name), "kode_produk", "nomor" (number served), "harga" (amount, a positive number),
     * "mutasi" ("D" debit, the default, or "K" credit).
     */
    public void record(JSONObject user, JSONObject trx) throws JSONException {
        if (trx.isNull("kode")) trx.put("kode", code("TRX"));
        if (trx.isNull("tanggal")) trx.put("tanggal", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (trx.isNull("status")) trx.put("status", "Sukses");
        if (trx.isNull("mutasi")) trx.put("mutasi", "D");
        trx.put("saldo", user.optLong("balance"));
        JSONArray transactions = user.optJSONArray("transactions");
        if (transactions == null) {
            transactions = new JSONArray();
            user.put("transactions", transactions);
        }
        transactions.put(trx);
    }

    /** A new code: prefix + a number that grows with each call (per server start). */
    public String code(String prefix) {
        return prefix + (++sequence);
    }

    /** The user's balance as replies send "saldo": a plain numeric string. */
    public static String saldo(JSONObject user) {
        return String.valueOf(user.optLong("balance"));
    }

    /** "Rp 1.250.000" for texts shown to the user. */
    public static String rupiah(long amount) {
        return "Rp " + String.format(Locale.US, "%,d", amount).replace(',', '.');
    }
}
