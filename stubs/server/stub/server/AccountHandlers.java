// Stand-in server (not the app's real backend): start-up, login and account requests. At /menu the
// services menu, getLink, checkVersion and faq; at /server the ids 1 (login), 8888 register,
// 19003 (reset + OTP), 10001 (balance), 1995 (complaint), 1996 (help), PROFILE, 10006 (deposit),
// 10069 (deposit confirmation), 170001 (LinkAja), 10002 (transfer), 10003 (mutation / recap);
// the kelurahan search at /kelurahan. Answers come from the state in Store (data/accounts.json).
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class AccountHandlers {

    /** server.versionCode of the menu reply; when null, system property stub.versionCode, else "1". */
    public static String versionCode = null;

    private static final Random random = new Random();

    static JSONObject handle(JSONObject req, Store store) throws Exception {
        String path = req.optString("_path");
        if (path.equals("/kelurahan")) return kelurahan(req, store);
        if (path.equals("/menu")) {
            switch (req.optString("service")) {
                case "menu": {
                    JSONObject menu = fill(store.data.getJSONObject("menuReply"), store);
                    menu.getJSONObject("server").put("versionCode", versionCode());
                    return menu;
                }
                case "getLink": return getLink(req, store);
                case "checkVersion": return checkVersion(req, store);
                case "faq": return new JSONObject().put("status", "1").put("faq", store.data.getJSONObject("faq"));
            }
            return null;
        }
        if (!path.equals("/server")) return null;
        String id = req.optString("id");
        if (id.equals("8888")) {
            // 8888 with confirm 0 and register_downline belong to MlmHandlers.
            return req.optString("register_type").equals("register") ? register(req, store) : null;
        }
        if (id.equals("19003")) return reset(req, store);
        switch (id) {
            case "1": case "10001": case "1995": case "1996": case "PROFILE": case "10006":
            case "10069": case "170001": case "10002": case "10003":
                break;
            default:
                return null;
        }
        JSONObject user = store.auth(req);
        if (user == null) {
            return Store.reply("0", "Username atau password salah").put("msg", "Username atau password salah");
        }
        switch (id) {
            case "1": return account(user, store).put("info", "Selamat datang, " + user.optString("name"));
            case "10001": return account(user, store).put("info", "Saldo diperbarui");
            case "1995": return complaint(req, user, store);
            case "1996": return fill(store.data.getJSONObject("help"), store).put("status", "1");
            case "PROFILE": return profile(req, user, store);
            case "10006": return deposit(req, user, store);
            case "10069": return confirmDeposit(req, user, store);
            case "170001": return linkaja(req, store);
            case "10002": return transfer(req, user, store);
            default: return mutasi(req, user);
        }
    }

    static String versionCode() {
        return versionCode != null ? versionCode : System.getProperty("stub.versionCode", "1");
    }

    /** A copy of the object with {base} and {host} put in its texts. */
    private static JSONObject fill(JSONObject template, Store store) throws JSONException {
        return new JSONObject(template.toString()
                .replace("{base}", store.base())
                .replace("{host}", "127.0.0.1:" + store.port));
    }

    /** Login (1) and balance refresh (10001): name, saldo, va, berita. */
    private static JSONObject account(JSONObject user, Store store) throws JSONException {
        JSONObject reply = Store.reply("1", "");
        reply.put("name", user.optString("name"));
        reply.put("saldo", Store.saldo(user));
        if (!user.isNull("va")) reply.put("va", user.getString("va"));
        reply.put("berita", store.data.getJSONObject("menuReply").getJSONArray("berita"));
        return reply;
    }

    private static JSONObject getLink(JSONObject req, Store store) throws JSONException {
        JSONObject links = fill(store.data.getJSONObject("links"), store);
        String input = req.optString("input");
        if (links.isNull(input)) return Store.reply("0", "Tautan \"" + input + "\" tidak tersedia");
        return Store.reply("1", "").put("url", links.getString(input));
    }

    /** Compares the request's "versionCode" with the server's. */
    private static JSONObject checkVersion(JSONObject req, Store store) throws JSONException {
        long latest = Long.parseLong(versionCode());
        long installed;
        try {
            installed = Long.parseLong(req.getString("versionCode"));
        } catch (JSONException | NumberFormatException e) {
            return Store.reply("0", "Versi aplikasi tidak diketahui");
        }
        if (installed >= latest) return Store.reply("0", "Aplikasi anda sudah versi terbaru");
        return Store.reply("1", "Versi baru (" + latest + ") tersedia. Perbarui sekarang?")
                .put("url", store.data.getString("downloadUrl").replace("{base}", store.base()));
    }

    /** 8888 confirm 1, register_type "register": a new user with balance 0. */
    private static JSONObject register(JSONObject req, Store store) throws JSONException {
        String username = req.optString("reg_username").trim();
        String upline = req.optString("reg_upline").trim();
        if (!req.optString("confirm").equals("1")) return Store.reply("0", "Permintaan pendaftaran tidak lengkap");
        if (req.optString("reg_name").trim().isEmpty()) return Store.reply("0", "Nama harus diisi");
        if (username.isEmpty()) return Store.reply("0", "Username harus diisi");
        if (req.optString("reg_password").isEmpty()) return Store.reply("0", "Password harus diisi");
        if (!req.optString("reg_pin").matches("\\d{4,6}")) return Store.reply("0", "PIN harus 4 sampai 6 angka");
        if (store.user(username) != null) return Store.reply("0", "Username " + username + " sudah terdaftar");
        if (!upline.isEmpty() && store.user(upline) == null) return Store.reply("0", "Upline " + upline + " tidak terdaftar");

        JSONObject user = new JSONObject();
        user.put("username", username);
        user.put("password", req.optString("reg_password"));
        user.put("pin", req.optString("reg_pin"));
        user.put("name", req.optString("reg_name").trim());
        user.put("balance", 0);
        user.put("phone", username.matches("\\d+") ? username : "");
        user.put("alamat", req.optString("reg_address"));
        if (!upline.isEmpty()) user.put("upline", upline);
        if (!req.optString("kta").isEmpty()) user.put("kta", req.optString("kta"));
        user.put("transactions", new JSONArray());
        store.data.getJSONArray("users").put(user);
        return Store.reply("1", "Pendaftaran berhasil|Nama: " + user.getString("name") + "|Username: " + username
                + "|Silahkan masuk dengan username dan password anda");
    }

    /**
     * 19003 confirm 0: username + PIN -> an OTP is "sent" and a reset waits. confirm 1 (jenis otp):
     * the OTP sent must match the waiting reset's; it finishes the reset: jenis "password" gets a new password.
     */
    private static JSONObject reset(JSONObject req, Store store) throws JSONException {
        JSONObject user = store.user(req.optString("username", null));
        if (user == null) return Store.reply("0", "Username tidak terdaftar");
        if (req.optString("confirm").equals("0")) {
            if (!store.pinOk(user, req)) return Store.reply("0", "PIN transaksi salah");
            String otp = String.format("%06d", random.nextInt(1000000));
            user.put("reset", new JSONObject().put("jenis", req.optString("jenis")).put("otp", otp));
            return Store.reply("1", "Kode OTP telah dikirim ke nomor " + user.optString("phone"));
        }
        if (req.optString("confirm").equals("1") && req.optString("jenis").equals("otp")) {
            JSONObject reset = user.optJSONObject("reset");
            if (reset == null) return Store.reply("0", "Tidak ada permintaan reset untuk " + user.getString("username"));
            if (!req.optString("otp").equals(reset.getString("otp"))) return Store.reply("0", "Kode OTP salah");
            user.remove("reset");
            if (reset.optString("jenis").equals("password")) {
                String password = String.format("%06d", random.nextInt(1000000));
                user.put("password", password);
                return Store.reply("1", "Reset password berhasil. Password baru anda: " + password);
            }
            return Store.reply("1", "Reset " + reset.optString("jenis") + " berhasil, silahkan masuk kembali");
        }
        return Store.reply("0", "Permintaan reset tidak dikenali");
    }

    private static JSONObject complaint(JSONObject req, JSONObject user, Store store) throws JSONException {
        String message = req.optString("message").trim();
        if (message.isEmpty()) return Store.reply("0", "Pesan komplain kosong");
        String ticket = store.code("KMP");
        store.data.getJSONArray("messages").put(new JSONObject()
                .put("tiket", ticket).put("username", user.getString("username")).put("message", message));
        return Store.reply("1", "Terima kasih, komplain anda telah kami terima. No. tiket: " + ticket);
    }

    private static final String[] PROFILE_KEYS = {"nik", "nama", "jenis_kelamin", "id_provinsi", "id_kabupaten",
            "id_kecamatan", "id_kelurahan", "nama_provinsi", "nama_kabupaten", "nama_kecamatan", "nama_kelurahan", "alamat"};

    /** PROFILE confirm 1 loads the stored profile; confirm 0 saves the one sent. */
    private static JSONObject profile(JSONObject req, JSONObject user, Store store) throws JSONException {
        if (req.optString("confirm").equals("1")) {
            JSONObject profile = user.optJSONObject("profile");
            if (profile == null) return Store.reply("0", "Profil anda belum diisi");
            JSONObject reply = Store.reply("1", "Profil dimuat");
            for (String key : PROFILE_KEYS) reply.put(key, profile.optString(key));
            return reply;
        }
        if (!req.optString("confirm").equals("0")) return Store.reply("0", "Permintaan profil tidak dikenali");
        if (req.optString("nama").trim().isEmpty()) return Store.reply("0", "Nama lengkap harus diisi");
        if (!req.optString("jenis_kelamin").matches("[LP]")) return Store.reply("0", "Jenis kelamin tidak valid");
        JSONObject kelurahan = null;
        JSONArray all = store.data.getJSONArray("kelurahan");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id_kelurahan").equals(req.optString("id_kelurahan"))) kelurahan = all.getJSONObject(i);
        }
        if (kelurahan == null) return Store.reply("0", "Kelurahan tidak dikenal");
        JSONObject profile = new JSONObject();
        for (String key : PROFILE_KEYS) profile.put(key, req.optString(key));
        // Area ids and names are the ones of the known kelurahan.
        for (String key : new String[]{"id_provinsi", "id_kabupaten", "id_kecamatan", "nama_provinsi",
                "nama_kabupaten", "nama_kecamatan", "nama_kelurahan"}) {
            profile.put(key, kelurahan.getString(key));
        }
        user.put("profile", profile);
        return Store.reply("1", "Profil berhasil disimpan");
    }

    /** /kelurahan: kelurahan whose name contains the text sent, case ignored. */
    private static JSONObject kelurahan(JSONObject req, Store store) throws JSONException {
        String name = req.optString("nama_kelurahan").trim().toLowerCase();
        if (name.isEmpty()) return Store.reply("0", "Masukan nama kelurahan");
        JSONArray found = new JSONArray();
        JSONArray all = store.data.getJSONArray("kelurahan");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("nama_kelurahan").toLowerCase().contains(name)) found.put(all.getJSONObject(i));
        }
        if (found.length() == 0) return Store.reply("0", "Kelurahan \"" + req.optString("nama_kelurahan").trim() + "\" tidak ditemukan");
        return Store.reply("1", found.length() + " kelurahan ditemukan").put("data", found);
    }

    /** Whole rupiah from text such as "100000" or "100.000"; -1 when it is not a number. */
    private static long amount(String text) {
        String digits = text.trim().replace(".", "").replace(",", "");
        return digits.matches("\\d{1,12}") ? Long.parseLong(digits) : -1;
    }

    private static JSONObject bank(String name, Store store) throws JSONException {
        JSONArray banks = store.data.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("nama").equals(name)) return banks.getJSONObject(i);
        }
        return null;
    }

    /** 10006 confirm 0: the bank names "A|B|C"; confirm 1: a deposit ticket that waits for 10069. */
    private static JSONObject deposit(JSONObject req, JSONObject user, Store store) throws JSONException {
        JSONArray banks = store.data.getJSONArray("banks");
        if (req.optString("confirm").equals("0")) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < banks.length(); i++) names.add(banks.getJSONObject(i).getString("nama"));
            return Store.reply("1", String.join("|", names));
        }
        if (!req.optString("confirm").equals("1")) return Store.reply("0", "Permintaan deposit tidak dikenali");
        JSONObject bank = bank(req.optString("bank"), store);
        if (bank == null) return Store.reply("0", "Pilih bank dahulu");
        long nominal = amount(req.optString("nominal"));
        if (nominal < 0) return Store.reply("0", "Nominal tidak valid");
        long minimal = store.data.optLong("depositMinimal");
        if (nominal < minimal) return Store.reply("0", "Deposit minimal " + Store.rupiah(minimal));
        String code = store.code("DEP");
        store.data.getJSONArray("deposits").put(new JSONObject().put("kode", code).put("username", user.getString("username"))
                .put("bank", bank.getString("nama")).put("nominal", nominal).put("status", "menunggu"));
        return Store.reply("1", "Permintaan deposit berhasil dibuat|Kode: " + code
                + "|Silahkan transfer " + Store.rupiah(nominal) + " ke|" + bank.getString("nama") + " " + bank.getString("rekening")
                + "|a.n. " + bank.getString("atas_nama") + "|lalu lakukan konfirmasi deposit");
    }

    /** 10069: the user's waiting deposit of that nominal is paid; the balance goes up. */
    private static JSONObject confirmDeposit(JSONObject req, JSONObject user, Store store) throws JSONException {
        long nominal = amount(req.optString("nominal"));
        if (nominal <= 0) return Store.reply("0", "Nominal transfer tidak valid");
        JSONArray deposits = store.data.getJSONArray("deposits");
        for (int i = 0; i < deposits.length(); i++) {
            JSONObject deposit = deposits.getJSONObject(i);
            if (deposit.getString("username").equals(user.getString("username")) && deposit.getLong("nominal") == nominal
                    && deposit.getString("status").equals("menunggu")) {
                deposit.put("status", "lunas").put("catatan", req.optString("note"));
                user.put("balance", user.optLong("balance") + nominal);
                store.record(user, new JSONObject().put("produk", "Deposit " + deposit.getString("bank"))
                        .put("kode_produk", "DEPOSIT").put("nomor", user.getString("username")).put("harga", nominal).put("mutasi", "K"));
                return Store.reply("1", "Konfirmasi deposit " + deposit.getString("kode") + " sebesar " + Store.rupiah(nominal)
                        + " diterima. Saldo anda sekarang " + Store.rupiah(user.optLong("balance"))).put("saldo", Store.saldo(user));
            }
        }
        return Store.reply("0", "Tidak ada permintaan deposit sebesar " + Store.rupiah(nominal) + " yang menunggu konfirmasi");
    }

    /** "0812..." from "62812...", "+62 812-..." and the like. */
    private static String msisdn(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.startsWith("62") ? "0" + digits.substring(2) : digits;
    }

    /** 170001: the LinkAja balance of msisdn drawn into a PNG, sent Base64 in info. */
    private static JSONObject linkaja(JSONObject req, Store store) throws Exception {
        String msisdn = msisdn(req.optString("msisdn"));
        JSONArray wallets = store.data.getJSONArray("linkaja");
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject wallet = wallets.getJSONObject(i);
            if (msisdn(wallet.getString("msisdn")).equals(msisdn)) {
                BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0xE8, 0x21, 0x27));
                g.fillRect(0, 0, 320, 120);
                try {
                    g.setColor(Color.WHITE);
                    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
                    g.drawString("LinkAja " + msisdn, 12, 30);
                    g.drawString(wallet.getString("nama"), 12, 60);
                    g.drawString("Saldo " + Store.rupiah(wallet.getLong("saldo")), 12, 90);
                } catch (Throwable noFonts) {
                    // A machine without fonts keeps the plain card.
                }
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return Store.reply("1", Base64.getEncoder().encodeToString(out.toByteArray()));
            }
        }
        return Store.reply("0", "Nomor " + msisdn + " tidak terdaftar di LinkAja");
    }

    /** 10002: nominal moves from the user to the user named in tujuan (username or phone). */
    private static JSONObject transfer(JSONObject req, JSONObject user, Store store) throws JSONException {
        if (!store.pinOk(user, req)) return Store.reply("0", "PIN salah");
        String tujuan = req.optString("tujuan").trim();
        JSONObject target = store.user(tujuan);
        JSONArray users = store.data.getJSONArray("users");
        for (int i = 0; target == null && i < users.length(); i++) {
            String phone = users.getJSONObject(i).optString("phone");
            if (!phone.isEmpty() && msisdn(phone).equals(msisdn(tujuan))) target = users.getJSONObject(i);
        }
        if (target == null) return Store.reply("0", "Tujuan " + tujuan + " tidak terdaftar");
        if (target == user) return Store.reply("0", "Tidak dapat transfer ke akun sendiri");
        long nominal = amount(req.optString("nominal"));
        if (nominal <= 0) return Store.reply("0", "Nominal tidak valid");
        if (user.optLong("balance") < nominal) {
            return Store.reply("0", "Saldo anda tidak mencukupi. Saldo: " + Store.rupiah(user.optLong("balance")));
        }
        user.put("balance", user.optLong("balance") - nominal);
        target.put("balance", target.optLong("balance") + nominal);
        String code = store.code("TRF");
        store.record(user, new JSONObject().put("kode", code).put("produk", "Transfer Saldo")
                .put("kode_produk", "TRANSFER").put("nomor", target.getString("username")).put("harga", nominal).put("mutasi", "D"));
        store.record(target, new JSONObject().put("kode", code).put("produk", "Terima Transfer Saldo")
                .put("kode_produk", "TRANSFER").put("nomor", user.getString("username")).put("harga", nominal).put("mutasi", "K"));
        return Store.reply("1", "Transfer saldo berhasil|Kode: " + code + "|Tujuan: " + target.getString("name")
                + " (" + target.getString("username") + ")|Nominal: " + Store.rupiah(nominal)
                + "|Sisa saldo: " + Store.rupiah(user.optLong("balance"))).put("saldo", Store.saldo(user));
    }

    /** 10003: type "mutasi" lists the transactions, newest first; "rekap_transaksi" sums debits per product. */
    private static JSONObject mutasi(JSONObject req, JSONObject user) throws JSONException {
        JSONArray transactions = user.optJSONArray("transactions");
        if (transactions == null) transactions = new JSONArray();
        JSONArray rows = new JSONArray();
        if (req.optString("type").equals("mutasi")) {
            for (int i = transactions.length() - 1; i >= 0; i--) {
                JSONObject trx = transactions.getJSONObject(i);
                boolean credit = trx.optString("mutasi").equals("K");
                rows.put(new JSONObject().put("Kode", trx.optString("kode")).put("Status", trx.optString("status"))
                        .put("Msisdn", trx.optString("nomor")).put("Tanggal", trx.optString("tanggal"))
                        .put("Keterangan", trx.optString("produk"))
                        .put("Nominal", (credit ? "+" : "-") + Store.rupiah(trx.optLong("harga")))
                        .put("Saldo", Store.rupiah(trx.optLong("saldo"))));
            }
            if (rows.length() == 0) return Store.reply("0", "Belum ada mutasi");
            return Store.reply("1", rows.length() + " mutasi").put("headers", new JSONArray().put("Keterangan").put("Nominal").put("Saldo"))
                    .put("rows", rows);
        }
        if (!req.optString("type").equals("rekap_transaksi")) return Store.reply("0", "Jenis laporan tidak dikenali");
        Map<String, long[]> sums = new LinkedHashMap<>();
        Map<String, String> codes = new LinkedHashMap<>();
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject trx = transactions.getJSONObject(i);
            if (trx.optString("mutasi").equals("K") || !trx.optString("status").equals("Sukses")) continue;
            String product = trx.optString("produk");
            long[] sum = sums.get(product);
            if (sum == null) sums.put(product, sum = new long[2]);
            sum[0]++;
            sum[1] += trx.optLong("harga");
            codes.put(product, trx.optString("kode_produk", product));
        }
        for (Map.Entry<String, long[]> entry : sums.entrySet()) {
            rows.put(new JSONObject().put("Kode", codes.get(entry.getKey())).put("JumlahSukses", String.valueOf(entry.getValue()[0]))
                    .put("NomSukses", Store.rupiah(entry.getValue()[1])).put("ProductName", entry.getKey()));
        }
        if (rows.length() == 0) return Store.reply("0", "Belum ada transaksi");
        return Store.reply("1", rows.length() + " produk").put("rows", rows);
    }
}
