// Stand-in server (not the app's real backend): umroh, downline and MLM requests, and those of the
// screens nothing starts. At /server the ids 5471 (umroh packages, confirm 0 list, 1 detail), 12344
// (umroh interest), 99001 (umroh registration), 8888 (confirm 0 member types, register_downline),
// 1994 (downline search), 20001 (downline summary by type), 20002 (commission), 20003 (bank
// account, confirm 1 banks, 2 save), 20004 (reward check), 20005 (upgrade, confirm 1 options, 2
// upgrade), 20006 (sponsor and upline), 20007 (password change), 20008 (e-register balance), 20009
// (bonus transfer history), 20010 (e-wallet transfer), 20011 (package), 20012 (sponsored members),
// 10004 (provinces, regencies, districts) and 40001 confirm 0 (product list of the pulsa screen);
// at /php/nik.php the NIK lookup of the old registration form. Answers come from the state in
// Store: data/mlm.json, and the users and kelurahan of data/accounts.json, the products of
// data/shop.json.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MlmHandlers {

    private static final Random random = new Random();

    static JSONObject handle(JSONObject req, Store store) throws Exception {
        String path = req.optString("_path");
        if (path.equals("/php/nik.php")) return nik(req, store);
        if (!path.equals("/server")) return null;
        String id = req.optString("id");
        switch (id) {
            case "10004":
                return address(req, store);
            case "8888":
                // register_type "register" (self-registration) belongs to AccountHandlers.
                if (!req.optString("confirm").equals("0") && !req.optString("register_type").equals("register_downline")) return null;
                break;
            case "5471": case "12344": case "99001": case "1994": case "40001":
            case "20001": case "20002": case "20003": case "20004": case "20005": case "20006":
            case "20007": case "20008": case "20009": case "20010": case "20011": case "20012":
                break;
            default:
                return null;
        }
        JSONObject user = store.auth(req);
        if (user == null) return failure("Username atau password salah");
        switch (id) {
            case "5471": return umroh(req, store);
            case "12344": return umrohInterest(req, user, store);
            case "99001": return umrohRegister(req, user, store);
            case "1994": return searchDownline(req, user, store);
            case "40001": return pulsaList(req, user, store);
        }
        JSONObject member = member(store, user.getString("username"));
        if (member == null) return failure("Anda belum terdaftar sebagai member");
        switch (id) {
            case "8888": return req.optString("confirm").equals("0") ? memberTypes(store) : registerDownline(req, member, store);
            case "20001": return downline(req, member, store);
            case "20002": return commission(member, store);
            case "20003": return bankAccount(req, member, store);
            case "20004": return reward(member, store);
            case "20005": return upgrade(req, user, member, store);
            case "20006": return sponsorUpline(member, store);
            case "20007": return password(req, user);
            case "20008": return eregister(member, store);
            case "20009": return bonusHistory(member);
            case "20010": return ewallet(req, member, store);
            case "20011": return Store.reply("1", "Paket anda saat ini: ").put("nama_paket", member.getString("paket"));
            default: return sponsored(member, store);
        }
    }

    /** Status "0" with the message under info and msg, and no data. */
    private static JSONObject failure(String info) throws JSONException {
        return Store.reply("0", info).put("msg", info);
    }

    // ---- the downline tree -----------------------------------------------------------------------

    private static JSONArray members(Store store) throws JSONException {
        return store.data.getJSONArray("mlmMembers");
    }

    private static JSONObject member(Store store, String username) throws JSONException {
        JSONArray members = members(store);
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("username").equals(username)) return members.getJSONObject(i);
        }
        return null;
    }

    /** Name, phone and balance of a member: those of the app user when there is one, else its own. */
    private static JSONObject person(Store store, JSONObject member) throws JSONException {
        JSONObject user = store.user(member.getString("username"));
        return user != null ? user : member;
    }

    /** The member whose username or phone number is this text, or null. */
    private static JSONObject memberByNumber(Store store, String text) throws JSONException {
        JSONObject member = member(store, text);
        JSONArray members = members(store);
        for (int i = 0; member == null && i < members.length(); i++) {
            String phone = person(store, members.getJSONObject(i)).optString("phone");
            if (!phone.isEmpty() && msisdn(phone).equals(msisdn(text))) member = members.getJSONObject(i);
        }
        return member;
    }

    /** Members placed directly under this one. */
    private static List<JSONObject> children(Store store, String username) throws JSONException {
        List<JSONObject> children = new ArrayList<>();
        JSONArray members = members(store);
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString("upline").equals(username)) children.add(members.getJSONObject(i));
        }
        return children;
    }

    /** Every member below this one, level by level. */
    private static List<JSONObject> downlines(Store store, String username) throws JSONException {
        List<JSONObject> all = children(store, username);
        for (int i = 0; i < all.size(); i++) all.addAll(children(store, all.get(i).getString("username")));
        return all;
    }

    /** Number of members in one leg ("kiri" or "kanan") of this member. */
    private static int leg(Store store, String username, String posisi) throws JSONException {
        int count = 0;
        for (JSONObject child : children(store, username)) {
            if (child.optString("posisi").equals(posisi)) count += 1 + downlines(store, child.getString("username")).size();
        }
        return count;
    }

    private static List<JSONObject> sponsoredBy(Store store, String username) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray members = members(store);
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString("sponsor").equals(username)) found.add(members.getJSONObject(i));
        }
        return found;
    }

    private static JSONObject paket(Store store, String name) throws JSONException {
        JSONArray pakets = store.data.getJSONArray("mlmPaket");
        for (int i = 0; i < pakets.length(); i++) {
            if (pakets.getJSONObject(i).getString("nama").equalsIgnoreCase(name)) return pakets.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject row(String title, String value) throws JSONException {
        return new JSONObject().put("title", title).put("value", value);
    }

    // ---- MLM ---------------------------------------------------------------------------------------

    /** 8888 confirm 0: the member types a new downline can take, one per package. */
    private static JSONObject memberTypes(Store store) throws JSONException {
        JSONArray pakets = store.data.getJSONArray("mlmPaket");
        JSONArray types = new JSONArray();
        for (int i = 0; i < pakets.length(); i++) {
            types.put(new JSONObject().put("member_type_id", String.valueOf(i + 1))
                    .put("member_type_name", pakets.getJSONObject(i).getString("nama")));
        }
        return Store.reply("1", "Silahkan isi data member baru").put("member_type", types);
    }

    /**
     * 8888 confirm 1, register_downline: a new user (password and PIN made when none were sent) and
     * a member under the sponsor, in its smaller leg; the package is paid from the e-register balance.
     */
    private static JSONObject registerDownline(JSONObject req, JSONObject sponsor, Store store) throws JSONException {
        String name = req.optString("mem_name").trim();
        String username = req.optString("mem_msisdn").trim();
        if (name.isEmpty()) return Store.reply("0", "Nama member harus diisi");
        if (username.isEmpty()) return Store.reply("0", "Username / nomor HP member harus diisi");
        if (store.user(username) != null || member(store, username) != null) {
            return Store.reply("0", "Username " + username + " sudah terdaftar");
        }
        JSONArray pakets = store.data.getJSONArray("mlmPaket");
        JSONObject paket = pakets.getJSONObject(0);
        if (!req.isNull("mem_type_id")) {
            paket = null;
            for (int i = 0; i < pakets.length(); i++) {
                if (String.valueOf(i + 1).equals(req.optString("mem_type_id"))) paket = pakets.getJSONObject(i);
            }
            if (paket == null) return Store.reply("0", "Tipe member tidak dikenal");
        }
        String markup = req.optString("mem_markup").trim();
        if (!markup.isEmpty() && amount(markup) < 0) return Store.reply("0", "Markup harus berupa angka");
        long price = paket.getLong("harga");
        if (sponsor.optLong("eregister") < price) {
            return Store.reply("0", "Saldo E-Register anda tidak mencukupi untuk paket " + paket.getString("nama")
                    + " (" + Store.rupiah(price) + "). Saldo E-Register: " + Store.rupiah(sponsor.optLong("eregister")));
        }
        String password = req.optString("mem_password");
        String pin = req.optString("mem_pin");
        if (password.isEmpty()) password = String.format("%06d", random.nextInt(1000000));
        if (pin.isEmpty()) pin = String.format("%06d", random.nextInt(1000000));
        String sponsorName = sponsor.getString("username");
        String posisi = leg(store, sponsorName, "kiri") <= leg(store, sponsorName, "kanan") ? "kiri" : "kanan";

        JSONObject user = new JSONObject();
        user.put("username", username);
        user.put("password", password);
        user.put("pin", pin);
        user.put("name", name);
        user.put("balance", 0);
        user.put("phone", username.matches("\\d+") ? username : "");
        user.put("alamat", req.optString("mem_address"));
        if (!markup.isEmpty()) user.put("markup", amount(markup));
        user.put("transactions", new JSONArray());
        store.data.getJSONArray("users").put(user);

        String kota = req.optString("mem_kabupaten");
        members(store).put(new JSONObject().put("username", username).put("paket", paket.getString("nama"))
                .put("sponsor", sponsorName).put("upline", sponsorName).put("posisi", posisi)
                .put("kota", kota.equals("Kabupaten") ? "" : kota)
                .put("tgl_gabung", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("ewallet", 0).put("eregister", 0).put("bank", JSONObject.NULL).put("bonus_transfers", new JSONArray()));
        sponsor.put("eregister", sponsor.optLong("eregister") - price);

        return Store.reply("1", "Pendaftaran member berhasil|Nama: " + name + "|Username: " + username
                + "|Password: " + password + "|PIN: " + pin + "|Paket: " + paket.getString("nama") + " (" + Store.rupiah(price) + ")"
                + "|Upline: " + sponsorName + " (" + posisi + ")"
                + "|Sisa saldo E-Register: " + Store.rupiah(sponsor.optLong("eregister")));
    }

    /** 1994: the user's downlines whose name or username holds the text (all of them when empty). */
    private static JSONObject searchDownline(JSONObject req, JSONObject user, Store store) throws JSONException {
        String search = req.optString("search").trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (JSONObject downline : downlines(store, user.getString("username"))) {
            JSONObject person = person(store, downline);
            if (person.optString("name").toLowerCase().contains(search) || downline.getString("username").toLowerCase().contains(search)) {
                found.put(new JSONObject().put("name", person.optString("name")).put("username", downline.getString("username"))
                        .put("balance", Store.rupiah(person.optLong("balance"))));
            }
        }
        if (found.length() == 0) {
            return Store.reply("0", search.isEmpty() ? "Anda belum memiliki downline" : "Downline \"" + req.optString("search").trim() + "\" tidak ditemukan");
        }
        return Store.reply("1", found.length() + " downline ditemukan").put("data", found);
    }

    /**
     * 20001: the downline summary in the form the app renders for the type it sends:
     * "mlm_cek_downline" counts per package, "mlm_cek_downline_bebospay" title/value rows, any other
     * type the left/right leg counts of the member and of each member directly under it.
     */
    private static JSONObject downline(JSONObject req, JSONObject member, Store store) throws JSONException {
        String username = member.getString("username");
        List<JSONObject> downlines = downlines(store, username);
        String type = req.optString("type");
        if (type.isEmpty()) return failure("Jenis tampilan downline tidak dikenali");
        if (type.equals("mlm_cek_downline")) {
            JSONArray pakets = store.data.getJSONArray("mlmPaket");
            JSONObject info = new JSONObject();
            for (int i = 0; i < pakets.length(); i++) {
                int count = 0;
                for (JSONObject downline : downlines) {
                    if (downline.getString("paket").equals(pakets.getJSONObject(i).getString("nama"))) count++;
                }
                info.put("nama_paket" + (i + 1), pakets.getJSONObject(i).getString("nama"));
                info.put("jml_paket" + (i + 1), String.valueOf(count));
            }
            return new JSONObject().put("status", "1").put("limit", String.valueOf(pakets.length())).put("info", info);
        }
        if (type.equals("mlm_cek_downline_bebospay")) {
            JSONArray rows = new JSONArray();
            rows.put(row("Downline kiri", String.valueOf(leg(store, username, "kiri"))));
            rows.put(row("Downline kanan", String.valueOf(leg(store, username, "kanan"))));
            rows.put(row("Downline langsung", String.valueOf(children(store, username).size())));
            rows.put(row("Total downline", String.valueOf(downlines.size())));
            return Store.reply("1", "Ringkasan downline").put("data", rows);
        }
        JSONArray rows = new JSONArray();
        List<JSONObject> shown = children(store, username);
        shown.add(0, member);
        for (JSONObject each : shown) {
            String name = each.getString("username");
            rows.put(new JSONObject().put("left", String.valueOf(leg(store, name, "kiri")))
                    .put("name", person(store, each).optString("name") + " (" + name + ")")
                    .put("right", String.valueOf(leg(store, name, "kanan"))));
        }
        return Store.reply("1", "Jaringan kiri dan kanan").put("data", rows);
    }

    /** Sponsor bonus (a percentage of each sponsored member's package) and pair bonus (min of the legs). */
    private static long[] bonus(JSONObject member, Store store) throws JSONException {
        String username = member.getString("username");
        JSONObject rule = store.data.getJSONObject("mlmBonus");
        long sponsorBonus = 0;
        for (JSONObject sponsored : sponsoredBy(store, username)) {
            JSONObject paket = paket(store, sponsored.getString("paket"));
            if (paket != null) sponsorBonus += paket.getLong("harga") * rule.getLong("sponsorPersen") / 100;
        }
        long pairs = Math.min(leg(store, username, "kiri"), leg(store, username, "kanan"));
        long transferred = 0;
        JSONArray transfers = member.optJSONArray("bonus_transfers");
        for (int i = 0; transfers != null && i < transfers.length(); i++) transferred += transfers.getJSONObject(i).getLong("nominal");
        return new long[]{sponsorBonus, pairs * rule.getLong("pasangan"), pairs, transferred};
    }

    /** 20002: the commission rows computed from the tree. */
    private static JSONObject commission(JSONObject member, Store store) throws JSONException {
        long[] bonus = bonus(member, store);
        long total = bonus[0] + bonus[1];
        JSONArray rows = new JSONArray();
        rows.put(row("Bonus sponsor", Store.rupiah(bonus[0])));
        rows.put(row("Bonus pasangan (" + bonus[2] + " pasangan)", Store.rupiah(bonus[1])));
        rows.put(row("Total komisi", Store.rupiah(total)));
        rows.put(row("Sudah ditransfer", Store.rupiah(bonus[3])));
        rows.put(row("Sisa komisi", Store.rupiah(total - bonus[3])));
        return Store.reply("1", "Bonus sponsor: " + Store.rupiah(bonus[0]) + "|Bonus pasangan: " + Store.rupiah(bonus[1])
                + "|Total komisi: " + Store.rupiah(total) + "|Sisa komisi: " + Store.rupiah(total - bonus[3])).put("data", rows);
    }

    /** 20004: each reward with whether the member's pairs reach it. */
    private static JSONObject reward(JSONObject member, Store store) throws JSONException {
        String username = member.getString("username");
        long kiri = leg(store, username, "kiri");
        long kanan = leg(store, username, "kanan");
        long pairs = Math.min(kiri, kanan);
        JSONArray rows = new JSONArray();
        rows.put(row("Jumlah pasangan", pairs + " (kiri " + kiri + ", kanan " + kanan + ")"));
        JSONArray rewards = store.data.getJSONArray("mlmRewards");
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject reward = rewards.getJSONObject(i);
            long needed = reward.getLong("pasangan");
            rows.put(row(reward.getString("nama") + " (" + needed + " pasangan)",
                    pairs >= needed ? "Tercapai" : "Kurang " + (needed - pairs) + " pasangan"));
        }
        return Store.reply("1", "Reward").put("data", rows);
    }

    /** 20008: the e-register balance. */
    private static JSONObject eregister(JSONObject member, Store store) throws JSONException {
        JSONArray rows = new JSONArray();
        rows.put(row("Saldo E-Register", Store.rupiah(member.optLong("eregister"))));
        rows.put(row("Member disponsori", String.valueOf(sponsoredBy(store, member.getString("username")).size())));
        return Store.reply("1", "Saldo E-Register").put("data", rows);
    }

    /** 20009: the bonus transfers, newest first, each with every key of "keys". */
    private static JSONObject bonusHistory(JSONObject member) throws JSONException {
        JSONArray transfers = member.optJSONArray("bonus_transfers");
        JSONArray rows = new JSONArray();
        for (int i = transfers == null ? -1 : transfers.length() - 1; i >= 0; i--) {
            JSONObject transfer = transfers.getJSONObject(i);
            rows.put(new JSONObject().put("Tanggal", transfer.getString("tanggal"))
                    .put("Rekening", transfer.getString("bank") + " " + transfer.getString("norek"))
                    .put("Nominal", Store.rupiah(transfer.getLong("nominal"))).put("Status", transfer.getString("status")));
        }
        String status = rows.length() == 0 ? "0" : "1";
        String info = rows.length() == 0 ? "Belum ada transfer bonus" : rows.length() + " transfer bonus";
        return Store.reply(status, info).put("keys", "Tanggal|Rekening|Nominal|Status")
                .put("limit", String.valueOf(rows.length())).put("data", rows);
    }

    /** 20003 confirm 1: the banks "A|B"; confirm 2: saves the member's bank account. */
    private static JSONObject bankAccount(JSONObject req, JSONObject member, Store store) throws JSONException {
        JSONArray banks = store.data.getJSONArray("mlmBanks");
        if (req.optString("confirm").equals("1")) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < banks.length(); i++) names.add(banks.getString(i));
            return Store.reply("1", String.join("|", names));
        }
        if (!req.optString("confirm").equals("2")) return Store.reply("0", "Permintaan rekening tidak dikenali");
        String bank = req.optString("bank");
        boolean known = false;
        for (int i = 0; i < banks.length(); i++) known |= banks.getString(i).equals(bank);
        if (!known) return Store.reply("0", "Bank " + bank + " tidak dikenal");
        String norek = req.optString("norek").trim();
        if (!norek.matches("\\d{6,20}")) return Store.reply("0", "Nomor rekening harus 6 sampai 20 angka");
        String nama = req.optString("nama").trim();
        if (nama.isEmpty()) return Store.reply("0", "Atas nama rekening harus diisi");
        member.put("bank", new JSONObject().put("bank", bank).put("norek", norek).put("nama", nama));
        return Store.reply("1", "Rekening bonus anda sekarang " + bank + " " + norek + " a.n. " + nama);
    }

    /**
     * 20005 confirm 1: the higher packages ("type_mlm"/"price", and "info" "A|B" for the radio form);
     * confirm 2: the chosen package ("jenis", any case; the PIN when sent), the price difference
     * paid from the balance.
     */
    private static JSONObject upgrade(JSONObject req, JSONObject user, JSONObject member, Store store) throws JSONException {
        JSONObject current = paket(store, member.getString("paket"));
        long currentPrice = current == null ? 0 : current.getLong("harga");
        JSONArray pakets = store.data.getJSONArray("mlmPaket");
        if (req.optString("confirm").equals("1")) {
            List<String> names = new ArrayList<>();
            List<String> prices = new ArrayList<>();
            for (int i = 0; i < pakets.length(); i++) {
                JSONObject paket = pakets.getJSONObject(i);
                if (paket.getLong("harga") > currentPrice) {
                    names.add(paket.getString("nama"));
                    prices.add(Store.rupiah(paket.getLong("harga") - currentPrice));
                }
            }
            if (names.isEmpty()) return Store.reply("0", "Paket anda (" + member.getString("paket") + ") sudah paket tertinggi");
            return Store.reply("1", String.join("|", names)).put("type_mlm", String.join("|", names)).put("price", String.join("|", prices));
        }
        if (!req.optString("confirm").equals("2")) return Store.reply("0", "Permintaan upgrade tidak dikenali");
        if (!req.isNull("pin") && !store.pinOk(user, req)) return Store.reply("0", "PIN salah");
        JSONObject paket = paket(store, req.optString("jenis"));
        if (paket == null) return Store.reply("0", "Jenis upgrade \"" + req.optString("jenis") + "\" tidak dikenal");
        long price = paket.getLong("harga") - currentPrice;
        if (price <= 0) return Store.reply("0", "Paket " + paket.getString("nama") + " tidak lebih tinggi dari paket anda (" + member.getString("paket") + ")");
        if (user.optLong("balance") < price) {
            return Store.reply("0", "Saldo anda tidak mencukupi. Biaya upgrade " + Store.rupiah(price) + ", saldo " + Store.rupiah(user.optLong("balance")));
        }
        user.put("balance", user.optLong("balance") - price);
        member.put("paket", paket.getString("nama"));
        store.record(user, new JSONObject().put("produk", "Upgrade paket " + paket.getString("nama"))
                .put("kode_produk", "UPGRADE").put("nomor", user.getString("username")).put("harga", price));
        return Store.reply("1", "Upgrade ke paket " + paket.getString("nama") + " berhasil. Biaya " + Store.rupiah(price)
                + ", sisa saldo " + Store.rupiah(user.optLong("balance"))).put("saldo", Store.saldo(user));
    }

    /** 20006: data[0] the sponsor, data[1] the upline. */
    private static JSONObject sponsorUpline(JSONObject member, Store store) throws JSONException {
        JSONObject sponsor = member(store, member.optString("sponsor"));
        JSONObject upline = member(store, member.optString("upline"));
        if (sponsor == null || upline == null) return Store.reply("0", "Anda tidak memiliki sponsor dan upline");
        JSONObject s = person(store, sponsor);
        JSONObject u = person(store, upline);
        JSONArray data = new JSONArray();
        data.put(new JSONObject().put("id_sponsor", sponsor.getString("username")).put("hp_sponsor", s.optString("phone"))
                .put("nama_sponsor", s.optString("name")));
        data.put(new JSONObject().put("id_upline", upline.getString("username")).put("hp_upline", u.optString("phone"))
                .put("nama_upline", u.optString("name")));
        return Store.reply("1", "Sponsor dan upline").put("data", data);
    }

    /** 20007: the stored password becomes new_pass. */
    private static JSONObject password(JSONObject req, JSONObject user) throws JSONException {
        String password = req.optString("new_pass");
        if (password.length() < 6) return Store.reply("0", "Password baru minimal 6 karakter");
        if (password.equals(user.getString("password"))) return Store.reply("0", "Password baru sama dengan password lama");
        user.put("password", password);
        return Store.reply("1", "Password berhasil diubah, silahkan masuk kembali dengan password baru");
    }

    /** 20010: jumlah moves from the member's e-wallet to the member named in tujuan (username or phone). */
    private static JSONObject ewallet(JSONObject req, JSONObject member, Store store) throws JSONException {
        String tujuan = req.optString("tujuan").trim();
        JSONObject target = memberByNumber(store, tujuan);
        if (target == null) return Store.reply("0", "Member tujuan " + tujuan + " tidak terdaftar");
        if (target == member) return Store.reply("0", "Tidak dapat transfer ke e-wallet sendiri");
        long jumlah = amount(req.optString("jumlah"));
        if (jumlah <= 0) return Store.reply("0", "Nominal transfer tidak valid");
        if (member.optLong("ewallet") < jumlah) {
            return Store.reply("0", "Saldo e-wallet anda tidak mencukupi. Saldo e-wallet: " + Store.rupiah(member.optLong("ewallet")));
        }
        member.put("ewallet", member.optLong("ewallet") - jumlah);
        target.put("ewallet", target.optLong("ewallet") + jumlah);
        return Store.reply("1", "Transfer e-wallet " + Store.rupiah(jumlah) + " ke " + person(store, target).optString("name")
                + " (" + target.getString("username") + ") berhasil. Sisa saldo e-wallet " + Store.rupiah(member.optLong("ewallet")));
    }

    /** 20012: the members this member sponsored. */
    private static JSONObject sponsored(JSONObject member, Store store) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject each : sponsoredBy(store, member.getString("username"))) {
            JSONObject person = person(store, each);
            data.put(new JSONObject().put("member_id", each.getString("username")).put("nama", person.optString("name"))
                    .put("hp", person.optString("phone")).put("kota", each.optString("kota"))
                    .put("tgl_gabung", each.optString("tgl_gabung")).put("paket", each.optString("paket")));
        }
        if (data.length() == 0) return Store.reply("0", "Belum ada member yang anda sponsori");
        return Store.reply("1", data.length() + " member").put("data", data);
    }

    // ---- umroh -------------------------------------------------------------------------------------

    private static JSONObject umrohPackage(Store store, String id) throws JSONException {
        JSONArray packages = store.data.getJSONArray("umrohPackages");
        for (int i = 0; i < packages.length(); i++) {
            if (packages.getJSONObject(i).getString("id").equals(id)) return packages.getJSONObject(i);
        }
        return null;
    }

    /** 5471 confirm 0: the packages {id, img, title}; confirm 1: result[0] = the package of result_id. */
    private static JSONObject umroh(JSONObject req, Store store) throws JSONException {
        JSONArray packages = store.data.getJSONArray("umrohPackages");
        if (req.optString("confirm").equals("0")) {
            JSONArray result = new JSONArray();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject each = packages.getJSONObject(i);
                result.put(new JSONObject().put("id", each.getString("id"))
                        .put("img", store.base() + "/img/umroh_" + each.getString("id").toLowerCase() + ".png")
                        .put("title", each.getString("title")));
            }
            return Store.reply("1", result.length() + " paket umroh").put("result", result);
        }
        if (!req.optString("confirm").equals("1")) return Store.reply("0", "Permintaan umroh tidak dikenali");
        JSONObject found = umrohPackage(store, req.optString("result_id"));
        if (found == null) return Store.reply("0", "Paket umroh tidak ditemukan").put("result", new JSONArray());
        JSONObject detail = new JSONObject(found.toString());
        detail.remove("uang_muka");
        return Store.reply("1", found.getString("title")).put("result", new JSONArray().put(detail));
    }

    /** 12344: a request to be contacted about the umroh package result_id. */
    private static JSONObject umrohInterest(JSONObject req, JSONObject user, Store store) throws JSONException {
        String name = req.optString("ch_name").trim();
        String phone = req.optString("ch_nohp").trim();
        String email = req.optString("ch_email").trim();
        if (name.isEmpty()) return Store.reply("0", "Nama lengkap harus diisi");
        if (!phone.matches("\\+?\\d{8,15}")) return Store.reply("0", "Nomor handphone tidak valid");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Store.reply("0", "Email tidak valid");
        String code = store.code("MNT");
        store.data.getJSONArray("umrohInterests").put(new JSONObject().put("kode", code).put("agen", user.getString("username"))
                .put("paket", req.optString("result_id")).put("nama", name).put("hp", phone).put("alamat", req.optString("ch_addr")).put("email", email));
        return Store.reply("1", "Terima kasih " + name + ", pendaftaran minat umroh anda (" + code
                + ") telah kami terima. Petugas kami akan menghubungi " + phone + ".");
    }

    /** 99001 confirm 2: registration for the package kodeplan; the down payment is paid from the balance. */
    private static JSONObject umrohRegister(JSONObject req, JSONObject user, Store store) throws JSONException {
        if (!req.optString("confirm").equals("2")) return Store.reply("0", "Permintaan pendaftaran umroh tidak dikenali");
        JSONObject found = umrohPackage(store, req.optString("kodeplan"));
        if (found == null) return Store.reply("0", "Paket umroh \"" + req.optString("kodeplan") + "\" tidak ditemukan");
        for (String key : new String[]{"nama", "provinsi", "kota", "alamat", "pos", "hp", "email", "sponsor"}) {
            if (req.optString(key).trim().isEmpty()) return Store.reply("0", "Data " + key + " harus diisi");
        }
        String sponsor = req.optString("sponsor").trim();
        if (store.user(sponsor) == null && memberByNumber(store, sponsor) == null) {
            return Store.reply("0", "Sponsor " + sponsor + " tidak terdaftar");
        }
        long dp = found.getLong("uang_muka");
        if (user.optLong("balance") < dp) {
            return Store.reply("0", "Saldo anda tidak mencukupi untuk uang muka " + Store.rupiah(dp) + ". Saldo: " + Store.rupiah(user.optLong("balance")));
        }
        user.put("balance", user.optLong("balance") - dp);
        String code = store.code("UMR");
        store.data.getJSONArray("umrohRegistrations").put(new JSONObject().put("kode", code).put("paket", found.getString("id"))
                .put("agen", user.getString("username")).put("nama", req.optString("nama").trim()).put("hp", req.optString("hp").trim())
                .put("sponsor", sponsor).put("uang_muka", dp));
        store.record(user, new JSONObject().put("kode", code).put("produk", "Uang muka " + found.getString("title"))
                .put("kode_produk", found.getString("id")).put("nomor", req.optString("hp").trim()).put("harga", dp));
        return Store.reply("1", "Pendaftaran umroh berhasil|Kode: " + code + "|Paket: " + found.getString("title")
                + "|Nama: " + req.optString("nama").trim() + "|Uang muka: " + Store.rupiah(dp)
                + "|Sisa saldo: " + Store.rupiah(user.optLong("balance"))).put("saldo", Store.saldo(user));
    }

    // ---- the screens nothing starts --------------------------------------------------------------

    private static final String[][] PREFIXES = {
            {"TSEL", "0811", "0812", "0813", "0821", "0822", "0823", "0851", "0852", "0853"},
            {"ISAT", "0814", "0815", "0816", "0855", "0856", "0857", "0858"},
            {"XL", "0817", "0818", "0819", "0859", "0877", "0878"}};

    /** 40001 confirm 0: the pulsa and data products of the number's operator, each with its group. */
    private static JSONObject pulsaList(JSONObject req, JSONObject user, Store store) throws JSONException {
        if (!req.optString("confirm").equals("0")) return Store.reply("0", "Permintaan produk tidak dikenali");
        if (!store.pinOk(user, req)) return Store.reply("0", "PIN salah");
        String number = msisdn(req.optString("number"));
        String operator = null;
        for (String[] prefixes : PREFIXES) {
            for (int i = 1; i < prefixes.length; i++) {
                if (number.startsWith(prefixes[i])) operator = prefixes[0];
            }
        }
        if (operator == null || number.length() < 10) return Store.reply("0", "Operator nomor " + number + " tidak dikenali");
        JSONObject shop = store.data.getJSONObject("shop");
        JSONArray products = shop.getJSONArray("products");
        JSONArray data = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String kategori = product.getString("kategori");
            if ((kategori.equals("pulsa") || kategori.equals("data")) && product.getString("operator").equals(operator)) {
                data.put(new JSONObject().put("group", shop.getJSONObject("categories").getString(kategori))
                        .put("kode", product.getString("kode")).put("svc_name", product.getString("nama"))
                        .put("ket", shop.getJSONObject("operators").getString(operator)).put("harga", String.valueOf(product.getLong("harga"))));
            }
        }
        return Store.reply("1", data.length() + " produk untuk " + number).put("data", data).put("saldo", Store.saldo(user));
    }

    /**
     * 10004: "Provinsi" lists the provinces, "Kota / Kabupaten" the regencies of id_provinsi,
     * "Kecamatan" the districts of the regency id_wilayah, each {code, name}, from the kelurahan data.
     */
    private static JSONObject address(JSONObject req, Store store) throws JSONException {
        String idKey, nameKey, parentKey, parent;
        switch (req.optString("name")) {
            case "Provinsi":
                idKey = "id_provinsi"; nameKey = "nama_provinsi"; parentKey = null; parent = null;
                break;
            case "Kota / Kabupaten":
                idKey = "id_kabupaten"; nameKey = "nama_kabupaten"; parentKey = "id_provinsi"; parent = req.optString("id_provinsi");
                break;
            case "Kecamatan":
                idKey = "id_kecamatan"; nameKey = "nama_kecamatan"; parentKey = "id_kabupaten"; parent = req.optString("id_wilayah");
                break;
            default:
                return Store.reply("0", "Jenis wilayah \"" + req.optString("name") + "\" tidak dikenal");
        }
        JSONArray all = store.data.getJSONArray("kelurahan");
        JSONArray data = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject each = all.getJSONObject(i);
            if ((parentKey == null || each.getString(parentKey).equals(parent)) && !seen.contains(each.getString(idKey))) {
                seen.add(each.getString(idKey));
                data.put(new JSONObject().put("code", each.getString(idKey)).put("name", each.getString(nameKey)));
            }
        }
        if (data.length() == 0) return Store.reply("0", req.optString("name") + " tidak ditemukan");
        return Store.reply("1", data.length() + " wilayah").put("data", data);
    }

    /**
     * /php/nik.php: area, birth date and sex read from the 16 digits of a NIK (digits 1-6 the
     * district, 7-12 the birth date, the day plus 40 for a woman); the names from the kelurahan data.
     */
    private static JSONObject nik(JSONObject req, Store store) throws JSONException {
        String nik = req.optString("nik").trim();
        if (!nik.matches("\\d{16}")) return Store.reply("0", "Nik harus 16 digit");
        JSONObject area = null;
        JSONArray all = store.data.getJSONArray("kelurahan");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id_kecamatan").equals(nik.substring(0, 6))) area = all.getJSONObject(i);
        }
        int day = Integer.parseInt(nik.substring(6, 8));
        int month = Integer.parseInt(nik.substring(8, 10));
        int year = Integer.parseInt(nik.substring(10, 12));
        boolean woman = day > 40;
        if (woman) day -= 40;
        if (area == null || day < 1 || day > 31 || month < 1 || month > 12) return Store.reply("0", "Nik " + nik + " tidak dikenali");
        year += year > Calendar.getInstance().get(Calendar.YEAR) % 100 ? 1900 : 2000;
        return Store.reply("1", "Nik ditemukan")
                .put("provinsiCode", area.getString("id_provinsi")).put("provinsiText", area.getString("nama_provinsi"))
                .put("kabupatenCode", area.getString("id_kabupaten")).put("kabupatenText", area.getString("nama_kabupaten"))
                .put("kecamatanCode", area.getString("id_kecamatan")).put("kecamatanText", area.getString("nama_kecamatan"))
                .put("tanggalLahir", year + "-" + month + "-" + day).put("jenisKelamin", woman ? "Perempuan" : "Laki-Laki");
    }

    // ---- small helpers -----------------------------------------------------------------------------

    /** Whole rupiah from text such as "100000" or "100.000"; -1 when it is not a number. */
    private static long amount(String text) {
        String digits = text.trim().replace(".", "").replace(",", "");
        return digits.matches("\\d{1,12}") ? Long.parseLong(digits) : -1;
    }

    /** "0812..." from "62812...", "+62 812-..." and the like. */
    private static String msisdn(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.startsWith("62") ? "0" + digits.substring(2) : digits;
    }
}
