// Stand-in server (not the app's real backend): purchases and bills. At /server the ids 70011 and
// 70013 (voucher screen: games, bank transfer), 161296 (Digipos, old flow), 70001 and 70010 (bills:
// list, inquiry, payment), 70015 (PLN advice), 70003 (BPJS), 17051 (ibadah) and 9997 (price check).
// Answers come from the state in Store ("shop" of data/shop.json, the users of data/accounts.json):
// credentials and PIN are checked, a sale lowers the balance and is recorded, receipts ("info", "|"
// between lines) name product, number and price, "saldo" is the new balance.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopHandlers {

    static JSONObject handle(JSONObject req, Store store) throws Exception {
        if (!req.optString("_path").equals("/server")) return null;
        String id = req.optString("id");
        switch (id) {
            case "70011": case "70013": case "161296": case "70001": case "70010":
            case "70015": case "70003": case "17051": case "9997":
                break;
            default:
                return null;
        }
        JSONObject user = store.auth(req);
        if (user == null) {
            return Store.reply("0", "Username atau password salah").put("msg", "Username atau password salah");
        }
        JSONObject shop = store.data.getJSONObject("shop");
        switch (id) {
            case "70011": case "70013": return voucher(req, user, store, shop);
            case "161296": return digipos(req, user, store, shop);
            case "70001": case "70010": return billing(req, user, store, shop);
            case "70015": return advice(req, user, store);
            case "70003": return bpjs(req, user, store, shop);
            case "17051": return ibadah(req, user, store, shop);
            default: return priceList(req, shop);
        }
    }

    // ---- shared helpers ------------------------------------------------------------------------

    private static JSONObject product(JSONObject shop, String kode, String kategori) throws JSONException {
        JSONArray products = shop.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("kode").equals(kode) && product.getString("kategori").equals(kategori)) return product;
        }
        return null;
    }

    /** Products of these categories, of one operator (any when operator is null), in file order. */
    private static List<JSONObject> products(JSONObject shop, List<String> kategori, String operator) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray products = shop.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (kategori.contains(product.getString("kategori"))
                    && (operator == null || product.getString("operator").equals(operator))) {
                found.add(product);
            }
        }
        return found;
    }

    /** The operator codes of these products, each once, in order. */
    private static List<String> operators(List<JSONObject> products) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (JSONObject product : products) {
            if (!codes.contains(product.getString("operator"))) codes.add(product.getString("operator"));
        }
        return codes;
    }

    private static List<String> list(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) list.add(item);
        return list;
    }

    /** Whole rupiah from text such as "100000" or "100.000"; -1 when it is not a number. */
    private static long amount(String text) {
        String digits = text.trim().replace(".", "").replace(",", "");
        return digits.matches("\\d{1,12}") ? Long.parseLong(digits) : -1;
    }

    /**
     * Checks the PIN and the balance, lowers the balance by harga and records trx (given its kode
     * and harga here). Returns null when paid, else the failure reply.
     */
    private static JSONObject pay(Store store, JSONObject user, JSONObject req, long harga, JSONObject trx) throws JSONException {
        if (!store.pinOk(user, req)) return Store.reply("0", "PIN transaksi salah");
        long balance = user.optLong("balance");
        if (balance < harga) return Store.reply("0", "Saldo anda tidak mencukupi. Saldo: " + Store.rupiah(balance));
        user.put("balance", balance - harga);
        trx.put("harga", harga);
        store.record(user, trx);
        return null;
    }

    /** A success reply with the receipt lines and the new balance. */
    private static JSONObject paid(JSONObject user, List<String> lines) throws JSONException {
        lines.add("Sisa saldo: " + Store.rupiah(user.optLong("balance")));
        return Store.reply("1", String.join("|", lines)).put("saldo", Store.saldo(user));
    }

    // ---- 70011 / 70013: voucher screen (games, bank transfer, digipost) ----------------------------

    /**
     * The menu input ("type") picks the category (shop.voucher). confirm 3: operators (msg names,
     * group codes); 0: the operator's products (msg labels, info codes); 2: the purchase, or for
     * digipost only a preview that confirm 1 then pays.
     */
    private static JSONObject voucher(JSONObject req, JSONObject user, Store store, JSONObject shop) throws JSONException {
        String type = req.optString("type");
        String kategori = shop.getJSONObject("voucher").optString(type, null);
        if (kategori == null) return Store.reply("0", "Produk " + type + " tidak tersedia");
        JSONObject operators = shop.getJSONObject("operators");
        boolean digipost = type.equals("digipost");
        switch (req.optString("confirm")) {
            case "3": {
                List<String> names = new ArrayList<>();
                List<String> codes = operators(products(shop, list(kategori), null));
                for (String code : codes) names.add(operators.getString(code));
                return Store.reply("1", "").put("msg", String.join("|", names)).put("group", String.join("|", codes));
            }
            case "0": {
                String operator = req.optString("jenis");
                List<JSONObject> products = products(shop, list(kategori), operator);
                if (products.isEmpty()) return Store.reply("0", "Produk untuk pilihan ini tidak tersedia");
                List<String> labels = new ArrayList<>();
                List<String> codes = new ArrayList<>();
                for (JSONObject product : products) {
                    labels.add(product.getString("nama") + " - " + Store.rupiah(product.getLong("harga")));
                    codes.add(product.getString("kode"));
                }
                return Store.reply("1", String.join("|", codes)).put("msg", String.join("|", labels));
            }
            case "2":
            case "1": {
                if (req.optString("confirm").equals("1") && !digipost) return Store.reply("0", "Permintaan tidak dikenali");
                JSONObject product = product(shop, req.optString("jenis"), kategori);
                if (product == null) return Store.reply("0", "Produk tidak ditemukan, pilih produk kembali");
                String number = req.optString("msisdn").trim();
                if (number.isEmpty()) return Store.reply("0", "Nomor tujuan belum diisi");
                long harga = product.getLong("harga");
                if (digipost && req.optString("confirm").equals("2")) {
                    return Store.reply("1", "KONFIRMASI PEMBELIAN|Produk: " + product.getString("nama") + "|Nomor: " + number
                            + "|Harga: " + Store.rupiah(harga) + "|Tekan BAYAR untuk melanjutkan");
                }
                String bank = operators.getString(product.getString("operator"));
                String holder = null;
                if (kategori.equals("transfer_bank")) {
                    JSONObject accounts = shop.getJSONObject("bankAccounts").optJSONObject(product.getString("operator"));
                    holder = accounts == null ? null : accounts.optString(number, null);
                    if (holder == null) return Store.reply("0", "Nomor rekening " + number + " tidak terdaftar di " + bank);
                }
                String code = store.code("TRX");
                JSONObject failed = pay(store, user, req, harga, new JSONObject().put("kode", code)
                        .put("produk", product.getString("nama")).put("kode_produk", product.getString("kode"))
                        .put("kategori", kategori).put("nomor", number));
                if (failed != null) return failed;
                List<String> lines;
                if (holder != null) {
                    long nominal = product.getLong("nominal");
                    lines = list("TRANSFER BERHASIL", "Bank: " + bank, "Rekening: " + number, "Atas nama: " + holder,
                            "Nominal: " + Store.rupiah(nominal), "Biaya: " + Store.rupiah(harga - nominal),
                            "Total: " + Store.rupiah(harga), "Kode: " + code);
                } else {
                    lines = list("TRANSAKSI BERHASIL", "Produk: " + product.getString("nama"), "Nomor: " + number,
                            "Harga: " + Store.rupiah(harga), "Kode: " + code);
                }
                return paid(user, lines);
            }
        }
        return Store.reply("0", "Permintaan tidak dikenali");
    }

    // ---- 161296: Digipos, old flow -------------------------------------------------------------------

    /**
     * confirm 0: the Digipos products, both as data/admin pickers and as respdata rows (the app reads
     * one or the other by its package). confirm 1: a product check (kode) or, with a number, the
     * preview; confirm 2: the purchase of jenis (or kode) for msisdn plus the chosen admin fee.
     */
    private static JSONObject digipos(JSONObject req, JSONObject user, Store store, JSONObject shop) throws JSONException {
        String confirm = req.optString("confirm");
        if (confirm.equals("0")) {
            JSONArray data = new JSONArray();
            JSONArray respdata = new JSONArray();
            for (JSONObject product : products(shop, list("digipos"), null)) {
                String price = Store.rupiah(product.getLong("harga"));
                data.put(new JSONObject().put("title", product.getString("nama") + " - " + price).put("value", product.getString("kode")));
                respdata.put(new JSONObject().put("kode", product.getString("kode")).put("produk", product.getString("nama"))
                        .put("harga", price));
            }
            return Store.reply("1", "").put("data", data).put("respdata", respdata).put("admin", shop.getJSONArray("digiposAdmin"));
        }
        if (!confirm.equals("1") && !confirm.equals("2")) return Store.reply("0", "Permintaan tidak dikenali");
        String kode = req.optString("jenis").isEmpty() ? req.optString("kode") : req.optString("jenis");
        JSONObject product = product(shop, kode, "digipos");
        if (product == null) return Store.reply("0", "Produk tidak ditemukan, pilih produk kembali");
        long harga = product.getLong("harga");
        long admin = 0;
        if (!req.isNull("admin")) {
            admin = -1;
            JSONArray fees = shop.getJSONArray("digiposAdmin");
            for (int i = 0; i < fees.length(); i++) {
                if (fees.getJSONObject(i).getString("value").equals(req.getString("admin"))) admin = amount(req.getString("admin"));
            }
            if (admin < 0) return Store.reply("0", "Biaya admin tidak dikenal");
        }
        String number = req.optString("msisdn").trim();
        if (confirm.equals("1") && number.isEmpty()) {
            return Store.reply("1", product.getString("kode") + " - " + product.getString("nama") + "|Harga: " + Store.rupiah(harga));
        }
        if (number.isEmpty()) return Store.reply("0", "Nomor tujuan belum diisi");
        List<String> lines = list("Produk: " + product.getString("nama"), "Nomor: " + number, "Harga: " + Store.rupiah(harga),
                "Admin: " + Store.rupiah(admin), "Total: " + Store.rupiah(harga + admin));
        if (confirm.equals("1")) {
            lines.add(0, "KONFIRMASI PEMBELIAN");
            lines.add("Tekan BAYAR untuk melanjutkan");
            return Store.reply("1", String.join("|", lines));
        }
        String code = store.code("TRX");
        JSONObject failed = pay(store, user, req, harga + admin, new JSONObject().put("kode", code)
                .put("produk", product.getString("nama")).put("kode_produk", product.getString("kode"))
                .put("kategori", "digipos").put("nomor", number));
        if (failed != null) return failed;
        lines.add(0, "TRANSAKSI BERHASIL");
        lines.add("Kode: " + code);
        return paid(user, lines);
    }

    // ---- 70001 / 70010: bills ------------------------------------------------------------------------

    /**
     * confirm 0: the billers to pick from (judul names, msg codes): PDAM ones for 70010, the others
     * for 70001 ("type2" "-": all, else those of that category). confirm 1: the open bills of the
     * customer "number" at the biller (or category) "type", kept under a booking code; confirm 2:
     * pays that booking.
     */
    private static JSONObject billing(JSONObject req, JSONObject user, Store store, JSONObject shop) throws JSONException {
        boolean pdam = req.optString("id").equals("70010");
        JSONObject billers = shop.getJSONObject("billers");
        String confirm = req.optString("confirm");
        if (confirm.equals("0")) {
            String type2 = req.optString("type2");
            List<String> names = new ArrayList<>();
            List<String> codes = new ArrayList<>();
            Iterator<String> keys = billers.keys();
            while (keys.hasNext()) {
                String code = keys.next();
                String kategori = billers.getJSONObject(code).getString("kategori");
                boolean listed = pdam ? kategori.equals("pdam")
                        : !kategori.equals("pdam") && (type2.equals("-") || kategori.equals(type2));
                if (listed) {
                    names.add(billers.getJSONObject(code).getString("nama"));
                    codes.add(code);
                }
            }
            if (codes.isEmpty()) return Store.reply("0", "Produk tidak tersedia");
            return Store.reply("1", "").put("judul", String.join("|", names)).put("msg", String.join("|", codes));
        }
        JSONObject bookings = store.data.optJSONObject("bookings");
        if (bookings == null) store.data.put("bookings", bookings = new JSONObject());
        if (confirm.equals("1")) {
            String type = req.optString("type");
            String number = req.optString("number").trim();
            List<String> candidates = new ArrayList<>();
            if (billers.has(type)) {
                candidates.add(type);
            } else {
                Iterator<String> keys = billers.keys();
                while (keys.hasNext()) {
                    String code = keys.next();
                    if (billers.getJSONObject(code).getString("kategori").equals(type)) candidates.add(code);
                }
            }
            if (candidates.isEmpty()) return Store.reply("0", "Produk " + type + " tidak dikenal");
            String code = null;
            for (String candidate : candidates) {
                if (billers.getJSONObject(candidate).getJSONObject("customers").has(number)) code = candidate;
            }
            if (code == null) return Store.reply("0", "Nomor pelanggan " + number + " tidak terdaftar");
            JSONObject biller = billers.getJSONObject(code);
            JSONObject customer = biller.getJSONObject("customers").getJSONObject(number);
            JSONArray bills = customer.getJSONArray("tagihan");
            if (bills.length() == 0) return Store.reply("0", "Tagihan " + biller.getString("nama") + " nomor " + number + " sudah lunas");
            long tagihan = 0;
            List<String> periods = new ArrayList<>();
            for (int i = 0; i < bills.length(); i++) {
                tagihan += bills.getJSONObject(i).getLong("jumlah");
                periods.add(bills.getJSONObject(i).getString("periode"));
            }
            long admin = biller.getLong("admin") * bills.length();
            String booking = store.code("BK");
            bookings.put(booking, new JSONObject().put("username", user.getString("username")).put("biller", code)
                    .put("number", number).put("tagihan", tagihan).put("admin", admin).put("periode", String.join(", ", periods)));
            return Store.reply("1", String.join("|", list("TAGIHAN " + biller.getString("nama").toUpperCase(),
                    "ID Pelanggan: " + number, "Nama: " + customer.getString("nama"), "Periode: " + String.join(", ", periods),
                    "Tagihan: " + Store.rupiah(tagihan), "Admin: " + Store.rupiah(admin),
                    "Total bayar: " + Store.rupiah(tagihan + admin)))).put("booking", booking);
        }
        if (!confirm.equals("2")) return Store.reply("0", "Permintaan tidak dikenali");
        JSONObject booking = bookings.optJSONObject(req.optString("booking"));
        if (booking == null || !booking.getString("username").equals(user.getString("username"))
                || !booking.getString("number").equals(req.optString("number").trim())) {
            return Store.reply("0", "Data tagihan tidak ditemukan, silahkan cek tagihan kembali");
        }
        JSONObject biller = billers.getJSONObject(booking.getString("biller"));
        String number = booking.getString("number");
        JSONObject customer = biller.getJSONObject("customers").getJSONObject(number);
        if (customer.getJSONArray("tagihan").length() == 0) {
            return Store.reply("0", "Tagihan " + biller.getString("nama") + " nomor " + number + " sudah lunas");
        }
        long tagihan = booking.getLong("tagihan");
        long admin = booking.getLong("admin");
        String code = store.code("TRX");
        List<String> lines = list("PEMBAYARAN BERHASIL", biller.getString("nama"), "ID Pelanggan: " + number,
                "Nama: " + customer.getString("nama"), "Periode: " + booking.getString("periode"),
                "Tagihan: " + Store.rupiah(tagihan), "Admin: " + Store.rupiah(admin),
                "Total bayar: " + Store.rupiah(tagihan + admin), "Kode: " + code);
        JSONObject failed = pay(store, user, req, tagihan + admin, new JSONObject().put("kode", code)
                .put("produk", biller.getString("nama")).put("kode_produk", booking.getString("biller"))
                .put("kategori", biller.getString("kategori")).put("nomor", number).put("nominal", tagihan)
                .put("struk", String.join("|", lines)));
        if (failed != null) return failed;
        customer.put("tagihan", new JSONArray());
        bookings.remove(req.optString("booking"));
        return paid(user, lines);
    }

    // ---- 70015: PLN advice ---------------------------------------------------------------------------

    /**
     * Looks up the user's own PLN payment for msisdn of that nominal (the bill or the amount paid)
     * on that date ("yyyy-M-d" or "yyyy-MM-dd"): info tells its status, info2 is its receipt again.
     */
    private static JSONObject advice(JSONObject req, JSONObject user, Store store) throws JSONException {
        String number = req.optString("msisdn").trim();
        long nominal = amount(req.optString("nominal"));
        if (nominal <= 0) return Store.reply("0", "Nominal tidak valid");
        String[] parts = req.optString("tanggal").split("-");
        if (parts.length != 3 || !parts[0].matches("\\d{4}") || !parts[1].matches("\\d{1,2}") || !parts[2].matches("\\d{1,2}")) {
            return Store.reply("0", "Tanggal tidak valid");
        }
        String date = String.format("%s-%02d-%02d", parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        if (!store.pinOk(user, req)) return Store.reply("0", "PIN transaksi salah");
        JSONArray transactions = user.optJSONArray("transactions");
        for (int i = transactions == null ? -1 : transactions.length() - 1; i >= 0; i--) {
            JSONObject trx = transactions.getJSONObject(i);
            if (trx.optString("kategori").equals("pln") && trx.optString("nomor").equals(number)
                    && trx.optString("tanggal").startsWith(date)
                    && (trx.optLong("nominal") == nominal || trx.optLong("harga") == nominal)) {
                return Store.reply("1", String.join("|", list("ADVICE PLN", "Status: " + trx.optString("status"),
                        "Produk: " + trx.optString("produk"), "ID Pelanggan: " + number, "Nominal: " + Store.rupiah(trx.optLong("harga")),
                        "Tanggal: " + trx.optString("tanggal"), "Kode: " + trx.optString("kode"))))
                        .put("info2", trx.optString("struk", "Kode: " + trx.optString("kode")));
            }
        }
        return Store.reply("0", "Transaksi PLN nomor " + number + " sebesar " + Store.rupiah(nominal)
                + " pada tanggal " + date + " tidak ditemukan");
    }

    // ---- 70003: BPJS ---------------------------------------------------------------------------------

    /** confirm 1: the dues of participant msisdn for bulan months; confirm 2: pays them. */
    private static JSONObject bpjs(JSONObject req, JSONObject user, Store store, JSONObject shop) throws JSONException {
        String type = req.optString("type");
        JSONObject program = shop.getJSONObject("bpjs").optJSONObject(type);
        if (program == null) return Store.reply("0", "Produk " + type + " tidak tersedia");
        String number = req.optString("msisdn").trim();
        JSONObject member = program.getJSONObject("peserta").optJSONObject(number);
        if (member == null) return Store.reply("0", "Nomor peserta " + number + " tidak terdaftar di " + program.getString("nama"));
        String bulan = req.optString("bulan");
        if (!bulan.matches("\\d{1,2}") || Integer.parseInt(bulan) < 1 || Integer.parseInt(bulan) > 12) {
            return Store.reply("0", "Jumlah bulan pembayaran tidak valid");
        }
        int months = Integer.parseInt(bulan);
        long iuran = member.getLong("iuran") * member.getInt("anggota") * months;
        long admin = program.getLong("admin");
        List<String> lines = list(program.getString("nama").toUpperCase(), "No. Peserta: " + number, "Nama: " + member.getString("nama"),
                "Jumlah anggota: " + member.getInt("anggota") + " orang", "Kelas: " + member.getString("kelas"),
                "Periode: " + months + " bulan", "Iuran: " + Store.rupiah(iuran), "Admin: " + Store.rupiah(admin),
                "Total bayar: " + Store.rupiah(iuran + admin));
        switch (req.optString("confirm")) {
            case "1":
                return Store.reply("1", String.join("|", lines));
            case "2": {
                String code = store.code("TRX");
                JSONObject failed = pay(store, user, req, iuran + admin, new JSONObject().put("kode", code)
                        .put("produk", program.getString("nama") + " " + months + " bulan").put("kode_produk", type)
                        .put("kategori", "bpjs").put("nomor", number));
                if (failed != null) return failed;
                member.put("bulan_dibayar", member.optInt("bulan_dibayar") + months);
                lines.add(0, "PEMBAYARAN BERHASIL");
                lines.add("Kode: " + code);
                return paid(user, lines);
            }
        }
        return Store.reply("0", "Permintaan tidak dikenali");
    }

    // ---- 17051: ibadah -------------------------------------------------------------------------------

    /** A donation of nominal to the programme "jenis" (the menu input). The screen reads only info. */
    private static JSONObject ibadah(JSONObject req, JSONObject user, Store store, JSONObject shop) throws JSONException {
        String jenis = req.optString("jenis");
        JSONObject program = shop.getJSONObject("ibadah").optJSONObject(jenis);
        if (program == null) return Store.reply("0", "Program " + jenis + " tidak tersedia");
        if (!req.optString("confirm").equals("1")) return Store.reply("0", "Permintaan tidak dikenali");
        long nominal = amount(req.optString("nominal"));
        if (nominal <= 0) return Store.reply("0", "Nominal tidak valid");
        long minimal = program.getLong("minimal");
        if (nominal < minimal) return Store.reply("0", "Nominal minimal " + Store.rupiah(minimal));
        String code = store.code("TRX");
        JSONObject failed = pay(store, user, req, nominal, new JSONObject().put("kode", code)
                .put("produk", program.getString("nama")).put("kode_produk", jenis).put("kategori", "ibadah")
                .put("nomor", user.getString("username")));
        if (failed != null) return failed;
        return Store.reply("1", String.join("|", list("DONASI BERHASIL", "Program: " + program.getString("nama"),
                "Lembaga: " + program.getString("lembaga"), "Nominal: " + Store.rupiah(nominal), "Kode: " + code,
                "Terima kasih, semoga berkah")));
    }

    // ---- 9997: price check ---------------------------------------------------------------------------

    /**
     * "type" names a price list (shop.priceLists: its categories). confirm 0: the operator names
     * "A|B"; confirm 1: that operator's products as parallel lists fields (codes), values (prices),
     * keterangan (names), group_name (categories).
     */
    private static JSONObject priceList(JSONObject req, JSONObject shop) throws JSONException {
        String type = req.optString("type");
        JSONArray lists = shop.getJSONObject("priceLists").optJSONArray(type);
        if (lists == null) return Store.reply("0", "Daftar harga " + type + " tidak tersedia");
        List<String> kategori = new ArrayList<>();
        for (int i = 0; i < lists.length(); i++) kategori.add(lists.getString(i));
        JSONObject operators = shop.getJSONObject("operators");
        List<JSONObject> products = products(shop, kategori, null);
        if (req.optString("confirm").equals("0")) {
            List<String> names = new ArrayList<>();
            for (String code : operators(products)) names.add(operators.getString(code));
            return Store.reply("1", "").put("operator", String.join("|", names));
        }
        if (!req.optString("confirm").equals("1")) return Store.reply("0", "Permintaan tidak dikenali");
        String operator = null;
        for (String code : operators(products)) {
            if (operators.getString(code).equals(req.optString("operator"))) operator = code;
        }
        if (operator == null) return Store.reply("0", "Operator " + req.optString("operator") + " tidak dikenal");
        JSONObject categories = shop.getJSONObject("categories");
        List<String> fields = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        for (JSONObject product : products(shop, kategori, operator)) {
            fields.add(product.getString("kode"));
            values.add(Store.rupiah(product.getLong("harga")));
            names.add(product.getString("nama"));
            groups.add(categories.getString(product.getString("kategori")));
        }
        return Store.reply("1", "").put("fields", String.join("|", fields)).put("values", String.join("|", values))
                .put("keterangan", String.join("|", names)).put("group_name", String.join("|", groups));
    }
}
