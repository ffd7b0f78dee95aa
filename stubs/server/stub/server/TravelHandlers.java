// Stand-in server (not the app's real backend): flights and trains. At /server the id 270002
// (confirm 0 flight search, 1 fare check, 2 booking, 3 issue and pay) and 270099 (confirm 0 train
// schedule, 1 booking, 2 payment, 3 cancel); the lists /php/airports.php, /php/airplane.php and
// /php/station.php. Answers come from data/travel.json (daily flights and trains) and the seats
// and bookings kept in Store.data ("flightSeats", "flightBookings", "trainRequests", "trainSeats",
// "trainBookings").
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TravelHandlers {

    /** Shortest and longest wait, in minutes, between two flights that make a connection. */
    private static final int MIN_TRANSIT = 60, MAX_TRANSIT = 360;

    static JSONObject handle(JSONObject req, Store store) throws Exception {
        switch (req.optString("_path")) {
            case "/php/airports.php": return airports(req, store);
            case "/php/airplane.php": return airlines(req, store);
            case "/php/station.php": return stations(req, store);
            case "/server": break;
            default: return null;
        }
        String id = req.optString("id");
        if (!id.equals("270002") && !id.equals("270099")) return null;
        JSONObject user = store.auth(req);
        if (user == null) return Store.reply("0", "Username atau password salah");
        String confirm = req.optString("confirm");
        if (id.equals("270002")) {
            if ((confirm.equals("0") || confirm.equals("1")) && !req.optString("jenis").equals("pesawat")) {
                return Store.reply("0", "Jenis layanan tidak dikenali");
            }
            switch (confirm) {
                case "0": return flightSearch(req, store);
                case "1": return fareCheck(req, store);
                case "2": return flightBooking(req, user, store);
                case "3": return flightIssue(req, user, store);
            }
        } else {
            switch (confirm) {
                case "0": return trainSchedule(req, user, store);
                case "1": return trainBooking(req, user, store);
                case "2": return trainPayment(req, user, store);
                case "3": return trainCancel(req, user, store);
            }
        }
        return Store.reply("0", "Langkah permintaan tidak dikenali");
    }

    // ---------------------------------------------------------------- lists

    /** airports.php, service "get": every airport. */
    private static JSONObject airports(JSONObject req, Store store) throws JSONException {
        if (!req.optString("service").equals("get")) return Store.reply("0", "Layanan tidak dikenali");
        return Store.reply("1", "").put("data", store.data.getJSONArray("airports"));
    }

    /** airplane.php, service "getdata": every airline; status is read with getInt. */
    private static JSONObject airlines(JSONObject req, Store store) throws JSONException {
        if (!req.optString("service").equals("getdata")) return Store.reply("0", "Layanan tidak dikenali");
        return new JSONObject().put("status", 1).put("data", store.data.getJSONArray("airlines"));
    }

    /** station.php: stations whose code or name holds the search text; the app reads "message". */
    private static JSONObject stations(JSONObject req, Store store) throws JSONException {
        String search = req.optString("search").trim().toLowerCase(Locale.ROOT);
        if (search.isEmpty()) return Store.reply("0", "Masukan nama stasiun").put("message", "Masukan nama stasiun");
        JSONArray found = new JSONArray();
        JSONArray stations = store.data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            if (station.getString("code").toLowerCase(Locale.ROOT).contains(search)
                    || station.getString("title").toLowerCase(Locale.ROOT).contains(search)) {
                found.put(station);
            }
        }
        if (found.length() == 0) {
            String text = "Stasiun \"" + req.optString("search").trim() + "\" tidak ditemukan";
            return Store.reply("0", text).put("message", text);
        }
        return Store.reply("1", found.length() + " stasiun").put("data", found);
    }

    // ---------------------------------------------------------------- flights

    /** 270002 confirm 0: direct flights and one-stop connections of the day. */
    private static JSONObject flightSearch(JSONObject req, Store store) throws JSONException {
        String asal = req.optString("asal"), tujuan = req.optString("tujuan"), maskapai = req.optString("maskapai");
        int dewasa = req.optInt("dewasa"), anak = req.optInt("anak"), bayi = req.optInt("bayi");
        String date = date(req.optString("tanggal"));
        if (asal.isEmpty()) return Store.reply("0", "Bandara asal belum dipilih");
        if (tujuan.isEmpty()) return Store.reply("0", "Bandara tujuan belum dipilih");
        if (asal.equals(tujuan)) return Store.reply("0", "Bandara asal dan tujuan tidak boleh sama");
        if (date == null) return Store.reply("0", "Tanggal keberangkatan tidak valid");
        if (date.compareTo(today()) < 0) return Store.reply("0", "Tanggal keberangkatan " + date + " sudah lewat");
        if (dewasa < 1) return Store.reply("0", "Penumpang dewasa belum dipilih");
        if (dewasa + anak > 7) return Store.reply("0", "Dewasa & Anak maksimal 7 orang");
        if (bayi > dewasa) return Store.reply("0", "Bayi tidak boleh lebih banyak dari dewasa");

        int seated = dewasa + anak;
        JSONArray result = new JSONArray();
        int available = 0;
        JSONArray flights = store.data.getJSONArray("flights");
        for (int i = 0; i < flights.length(); i++) {
            JSONObject first = flights.getJSONObject(i);
            if (!first.getString("origin").equals(asal) || !airline(first, maskapai)) continue;
            if (first.getString("destination").equals(tujuan)) {
                JSONObject leg = leg(first, date, seated, store);
                boolean open = leg.getJSONArray("ClassObjects").length() > 0;
                result.put(leg.put("IsAvailable", String.valueOf(open)).put("IsConnecting", "false").put("TotalTransit", "0"));
                if (open) available++;
                continue;
            }
            if (first.getInt("arriveDays") != 0) continue;
            for (int k = 0; k < flights.length(); k++) {
                JSONObject second = flights.getJSONObject(k);
                if (!second.getString("origin").equals(first.getString("destination"))
                        || !second.getString("destination").equals(tujuan) || !airline(second, maskapai)) continue;
                int wait = minutes(second.getString("departTime")) - minutes(first.getString("arriveTime"));
                if (wait < MIN_TRANSIT || wait > MAX_TRANSIT) continue;
                JSONObject one = leg(first, date, seated, store), two = leg(second, date, seated, store);
                boolean open = one.getJSONArray("ClassObjects").length() > 0 && two.getJSONArray("ClassObjects").length() > 0;
                result.put(new JSONObject()
                        .put("IsAvailable", String.valueOf(open)).put("IsConnecting", "true")
                        .put("Origin", asal).put("Destination", tujuan)
                        .put("Fare", String.valueOf(Long.parseLong(one.getString("Fare")) + Long.parseLong(two.getString("Fare"))))
                        .put("DepartDate", one.getString("DepartDate")).put("DepartTime", one.getString("DepartTime"))
                        .put("ArriveDate", two.getString("ArriveDate")).put("ArriveTime", two.getString("ArriveTime"))
                        .put("TotalTransit", "1")
                        .put("ConnectingFlights", new JSONArray().put(one).put(two)));
                if (open) available++;
            }
        }
        if (result.length() == 0) {
            return Store.reply("0", "Tidak ada penerbangan " + asal + " - " + tujuan + " pada " + date);
        }
        if (available == 0) {
            return Store.reply("0", "Kursi penerbangan " + asal + " - " + tujuan + " pada " + date + " tidak cukup untuk " + seated + " penumpang");
        }
        return Store.reply("1", available + " penerbangan").put("data", new JSONArray().put(new JSONObject().put("Flights", result)));
    }

    private static boolean airline(JSONObject flight, String maskapai) throws JSONException {
        return maskapai.isEmpty() || flight.getString("airline").equals(maskapai);
    }

    /** A flight of the day as the app reads it, offering the classes with seats for the party. */
    private static JSONObject leg(JSONObject flight, String date, int seated, Store store) throws JSONException {
        String flightId = flight.getString("number").replace(" ", "") + "-" + date.replace("-", "");
        JSONArray classes = flight.getJSONArray("classes");
        JSONArray offered = new JSONArray();
        long fare = classes.getJSONObject(0).getLong("fare");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject cls = classes.getJSONObject(i);
            int left = cls.getInt("seats") - state(store, "flightSeats").optInt(flightId + "|" + cls.getString("code"));
            if (left < seated) continue;
            if (offered.length() == 0) fare = cls.getLong("fare");
            offered.put(new JSONObject().put("FlightId", flightId).put("Id", flightId + "-" + cls.getString("code"))
                    .put("Code", cls.getString("code")).put("Category", cls.getString("category"))
                    .put("Seat", String.valueOf(left)).put("Fare", String.valueOf(cls.getLong("fare")))
                    .put("Tax", String.valueOf(cls.getLong("tax"))));
        }
        return new JSONObject()
                .put("Airline", flight.getString("airline")).put("AirlineName", airlineName(flight.getString("airline"), store))
                .put("AirlineImageUrl", store.base() + "/img/airline_" + flight.getString("airline") + ".png")
                .put("Number", flight.getString("number"))
                .put("Origin", flight.getString("origin")).put("Destination", flight.getString("destination"))
                .put("Fare", String.valueOf(fare))
                .put("DepartDate", date).put("DepartTime", flight.getString("departTime"))
                .put("ArriveDate", LocalDate.parse(date).plusDays(flight.getInt("arriveDays")).toString())
                .put("ArriveTime", flight.getString("arriveTime"))
                .put("ClassObjects", offered);
    }

    private static String airlineName(String code, Store store) throws JSONException {
        JSONArray airlines = store.data.getJSONArray("airlines");
        for (int i = 0; i < airlines.length(); i++) {
            if (airlines.getJSONObject(i).getString("code").equals(code)) return airlines.getJSONObject(i).getString("title");
        }
        return code;
    }

    /** One booked leg: the flight, its class and the day, found from a FlightId and class Id. */
    private static class Leg {
        JSONObject flight, cls;
        String date, key;

        int left(Store store) throws JSONException {
            return cls.getInt("seats") - state(store, "flightSeats").optInt(key);
        }
    }

    /** The leg named by flightId ("NU101-20240601") and classId ("NU101-20240601-Y"), or null. */
    private static Leg findLeg(String flightId, String classId, Store store) throws JSONException {
        int dash = flightId.lastIndexOf('-');
        if (dash < 0 || !classId.startsWith(flightId + "-")) return null;
        String number = flightId.substring(0, dash), day = flightId.substring(dash + 1);
        if (!day.matches("\\d{8}")) return null;
        String code = classId.substring(flightId.length() + 1);
        JSONArray flights = store.data.getJSONArray("flights");
        for (int i = 0; i < flights.length(); i++) {
            JSONObject flight = flights.getJSONObject(i);
            if (!flight.getString("number").replace(" ", "").equals(number)) continue;
            JSONArray classes = flight.getJSONArray("classes");
            for (int k = 0; k < classes.length(); k++) {
                if (!classes.getJSONObject(k).getString("code").equals(code)) continue;
                Leg leg = new Leg();
                leg.flight = flight;
                leg.cls = classes.getJSONObject(k);
                leg.date = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
                leg.key = flightId + "|" + code;
                return leg;
            }
        }
        return null;
    }

    /** The legs of a fare check (fields joined with "#") or of a booking (segments); an error text in a reply. */
    private static Object legs(String[] flightIds, String[] classIds, int seated, Store store) throws JSONException {
        if (flightIds.length == 0 || flightIds[0].isEmpty() || flightIds.length != classIds.length) {
            return Store.reply("0", "Data penerbangan tidak lengkap");
        }
        List<Leg> legs = new ArrayList<>();
        for (int i = 0; i < flightIds.length; i++) {
            Leg leg = findLeg(flightIds[i], classIds[i], store);
            if (leg == null) return Store.reply("0", "Penerbangan " + flightIds[i] + " tidak ditemukan");
            if (leg.left(store) < seated) {
                return Store.reply("0", "Kursi " + leg.flight.getString("number") + " kelas " + leg.cls.getString("code")
                        + " tersisa " + leg.left(store) + ", tidak cukup untuk " + seated + " penumpang");
            }
            legs.add(leg);
        }
        return legs;
    }

    /** Price of the journey: [adult fares, child fares (75%), infant fares (10%), taxes of adults and children]. */
    private static long[] price(List<Leg> legs, int dewasa, int anak, int bayi) throws JSONException {
        long fare = 0, tax = 0;
        for (Leg leg : legs) {
            fare += leg.cls.getLong("fare");
            tax += leg.cls.getLong("tax");
        }
        return new long[]{dewasa * fare, anak * (fare * 3 / 4), bayi * (fare / 10), (dewasa + anak) * tax};
    }

    /** 270002 confirm 1: the price breakdown of the chosen flight for the party. */
    @SuppressWarnings("unchecked")
    private static JSONObject fareCheck(JSONObject req, Store store) throws JSONException {
        int dewasa = req.optInt("dewasa"), anak = req.optInt("anak"), bayi = req.optInt("bayi");
        if (dewasa < 1) return Store.reply("0", "Penumpang dewasa belum dipilih");
        Object found = legs(req.optString("flightid").split("#"), req.optString("classid").split("#"), dewasa + anak, store);
        if (found instanceof JSONObject) return (JSONObject) found;
        long[] price = price((List<Leg>) found, dewasa, anak, bayi);
        String[] texts = {"Tarif dewasa x " + dewasa, "Tarif anak x " + anak, "Tarif bayi x " + bayi, "Pajak & iuran bandara"};
        JSONArray details = new JSONArray();
        long total = 0;
        for (int i = 0; i < price.length; i++) {
            if (price[i] == 0) continue;
            details.put(new JSONObject().put("Text", texts[i]).put("Amount", String.valueOf(price[i])));
            total += price[i];
        }
        return Store.reply("1", "").put("Details", details).put("Total", String.valueOf(total));
    }

    /** 270002 confirm 2: holds the seats and records the booking, waiting for payment. */
    @SuppressWarnings("unchecked")
    private static JSONObject flightBooking(JSONObject req, JSONObject user, Store store) throws JSONException {
        int dewasa = req.optInt("dewasa"), anak = req.optInt("anak"), bayi = req.optInt("bayi");
        JSONArray segments = req.optJSONArray("segments"), passengers = req.optJSONArray("passengers");
        JSONArray contacts = req.optJSONArray("contacts");
        JSONObject contact = contacts == null ? null : contacts.optJSONObject(0);
        if (dewasa < 1 || segments == null || segments.length() == 0) return Store.reply("0", "Data penerbangan tidak lengkap");
        if (contact == null || contact.optString("firstname").isEmpty()) return Store.reply("0", "Kontak pemesan belum diisi");
        if (passengers == null || passengers.length() != dewasa + anak + bayi) return Store.reply("0", "Data penumpang tidak lengkap");
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject passenger = passengers.optJSONObject(i);
            if (passenger == null || passenger.optString("firstname").isEmpty()) {
                return Store.reply("0", "Nama penumpang ke-" + (i + 1) + " belum diisi");
            }
        }
        String[] flightIds = new String[segments.length()], classIds = new String[segments.length()];
        for (int i = 0; i < segments.length(); i++) {
            flightIds[i] = segments.getJSONObject(i).optString("flightid");
            classIds[i] = segments.getJSONObject(i).optString("classid");
        }
        Object found = legs(flightIds, classIds, dewasa + anak, store);
        if (found instanceof JSONObject) return (JSONObject) found;
        List<Leg> legs = (List<Leg>) found;

        long[] parts = price(legs, dewasa, anak, bayi);
        long price = parts[0] + parts[1] + parts[2] + parts[3];
        long markup = Math.max(0, amount(req.optString("markup_fee")));
        JSONArray details = new JSONArray();
        String route = "";
        for (Leg leg : legs) {
            JSONObject seats = state(store, "flightSeats");
            seats.put(leg.key, seats.optInt(leg.key) + dewasa + anak);
            details.put(new JSONObject().put("DepartDate", leg.date).put("DepartTime", leg.flight.getString("departTime"))
                    .put("FlightNumber", leg.flight.getString("number"))
                    .put("Origin", leg.flight.getString("origin")).put("Destination", leg.flight.getString("destination")));
            route += (route.isEmpty() ? "" : ", ") + leg.flight.getString("number") + " "
                    + leg.flight.getString("origin") + "-" + leg.flight.getString("destination");
        }
        JSONArray named = new JSONArray();
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject passenger = passengers.getJSONObject(i);
            named.put(new JSONObject().put("Title", passenger.optString("title")).put("FirstName", passenger.optString("firstname"))
                    .put("LastName", passenger.optString("lastname")).put("Type", passenger.optString("type_")));
        }
        JSONObject booking = new JSONObject()
                .put("pnrid", store.code("PNR")).put("BookingCode", store.code("PB")).put("Status", "Booked")
                .put("username", user.getString("username")).put("route", route).put("passengers", named.length())
                .put("price", price).put("markup", markup)
                .put("Contact", new JSONObject().put("Title", contact.optString("title"))
                        .put("FirstName", contact.optString("firstname")).put("LastName", contact.optString("lastname"))
                        .put("Email", contact.optString("email")).put("MobilePhone", contact.optString("mobilephone")))
                .put("Passengers", named)
                .put("Payments", new JSONArray()
                        .put(new JSONObject().put("Code", "FARE").put("Amount", String.valueOf(parts[0] + parts[1] + parts[2])))
                        .put(new JSONObject().put("Code", "TAX").put("Amount", String.valueOf(parts[3])))
                        .put(new JSONObject().put("Code", "MARKUP").put("Amount", String.valueOf(markup)))
                        .put(new JSONObject().put("Code", "TOTAL").put("Amount", String.valueOf(price + markup))))
                .put("FlightDetails", details);
        list(store, "flightBookings").put(booking);

        JSONObject reply = Store.reply("1", "Booking berhasil, kode booking " + booking.getString("BookingCode"));
        for (String key : new String[]{"pnrid", "BookingCode", "Status", "Contact", "Passengers", "Payments", "FlightDetails"}) {
            reply.put(key, booking.get(key));
        }
        return reply;
    }

    /** 270002 confirm 3: pays the booking from the balance (the mark-up is the agent's, paid by the customer). */
    private static JSONObject flightIssue(JSONObject req, JSONObject user, Store store) throws JSONException {
        JSONObject booking = null;
        JSONArray bookings = list(store, "flightBookings");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject candidate = bookings.getJSONObject(i);
            if (candidate.getString("pnrid").equals(req.optString("pnrid"))
                    && candidate.getString("BookingCode").equals(req.optString("bookingcode"))
                    && candidate.getString("username").equals(user.getString("username"))) booking = candidate;
        }
        if (booking == null) return Store.reply("0", "Booking " + req.optString("bookingcode") + " tidak ditemukan");
        String code = booking.getString("BookingCode");
        if (booking.getString("Status").equals("Issued")) return Store.reply("0", "Tiket dengan kode booking " + code + " sudah diterbitkan");
        long price = booking.getLong("price"), markup = booking.getLong("markup");
        if (user.optLong("balance") < price) {
            return Store.reply("0", "Saldo anda tidak mencukupi. Saldo: " + Store.rupiah(user.optLong("balance")));
        }
        user.put("balance", user.optLong("balance") - price);
        booking.put("Status", "Issued");
        store.record(user, new JSONObject().put("produk", "Tiket Pesawat " + booking.getString("route"))
                .put("kode_produk", "PESAWAT").put("nomor", code).put("harga", price));
        JSONObject contact = booking.getJSONObject("Contact");
        JSONObject first = booking.getJSONArray("FlightDetails").getJSONObject(0);
        String info = "TIKET PESAWAT|Kode booking: " + code + "|Status: Issued|Penerbangan: " + booking.getString("route")
                + "|Berangkat: " + first.getString("DepartDate") + " " + first.getString("DepartTime")
                + "|Pemesan: " + (contact.getString("FirstName") + " " + contact.getString("LastName")).trim()
                + "|Penumpang: " + booking.getInt("passengers") + " orang|Harga: " + Store.rupiah(price)
                + (markup > 0 ? "|Total bayar: " + Store.rupiah(price + markup) : "")
                + "|Sisa saldo: " + Store.rupiah(user.optLong("balance"));
        return Store.reply("1", info).put("saldo", Store.saldo(user));
    }

    // ---------------------------------------------------------------- trains

    /** 270099 confirm 0: the day's trains between the stations with a class that seats the adults. */
    private static JSONObject trainSchedule(JSONObject req, JSONObject user, Store store) throws JSONException {
        String asal = req.optString("asal"), tujuan = req.optString("tujuan");
        int dewasa = req.optInt("dewasa"), bayi = req.optInt("bayi");
        String date = date(req.optString("tanggal"));
        if (asal.isEmpty()) return Store.reply("0", "Stasiun asal belum dipilih");
        if (tujuan.isEmpty()) return Store.reply("0", "Stasiun tujuan belum dipilih");
        if (asal.equals(tujuan)) return Store.reply("0", "Stasiun asal dan tujuan tidak boleh sama");
        if (date == null) return Store.reply("0", "Tanggal keberangkatan tidak valid");
        if (date.compareTo(today()) < 0) return Store.reply("0", "Tanggal keberangkatan " + date + " sudah lewat");
        if (dewasa < 1) return Store.reply("0", "Penumpang dewasa belum dipilih");
        if (bayi > dewasa) return Store.reply("0", "Bayi tidak boleh lebih banyak dari dewasa");

        JSONArray result = new JSONArray();
        boolean running = false;
        JSONArray trains = store.data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            if (!train.getString("origin").equals(asal) || !train.getString("destination").equals(tujuan)) continue;
            running = true;
            JSONArray classes = new JSONArray();
            for (int k = 0; k < train.getJSONArray("class").length(); k++) {
                JSONObject cls = train.getJSONArray("class").getJSONObject(k);
                int left = cls.getInt("seats") - taken(store, train, date, cls).length();
                if (left < dewasa) continue;
                classes.put(new JSONObject().put("price_adult", String.valueOf(cls.getLong("price_adult")))
                        .put("seat", String.valueOf(left)).put("wangon", cls.getString("wangon")).put("types", cls.getString("types")));
            }
            if (classes.length() == 0) continue;
            result.put(new JSONObject().put("trainno", train.getString("trainno")).put("trainname", train.getString("trainname"))
                    .put("departtime", train.getString("departtime")).put("arrivaltime", train.getString("arrivaltime"))
                    .put("class", classes));
        }
        String route = station(asal, store) + " - " + station(tujuan, store);
        if (!running) return Store.reply("0", "Tidak ada kereta " + route);
        if (result.length() == 0) return Store.reply("0", "Kursi kereta " + route + " pada " + date + " tidak cukup untuk " + dewasa + " penumpang");

        String requestId = store.code("REQ");
        state(store, "trainRequests").put(requestId, new JSONObject().put("asal", asal).put("tujuan", tujuan)
                .put("date", date).put("dewasa", dewasa).put("bayi", bayi).put("username", user.getString("username")));
        return Store.reply("1", result.length() + " kereta").put("departdate", date).put("request_id", requestId).put("train", result);
    }

    private static String station(String code, Store store) throws JSONException {
        JSONArray stations = store.data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("code").equals(code)) return stations.getJSONObject(i).getString("title");
        }
        return code;
    }

    /** The seat numbers (0-based) taken in a class of a train on a day. */
    private static JSONArray taken(Store store, JSONObject train, String date, JSONObject cls) throws JSONException {
        String key = train.getString("trainno") + "|" + date + "|" + cls.getString("wangon");
        JSONObject seats = state(store, "trainSeats");
        if (seats.optJSONArray(key) == null) seats.put(key, new JSONArray());
        return seats.getJSONArray(key);
    }

    /** 270099 confirm 1: seats the adults of a searched train and records the booking. */
    private static JSONObject trainBooking(JSONObject req, JSONObject user, Store store) throws JSONException {
        String requestId = req.optString("request_id");
        JSONObject search = state(store, "trainRequests").optJSONObject(requestId);
        if (search == null || !search.getString("username").equals(user.getString("username"))) {
            return Store.reply("0", "Jadwal sudah tidak berlaku, silahkan cari ulang");
        }
        JSONObject train = null, cls = null;
        JSONArray trains = store.data.getJSONArray("trains");
        for (int i = 0; i < trains.length() && cls == null; i++) {
            JSONObject candidate = trains.getJSONObject(i);
            if (!candidate.getString("trainno").equals(req.optString("trainno"))
                    || !candidate.getString("origin").equals(search.getString("asal"))
                    || !candidate.getString("destination").equals(search.getString("tujuan"))) continue;
            for (int k = 0; k < candidate.getJSONArray("class").length(); k++) {
                if (candidate.getJSONArray("class").getJSONObject(k).getString("wangon").equals(req.optString("wangon"))) {
                    train = candidate;
                    cls = candidate.getJSONArray("class").getJSONObject(k);
                }
            }
        }
        if (cls == null) return Store.reply("0", "Kereta " + req.optString("trainname") + " tidak ditemukan pada jadwal ini");

        JSONObject peoples = req.optJSONObject("peoples");
        if (peoples == null || peoples.optString("order_name").trim().isEmpty()) return Store.reply("0", "Nama pemesan belum diisi");
        if (peoples.optString("order_phone").trim().isEmpty()) return Store.reply("0", "Nomor telepon pemesan belum diisi");
        JSONArray passengers = peoples.optJSONArray("passengers");
        List<JSONObject> adults = new ArrayList<>();
        int infants = 0;
        for (int i = 0; passengers != null && i < passengers.length(); i++) {
            JSONObject passenger = passengers.getJSONObject(i);
            if (passenger.optString("type").equals("infant")) {
                infants++;
                if (passenger.optString("name").trim().isEmpty()) return Store.reply("0", "Nama bayi ke-" + infants + " belum diisi");
                continue;
            }
            adults.add(passenger);
            if (passenger.optString("name").trim().isEmpty()) return Store.reply("0", "Nama penumpang ke-" + adults.size() + " belum diisi");
            if (passenger.optString("identity_number").trim().isEmpty()) {
                return Store.reply("0", "Nomor identitas penumpang ke-" + adults.size() + " belum diisi");
            }
        }
        if (adults.size() != search.getInt("dewasa") || infants != search.getInt("bayi")) {
            return Store.reply("0", "Jumlah penumpang tidak sesuai dengan pencarian");
        }

        String date = search.getString("date");
        JSONArray taken = taken(store, train, date, cls);
        int capacity = cls.getInt("seats");
        if (capacity - taken.length() < adults.size()) {
            return Store.reply("0", "Kursi " + cls.getString("wangon") + " tersisa " + (capacity - taken.length()));
        }
        JSONArray mine = new JSONArray();
        String seat = "";
        for (int number = 0; number < capacity && mine.length() < adults.size(); number++) {
            boolean used = false;
            for (int i = 0; i < taken.length(); i++) used |= taken.getInt(i) == number;
            if (used) continue;
            taken.put(number);
            // "wagon :name:row:letter"; the app shows the first and the last two parts.
            seat += cls.getString("wangon") + " :" + adults.get(mine.length()).optString("name").replace(":", " ").replace(";", " ")
                    + ":" + (number / 4 + 1) + ":" + "ABCD".charAt(number % 4) + ";";
            mine.put(number);
        }
        long total = cls.getLong("price_adult") * adults.size();
        String numcode = store.code("KA");
        list(store, "trainBookings").put(new JSONObject().put("numcode", numcode).put("request_id", requestId)
                .put("username", user.getString("username")).put("status", "Booked")
                .put("trainno", train.getString("trainno")).put("trainname", train.getString("trainname"))
                .put("wangon", cls.getString("wangon")).put("types", cls.getString("types")).put("date", date)
                .put("departtime", train.getString("departtime")).put("arrivaltime", train.getString("arrivaltime"))
                .put("route", station(train.getString("origin"), store) + " - " + station(train.getString("destination"), store))
                .put("order_name", peoples.optString("order_name").trim()).put("adult", adults.size()).put("infant", infants)
                .put("seat", seat).put("seats", mine).put("total", total));
        return Store.reply("1", "Booking berhasil, kode booking " + numcode)
                .put("seat", seat).put("numcode", numcode).put("request_id", requestId).put("book_balance", String.valueOf(total));
    }

    /** The user's train booking named by request_id and numcode, with its index, or null. */
    private static Object[] trainBookingOf(JSONObject req, JSONObject user, Store store) throws JSONException {
        JSONArray bookings = list(store, "trainBookings");
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject booking = bookings.getJSONObject(i);
            if (booking.getString("numcode").equals(req.optString("numcode"))
                    && booking.getString("request_id").equals(req.optString("request_id"))
                    && booking.getString("username").equals(user.getString("username"))) return new Object[]{booking, i};
        }
        return null;
    }

    /** 270099 confirm 2: pays the booking from the balance. */
    private static JSONObject trainPayment(JSONObject req, JSONObject user, Store store) throws JSONException {
        Object[] found = trainBookingOf(req, user, store);
        if (found == null) return Store.reply("0", "Booking " + req.optString("numcode") + " tidak ditemukan");
        JSONObject booking = (JSONObject) found[0];
        String numcode = booking.getString("numcode");
        if (booking.getString("status").equals("Lunas")) return Store.reply("0", "Tiket dengan kode booking " + numcode + " sudah dibayar");
        long total = booking.getLong("total");
        if (user.optLong("balance") < total) {
            return Store.reply("0", "Saldo anda tidak mencukupi. Saldo: " + Store.rupiah(user.optLong("balance")));
        }
        user.put("balance", user.optLong("balance") - total);
        booking.put("status", "Lunas");
        String train = booking.getString("trainname") + " (" + booking.getString("trainno") + ")";
        store.record(user, new JSONObject().put("produk", "Tiket Kereta " + train + " " + booking.getString("route"))
                .put("kode_produk", "KERETA").put("nomor", numcode).put("harga", total));
        String info = "TIKET KERETA|Kode booking: " + numcode + "|Kereta: " + train + "|Rute: " + booking.getString("route")
                + "|Berangkat: " + booking.getString("date") + " " + booking.getString("departtime").substring(0, 2) + ":"
                + booking.getString("departtime").substring(2) + "|Kelas: " + booking.getString("types") + ", " + booking.getString("wangon")
                + "|Pemesan: " + booking.getString("order_name") + "|Penumpang: " + booking.getInt("adult") + " dewasa, "
                + booking.getInt("infant") + " bayi|Harga: " + Store.rupiah(total) + "|Sisa saldo: " + Store.rupiah(user.optLong("balance"));
        return Store.reply("1", info).put("saldo", Store.saldo(user));
    }

    /** 270099 confirm 3: frees the seats of an unpaid booking and removes it. */
    private static JSONObject trainCancel(JSONObject req, JSONObject user, Store store) throws JSONException {
        Object[] found = trainBookingOf(req, user, store);
        if (found == null) return Store.reply("0", "Booking " + req.optString("numcode") + " tidak ditemukan");
        JSONObject booking = (JSONObject) found[0];
        if (booking.getString("status").equals("Lunas")) return Store.reply("0", "Tiket sudah dibayar, tidak dapat dibatalkan");
        JSONArray taken = state(store, "trainSeats").getJSONArray(booking.getString("trainno") + "|" + booking.getString("date")
                + "|" + booking.getString("wangon"));
        JSONArray mine = booking.getJSONArray("seats");
        for (int i = taken.length() - 1; i >= 0; i--) {
            for (int k = 0; k < mine.length(); k++) {
                if (taken.getInt(i) == mine.getInt(k)) {
                    taken.remove(i);
                    break;
                }
            }
        }
        list(store, "trainBookings").remove((Integer) found[1]);
        return Store.reply("1", "Booking " + booking.getString("numcode") + " dibatalkan");
    }

    // ---------------------------------------------------------------- helpers

    /** The state object under key in Store.data, made when absent. */
    private static JSONObject state(Store store, String key) throws JSONException {
        if (store.data.optJSONObject(key) == null) store.data.put(key, new JSONObject());
        return store.data.getJSONObject(key);
    }

    /** The state array under key in Store.data, made when absent. */
    private static JSONArray list(Store store, String key) throws JSONException {
        if (store.data.optJSONArray(key) == null) store.data.put(key, new JSONArray());
        return store.data.getJSONArray(key);
    }

    /** "2024-6-05" or "2024-06-05" as "2024-06-05"; null when it is no date. */
    private static String date(String text) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(text));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** "HH:mm" as minutes after midnight. */
    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /** A whole number of rupiah from text ("5000"), 0 when there is none. */
    private static long amount(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
