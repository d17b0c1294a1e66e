// Stand-in for the app's servers (remote centre, API server, data centre, place search): the
// state and the answers. Requests are read leniently by element name; replies have the shapes the
// app's parsers read (XmlParser, XmlParser2, ChargeSpotParser, RemoteClimateXmlParser,
// SmartGBookXmlParser, the place search's JSON).
package standin.server;

import com.sun.net.httpserver.Headers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Centre {

    /** One request as the server saw it. */
    static final class Request {
        final String host;
        final String path;
        final String query;
        final String body;
        final Headers headers;

        Request(String host, String path, String query, String body, Headers headers) {
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** One reply. */
    static final class Reply {
        int status = 200;
        String body = "";
        String contentType = "text/xml; charset=UTF-8";
        final Map<String, String> headers = new HashMap<>();
    }

    static final class User {
        String id;
        String password;
        String[] support = new String[6];
        int memos;
    }

    static final class Car {
        String owner;
        String vin;
        String carName;
        String nickname;
        String hardware;
        String vehicleType;
        boolean activated;
        String serial;
        String appKey;
        String mail;
        boolean contractEnded;
        int soc;
        double rangeKm;
        boolean plugged;
        String chargeState;
        String longLife;
        String timer;
        String timerStart;
        String chargeTime;
        boolean climateOn;
        String climateStart = "";
        String climateTime;
        String cabin;
        String blower;
        String lat;
        String lon;
        String odometer;
    }

    static final class Timer {
        String id;
        String vin;
        String completion;
        long at;
        String repetitionId = "";
    }

    static final class Trip {
        String vin;
        Calendar day;
        double fuel;
        double electric;
        int score;
        double km;
    }

    /** How long the car's climate runs once started: 10 minutes, 15 for vehicle type 2. */
    private static long runMillis(Car c) {
        return (c.vehicleType.equals("2") ? 15 : 10) * 60 * 1000L;
    }
    /** How many location memos the data centre keeps per user (102001 beyond). */
    private static final int MEMO_LIMIT = 10;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Car> cars = new LinkedHashMap<>();
    private final Map<String, String> assertions = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final Map<String, String> passports = new HashMap<>();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> stations = new ArrayList<>();
    private final List<String[]> places = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private final List<String[]> drivers = new ArrayList<>();
    private final List<Timer> timers = new ArrayList<>();
    private final List<String> memos = new ArrayList<>();
    private int nextTimer = 1;

    Centre(String seed) {
        for (String line : seed.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
            case "user":
                User u = new User();
                u.id = f[1];
                u.password = f[2];
                System.arraycopy(f, 3, u.support, 0, 6);
                users.put(u.id, u);
                break;
            case "car":
                Car c = new Car();
                c.owner = f[1];
                c.vin = f[2];
                c.carName = f[3];
                c.nickname = f[4];
                c.hardware = f[5];
                c.vehicleType = f[6];
                c.activated = f[7].equals("TRUE");
                c.serial = f[8];
                c.appKey = f[9];
                c.mail = f[10];
                c.contractEnded = f[11].equals("ended");
                c.soc = Integer.parseInt(f[12]);
                c.rangeKm = Double.parseDouble(f[13]);
                c.plugged = f[14].equals("1");
                c.lat = f[15];
                c.lon = f[16];
                c.odometer = f[17];
                c.chargeState = f[18];
                c.longLife = f[19];
                c.timer = f[20];
                c.timerStart = f[21];
                c.cabin = f[22];
                c.blower = f[23];
                c.chargeTime = c.climateTime = stamp(System.currentTimeMillis() - 3600_000L);
                cars.put(c.vin, c);
                break;
            case "station":
                stations.add(f);
                break;
            case "place":
                places.add(f);
                break;
            case "trip":
                Trip t = new Trip();
                t.vin = f[1];
                t.day = Calendar.getInstance();
                t.day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(f[2]));
                t.fuel = Double.parseDouble(f[3]);
                t.electric = Double.parseDouble(f[4]);
                t.score = Integer.parseInt(f[5]);
                t.km = Double.parseDouble(f[6]);
                trips.add(t);
                break;
            case "driver":
                drivers.add(f);
                break;
            default:
                throw new IllegalArgumentException("seed line: " + line);
            }
        }
    }

    synchronized void expireAssertions() {
        expired.addAll(assertions.keySet());
    }

    List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    synchronized Reply handle(Request r) {
        switch (r.host) {
        case "remote.service.example":
            return remoteCentre(r);
        case "api.telematics.example":
            return apiServer(r);
        case "datacentre.service.example":
            return dataCentre(r);
        case "maps.googleapis.com":
            return placeSearch(r);
        default:
            Reply no = new Reply();
            no.status = 404;
            return no;
        }
    }

    // ---------------------------------------------------------------- remote centre

    private Reply remoteCentre(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String userId = user(r.body);
        if (userId == null) {
            return xml(error("E100", "The authentication has expired."));
        }
        List<Car> own = carsOf(userId);
        switch (name) {
        case "InitDataDl":
            return xml(eml("ResInitDataDl", vehicles(own)));
        case "subscribe":
            return subscribe(own, text(r.body, "VIN"), text(r.body, "CANBTSerialNumber"));
        case "VehicleDataUp":
        case "RmtDTCSP":
        case "RmtWngSP":
        case "RmtBatterySP":
            uploads.add(r.path + "?" + r.query + " " + r.body);
            return xml(eml("Res" + name, ""));
        default:
            break;
        }
        Car car = find(own, text(r.body, "VIN"));
        if (car == null) {
            return xml(error("E251", "The vehicle is not registered to this user."));
        }
        switch (name) {
        case "unsubscribe":
            car.activated = false;
            return xml(eml("ResUnsubscribe", ""));
        case "nicknamechange":
            car.nickname = text(r.body, "Nickname");
            return xml(eml("ResNicknameChange", el("Nickname", car.nickname)));
        case "NotificationMail":
            String s = text(r.body, "Setting");
            car.mail = "TRUE".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s) ? "on" : "off";
            return xml(eml("ResNotificationMail", el("Setting", car.mail)));
        case "CommandTrans":
            return command(car, text(r.body, "Command"));
        case "datadl":
            return xml(eml("ResDataDl", latest(car)));
        default:
            Reply no = new Reply();
            no.status = 404;
            return no;
        }
    }

    private Reply subscribe(List<Car> own, String vin, String serial) {
        Car car = find(own, vin);
        for (int i = 0; car == null && serial != null && !serial.isEmpty() && i < own.size(); i++) {
            if (serial.equals(own.get(i).serial)) {
                car = own.get(i);
            }
        }
        if (car == null) {
            return xml(error("E251", "The vehicle is not registered to this user."));
        }
        if (car.contractEnded) {
            return xml(error("E703", "The contract of this vehicle has ended."));
        }
        car.activated = true;
        if (car.hardware.equals("CAN-BT") && serial != null && !serial.isEmpty()) {
            car.serial = serial;
        }
        return xml(eml("ResSubscribe", vehicles(own)));
    }

    private String vehicles(List<Car> own) {
        StringBuilder b = new StringBuilder();
        for (Car c : own) {
            b.append("<VehicleInformation>")
                    .append(el("VIN", c.vin)).append(el("CarName", c.carName))
                    .append(el("Nickname", c.nickname)).append(el("HardwareType", c.hardware))
                    .append(el("VehicleType", c.vehicleType))
                    .append(el("ActivatedFlag", c.activated ? "TRUE" : "FALSE"))
                    .append("<CANBTInformation>").append(el("CANBTSerialNumber", c.serial))
                    .append(el("ApplicationKey", c.appKey)).append("</CANBTInformation>")
                    .append("<SrvSetInfo><SrvSet type=\"NotificationMail\">").append(esc(c.mail))
                    .append("</SrvSet></SrvSetInfo>")
                    .append("</VehicleInformation>");
        }
        return b.toString();
    }

    /**
     * A command changes the car at once. The car's report is stamped with the next whole second (the
     * app takes only a report newer than the second it sent the command in); the climate's start
     * is the request's own time. Charging at once ends the wait for the charge timer.
     */
    private Reply command(Car car, String command) {
        long now = System.currentTimeMillis();
        String at = stamp((now / 1000 + 1) * 1000);
        if (command == null) {
            command = "";
        }
        switch (command) {
        case "ChargeConOn":
            car.chargeState = !car.plugged ? "0000" : car.soc >= 100 ? "0001" : "0010";
            if (car.chargeState.equals("0010")) {
                car.timer = "0000";
            }
            car.chargeTime = at;
            break;
        case "ChargeStateCheck":
            car.chargeTime = at;
            break;
        case "AirConOn":
            if (car.soc >= 10) {
                car.climateOn = true;
                car.climateStart = stamp(now);
            }
            car.climateTime = at;
            break;
        case "AirConOff":
            car.climateOn = false;
            car.climateTime = at;
            break;
        default:
            return xml(error("E200", "Unknown command."));
        }
        return xml(eml("ResCommandTrans", el("Command", command) + el("DateTime", at)));
    }

    private String latest(Car c) {
        if (c.climateOn) {
            try {
                long end = parseStamp(c.climateStart) + runMillis(c);
                if (System.currentTimeMillis() >= end) {
                    c.climateOn = false;
                    c.climateTime = stamp(end);
                }
            } catch (ParseException e) {
                c.climateOn = false;
            }
        }
        String range = String.format(Locale.US, "%.1f", c.rangeKm);
        int minutes = c.chargeState.equals("0010") ? (100 - c.soc) * 3 : 0;
        return "<ResPosition>" + el("Lat", c.lat) + el("Lon", c.lon) + el("Accuracy", "10")
                + el("DateTime", c.chargeTime) + "</ResPosition>"
                + "<ResChargeInfo>" + el("DateTime", c.chargeTime)
                + el("LongLifeMode", c.longLife)
                + "<SOCforDisplay Unit=\"%\">" + c.soc + "</SOCforDisplay>"
                + "<PlugInChargeRemainingTime Unit=\"min\">" + minutes + "</PlugInChargeRemainingTime>"
                + "<PlugInEVRange Unit=\"Km\">" + range + "</PlugInEVRange>"
                + el("PlugInInformationDisplayData", c.chargeState)
                + el("ACPowerSupplyStatus", c.plugged ? "01" : "00")
                + el("PlugConnectionStatus", c.plugged ? "1" : "0")
                + el("TimerSettingStatus", c.timer)
                + "<TimeToStart Unit=\"min\">" + minutesToStart(c) + "</TimeToStart>"
                + "<AnticipatedTimeToComplete Unit=\"min\">" + minutes + "</AnticipatedTimeToComplete>"
                + el("IGSWSignal", "0") + el("ACCSWSignal", "0") + el("HVControlMode", "0000")
                + "</ResChargeInfo>"
                + "<ResPreAcInfo>" + el("DateTime", c.climateTime)
                + el("PreAirConditioningMode", c.climateOn ? "0001" : "0000")
                + el("HVPreAirConditioningInhibitSignal", c.soc >= 10 ? "0" : "1")
                + el("BlowerStatus", c.climateOn ? c.blower : "00")
                + "<CabinTemperature Unit=\"C\">" + c.cabin + "</CabinTemperature>"
                + el("PreAirConditioningOffRequest", "0")
                + el("HighPressureBatteryRemainedAmount", String.valueOf(c.soc))
                + el("RecentlyPreAcStartTime", c.climateStart)
                + el("IGSWSignal", "0") + el("ACCSWSignal", "0")
                + "</ResPreAcInfo>"
                + "<ResDriveMonitor>" + el("DateTime", c.chargeTime)
                + "<OdometerInformation Unit=\"Km\">" + c.odometer + "</OdometerInformation>"
                + "<DriveMonitorDisplayRange Unit=\"Km\">" + range + "</DriveMonitorDisplayRange>"
                + "<EVMileage Unit=\"Km\">" + range + "</EVMileage>"
                + "<RestOfDriveRangeOnTheHighway Unit=\"Km\">" + range + "</RestOfDriveRangeOnTheHighway>"
                + "<RestOfDriveRangeInTheCity Unit=\"Km\">" + range + "</RestOfDriveRangeInTheCity>"
                + el("HVControlMode", "0")
                + "</ResDriveMonitor>";
    }

    /**
     * Minutes from the charge report's time to the next start of the car's charge timer (its local
     * hh:mm), rounded up so that the report's time plus these minutes is that start; 0 without one.
     */
    private static int minutesToStart(Car c) {
        if (c.timerStart.isEmpty()) {
            return 0;
        }
        Calendar start = Calendar.getInstance();
        try {
            start.setTimeInMillis(parseStamp(c.chargeTime));
        } catch (ParseException e) {
            return 0;
        }
        long from = start.getTimeInMillis();
        String[] hm = c.timerStart.split(":");
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (start.getTimeInMillis() <= from) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        return (int) ((start.getTimeInMillis() - from + 59999) / 60000);
    }

    // ---------------------------------------------------------------- API server

    private Reply apiServer(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String userId = user(r.body);
        if (userId == null) {
            return xml(error("E100", "The authentication has expired."));
        }
        if (name.equals("chargespot")) {
            return xml(chargeSpots(text(r.body, "Lat"), text(r.body, "Lon"), text(r.body, "Distance")));
        }
        Car car = find(carsOf(userId), text(r.body, "VIN"));
        if (car == null) {
            return xml(error("E251", "The vehicle is not registered to this user."));
        }
        switch (name) {
        case "espo":
            return xml(espo(car, r.body));
        case "PreACTimerSettings":
            return xml(timerList(car));
        case "AddPreACTimerSettings":
            return xml(addTimers(car, r.body));
        case "RemovePreACTimerSettings":
            return xml(removeTimers(car, r.body));
        default:
            Reply no = new Reply();
            no.status = 404;
            return no;
        }
    }

    private String timerList(Car car) {
        StringBuilder b = new StringBuilder();
        for (Timer t : timersOf(car)) {
            b.append(timer(t, el("RegisteredBy", "Smartphone")));
        }
        return eml("ResPreACTimerSettings", b.toString());
    }

    private static String timer(Timer t, String extra) {
        return "<PreACTimerSetting>" + el("TimerSettingID", t.id)
                + el("CompletionDateTime", t.completion) + el("RepetitionID", t.repetitionId)
                + extra + "</PreACTimerSetting>";
    }

    private List<Timer> timersOf(Car car) {
        List<Timer> list = new ArrayList<>();
        for (Timer t : timers) {
            if (t.vin.equals(car.vin)) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(a.at, b.at));
        return list;
    }

    /** Adds (or replaces) one-time or repeating timers; a clash with a kept timer is E635. */
    private String addTimers(Car car, String body) {
        List<Timer> replaced = new ArrayList<>();
        String repetition = "";
        String oneTimeId = null;
        if (has(body, "ReplaceOneTime")) {
            oneTimeId = text(body, "TimerSettingID");
        } else if (has(body, "ReplaceRepetition")) {
            String old = text(body, "OldRepetitionID");
            for (Timer t : timersOf(car)) {
                if (t.repetitionId.equals(old)) {
                    replaced.add(t);
                }
            }
        }
        if (oneTimeId != null) {
            for (Timer t : timersOf(car)) {
                if (t.id.equals(oneTimeId)) {
                    replaced.add(t);
                }
            }
            if (replaced.isEmpty()) {
                return error("E632", "The timer setting does not exist.");
            }
        }
        if (has(body, "AddRepetition") || has(body, "ReplaceRepetition")) {
            repetition = text(body, "NewRepetitionID");
        }
        List<Timer> added = new ArrayList<>();
        for (String setting : blocks(body, "PreACTimerSetting")) {
            Timer t = new Timer();
            t.vin = car.vin;
            t.completion = text(setting, "CompletionDateTime");
            t.repetitionId = repetition == null ? "" : repetition;
            try {
                t.at = parseStamp(t.completion);
            } catch (ParseException e) {
                return error("E634", "The completion time is not valid.");
            }
            added.add(t);
        }
        boolean repeatRequest = has(body, "AddRepetition") || has(body, "ReplaceRepetition");
        StringBuilder kepts = new StringBuilder();
        StringBuilder asked = new StringBuilder();
        Set<Timer> clashing = new HashSet<>();
        Set<Timer> refused = new HashSet<>();
        for (Timer kept : timersOf(car)) {
            if (replaced.contains(kept)) {
                continue;
            }
            for (Timer t : added) {
                if (Math.abs(kept.at - t.at) < runMillis(car)) {
                    if (clashing.add(kept)) {
                        kepts.append(timer(kept, ""));
                    }
                    if (refused.add(t)) {
                        Timer r = new Timer();
                        r.id = oneTimeId == null ? "" : oneTimeId;
                        r.completion = t.completion;
                        r.repetitionId = t.repetitionId;
                        asked.append(timer(r, el("ErrorCode", "E635")));
                    }
                }
            }
        }
        if (!clashing.isEmpty()) {
            String detail = "<ErrorPreACTimerSettings>"
                    + (repeatRequest ? "<ErrorRepetition>" + asked + "</ErrorRepetition>"
                            : "<ErrorOneTime>" + asked + kepts + "</ErrorOneTime>")
                    + "</ErrorPreACTimerSettings>";
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><e-ML>" + el("ErrorCode", "E635")
                    + el("ErrorStatement", "The timer setting clashes with another one.") + detail + "</e-ML>";
        }
        timers.removeAll(replaced);
        for (Timer t : added) {
            t.id = String.format("T%06d", nextTimer++);
            timers.add(t);
        }
        return timerList(car);
    }

    private String removeTimers(Car car, String body) {
        String id = has(body, "RemoveByTimerSettingID") ? text(body, "TimerSettingID") : null;
        String rep = has(body, "RemoveByRepetitionID") ? text(body, "RepetitionID") : null;
        List<Timer> gone = new ArrayList<>();
        for (Timer t : timersOf(car)) {
            if ((id != null && t.id.equals(id)) || (rep != null && t.repetitionId.equals(rep))) {
                gone.add(t);
            }
        }
        if (gone.isEmpty()) {
            return error("E632", "The timer setting does not exist.");
        }
        timers.removeAll(gone);
        return timerList(car);
    }

    /** Stations within the asked distance of the point, nearest first. */
    private String chargeSpots(String lat, String lon, String distance) {
        double la;
        double lo;
        double km;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
            km = distance == null || distance.isEmpty() ? 200 : Double.parseDouble(distance);
        } catch (RuntimeException e) {
            return error("E200", "The position is not valid.");
        }
        List<double[]> order = new ArrayList<>();
        for (int i = 0; i < stations.size(); i++) {
            String[] s = stations.get(i);
            double d = km(la, lo, Double.parseDouble(s[7]), Double.parseDouble(s[8]));
            if (d <= km) {
                order.add(new double[] {d, i});
            }
        }
        order.sort((a, b) -> Double.compare(a[0], b[0]));
        StringBuilder b = new StringBuilder();
        for (double[] o : order) {
            String[] s = stations.get((int) o[1]);
            b.append("<ChargeStation>").append(el("ID", s[1])).append(el("Name", s[2]))
                    .append(el("AddressForDisplay", s[3] + ", " + s[4]))
                    .append("<Address>").append(el("Street", s[3])).append(el("City", s[4]))
                    .append(el("State", s[5])).append(el("ZIPCode", s[6])).append("</Address>")
                    .append("<Position>").append(el("Latitude", s[7])).append(el("Longitude", s[8]))
                    .append("</Position>")
                    .append("<PositionForGuidance>").append(el("Latitude", s[7]))
                    .append(el("Longitude", s[8])).append("</PositionForGuidance>")
                    .append(el("Phone", s[11])).append(el("WebSiteURL", s[12]))
                    .append(el("LevelForDisplay", s[9])).append(el("GStationFlag", s[10]));
            String[] chargers = s[15].split(";");
            b.append(el("ChargerNumber", String.valueOf(chargers.length)));
            for (int i = 0; i < chargers.length; i++) {
                String[] c = chargers[i].split(":");
                b.append("<Charger>").append(el("ID", s[1] + "-" + (i + 1))).append(el("Level", c[0]))
                        .append(el("PlugType", c[1])).append(el("CordAvailability", c[3]))
                        .append(el("RealTimeChargingStationAvailability", c[2])).append("</Charger>");
            }
            b.append("<AdditionalInfo><DaysOfOperationAndHours>").append(el("OperationAndHours", s[13]))
                    .append(el("Price", s[14])).append("</DaysOfOperationAndHours></AdditionalInfo>")
                    .append("</ChargeStation>");
        }
        return eml("ResChargeStationInfo", b.toString());
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- eco-drive (espo)

    private String espo(Car car, String body) {
        SimpleDateFormat ask = new SimpleDateFormat("yyyy/MM");
        SimpleDateFormat month = new SimpleDateFormat("yyyy MM");
        SimpleDateFormat day = new SimpleDateFormat("yyyy MM dd");
        List<Trip> mine = new ArrayList<>();
        for (Trip t : trips) {
            if (t.vin.equals(car.vin)) {
                mine.add(t);
            }
        }
        mine.sort((a, b) -> b.day.compareTo(a.day));
        String thisMonth = month.format(new Date());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = month.format(last.getTime());
        StringBuilder b = new StringBuilder();
        b.append("<RecentData>").append(el("Nickname", car.nickname))
                .append("<TrophiesOfThisMonth>").append(trophies(car, mine, thisMonth)).append("</TrophiesOfThisMonth>")
                .append("<TrophiesOfLastMonth>").append(trophies(car, mine, lastMonth))
                .append(el("CalculatedDateTime", stamp(startOfMonth())))
                .append("</TrophiesOfLastMonth></RecentData>");
        b.append("<PreviousTripInformation>");
        if (!mine.isEmpty()) {
            Trip t = mine.get(0);
            b.append(el("LastUpdatedDateTime", stamp(t.day.getTimeInMillis())))
                    .append(unit("FuelEfficiency", "Km/L", t.fuel)).append(unit("ElectricEfficiency", "Km/kWh", t.electric))
                    .append(el("EcoDrivingScore", String.valueOf(t.score)));
        }
        b.append("</PreviousTripInformation>");
        for (String target : blocks(body, "DailyInformation")) {
            String m = monthOf(ask, month, text(target, "TargetMonth"));
            Map<String, List<Trip>> days = new LinkedHashMap<>();
            for (Trip t : mine) {
                if (month.format(t.day.getTime()).equals(m)) {
                    days.computeIfAbsent(day.format(t.day.getTime()), k -> new ArrayList<>()).add(t);
                }
            }
            for (Map.Entry<String, List<Trip>> e : days.entrySet()) {
                double[] s = sums(e.getValue());
                b.append("<DailyInformation>").append(el("TripDate", e.getKey()))
                        .append(unit("FuelEfficiency", "Km/L", s[0])).append(unit("ElectricEfficiency", "Km/kWh", s[1]))
                        .append(el("EcoDrivingScore", String.valueOf(Math.round(s[2]))))
                        .append(unit("oneday_mileage", "Km", s[3])).append("</DailyInformation>");
            }
        }
        for (String target : blocks(body, "MonthlyInformation")) {
            String m = monthOf(ask, month, text(target, "TargetMonth"));
            double[] s = sums(inMonth(mine, month, m));
            b.append("<MonthlyInformation>").append(el("TripMonth", m))
                    .append(unit("FuelEfficiency", "Km/L", s[0])).append(unit("ElectricEfficiency", "Km/kWh", s[1]))
                    .append(el("EcoDrivingScore", String.valueOf(Math.round(s[2]))))
                    .append(unit("onemonth_mileage", "Km", s[3])).append("</MonthlyInformation>");
        }
        for (String target : blocks(body, "MonthlyRanking")) {
            String type = text(target, "RankingType");
            String m = monthOf(ask, month, text(target, "TargetMonth"));
            b.append(ranking(car, type, m, month));
        }
        return eml("ResESPo", b.toString());
    }

    private static String monthOf(SimpleDateFormat ask, SimpleDateFormat month, String target) {
        try {
            return month.format(ask.parse(target));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private static List<Trip> inMonth(List<Trip> list, SimpleDateFormat month, String m) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : list) {
            if (month.format(t.day.getTime()).equals(m)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Averages of fuel, electric and score, and the summed distance. */
    private static double[] sums(List<Trip> list) {
        double[] s = new double[4];
        for (Trip t : list) {
            s[0] += t.fuel;
            s[1] += t.electric;
            s[2] += t.score;
            s[3] += t.km;
        }
        for (int i = 0; i < 3 && !list.isEmpty(); i++) {
            s[i] /= list.size();
        }
        return s;
    }

    /** A trophy's level 0..3 grows with how near the month came to its goal ("3" is earned). */
    private String trophies(Car car, List<Trip> mine, String m) {
        SimpleDateFormat month = new SimpleDateFormat("yyyy MM");
        List<Trip> list = inMonth(mine, month, m);
        double[] s = sums(list);
        int rank = rankOf(car, "EcoDrivingScore", m, month);
        return el("GreenFriend", level(s[1] / 7.5)) + el("MobileMaster", level(s[3] / 50))
                + el("RankingWarrior", level(list.isEmpty() ? 0 : 3.0 / rank))
                + el("EcoMeister", level(list.size() / 3.0)) + el("EcoStatus", level(s[2] / 70));
    }

    private static String level(double ratio) {
        return String.valueOf((int) Math.max(0, Math.min(3, Math.floor(ratio * 3))));
    }

    /** Everyone's values for a month: the seeded drivers and every car with trips then. */
    private List<Object[]> standings(String type, String m, SimpleDateFormat month) {
        int col = type.equals("EcoDrivingScore") ? 2 : type.equals("FuelEfficiency") ? 3 : 4;
        List<Object[]> all = new ArrayList<>();
        for (String[] d : drivers) {
            all.add(new Object[] {d[1], Double.parseDouble(d[col]), Double.parseDouble(d[5]), null});
        }
        for (Car c : cars.values()) {
            List<Trip> list = new ArrayList<>();
            for (Trip t : trips) {
                if (t.vin.equals(c.vin) && month.format(t.day.getTime()).equals(m)) {
                    list.add(t);
                }
            }
            if (!list.isEmpty()) {
                double[] s = sums(list);
                all.add(new Object[] {c.nickname, s[col == 2 ? 2 : col == 3 ? 0 : 1], s[3], c.vin});
            }
        }
        all.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        return all;
    }

    private int rankOf(Car car, String type, String m, SimpleDateFormat month) {
        List<Object[]> all = standings(type, m, month);
        for (int i = 0; i < all.size(); i++) {
            if (car.vin.equals(all.get(i)[3])) {
                return i + 1;
            }
        }
        return all.size() + 1;
    }

    private String ranking(Car car, String type, String m, SimpleDateFormat month) {
        String u = type.equals("EcoDrivingScore") ? "" : type.equals("FuelEfficiency") ? "Km/L" : "Km/kWh";
        List<Object[]> all = standings(type, m, month);
        StringBuilder b = new StringBuilder("<MonthlyRanking>").append(el("RankingType", type))
                .append(el("RankingMonth", m));
        for (int i = 0; i < all.size(); i++) {
            if (car.vin.equals(all.get(i)[3])) {
                Calendar prev = Calendar.getInstance();
                try {
                    prev.setTime(month.parse(m));
                } catch (ParseException e) {
                    break;
                }
                prev.add(Calendar.MONTH, -1);
                int before = rankOf(car, type, month.format(prev.getTime()), month);
                b.append(el("YourRanking", String.valueOf(i + 1)))
                        .append(unit("YourValue", u, (Double) all.get(i)[1]))
                        .append(el("YourRating", String.valueOf(100 * (all.size() - i) / all.size())))
                        .append(el("CompareWithPreviousMonth", before > i + 1 ? "UP" : before < i + 1 ? "DOWN" : "LEVEL"));
            }
        }
        for (int i = 0; i < all.size() && i < 100; i++) {
            Object[] o = all.get(i);
            b.append("<RankingDetail>").append(el("Order", String.valueOf(i + 1)))
                    .append(el("OrderForDisplay", String.valueOf(i + 1))).append(unit("Value", u, (Double) o[1]))
                    .append(el("Nickname", (String) o[0])).append(unit("onemonth_mileage", "Km", (Double) o[2]))
                    .append("</RankingDetail>");
        }
        return b.append("</MonthlyRanking>").toString();
    }

    private static String unit(String name, String unit, double value) {
        String v = String.format(Locale.US, "%.1f", value);
        return unit.isEmpty() ? el(name, String.valueOf(Math.round(value)))
                : "<" + name + " Unit=\"" + esc(unit) + "\">" + v + "</" + name + ">";
    }

    private static long startOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- data centre

    private static final Pattern ID_AUTH = Pattern.compile("ID=([^;]*);PASS=([^;]*)");

    private Reply dataCentre(Request r) {
        Matcher login = ID_AUTH.matcher(r.header("Authorization"));
        if (login.find()) {
            User u = users.get(login.group(1));
            if (u == null || !u.password.equals(login.group(2))) {
                return xml(spml("101006", "The id or the password is wrong.", ""));
            }
            String saml = "SAML-" + UUID.randomUUID();
            assertions.put(saml, u.id);
            String passport = "PP-" + UUID.randomUUID();
            passports.put(passport, u.id);
            Reply ok = xml(spml("001000", "OK", "<AUTH>" + el("SAML_ASSERTION", saml) + "</AUTH>"));
            ok.headers.put("X-Set-Passport", passport);
            return ok;
        }
        String key = r.header("X-Servicekey");
        User u = users.get(passports.getOrDefault(r.header("X-Passport"), ""));
        String id = text(r.body, "USER_ID");
        if (id != null && !id.isEmpty()) {
            User named = users.get(id);
            u = named != null && named.password.equals(text(r.body, "PASSWORD")) ? named : null;
        }
        if (u == null) {
            return xml(spml("101002", "The user is not signed in.", ""));
        }
        switch (key) {
        case "07001":
            return xml(spml("007000", "OK", support(u)));
        case "07002":
            String[] tags = {"ADRTEL_01", "ADRTEL_02", "ADRTEL_03", "ADREML_01", "ADREML_02", "ADREML_03"};
            for (int i = 0; i < 6; i++) {
                String v = text(r.body, tags[i]);
                u.support[i] = v == null ? "" : v;
            }
            return xml(spml("007000", "OK", support(u)));
        case "02003":
            if (u.memos >= MEMO_LIMIT) {
                return xml(spml("102001", "The location memo is full.", ""));
            }
            u.memos++;
            memos.add(u.id + " " + text(r.body, "TITLE") + " " + text(r.body, "LAT") + " " + text(r.body, "LON"));
            return xml(spml("002000", "OK", el("COL_NO", String.format("%03d", u.memos))));
        default:
            return xml(spml("201002", "Unknown service.", ""));
        }
    }

    private static String support(User u) {
        String[] tags = {"ADRTEL_01", "ADRTEL_02", "ADRTEL_03", "ADREML_01", "ADREML_02", "ADREML_03"};
        StringBuilder b = new StringBuilder("<SPTADR>");
        for (int i = 0; i < 6; i++) {
            b.append(el(tags[i], u.support[i]));
        }
        return b.append("</SPTADR>").toString();
    }

    private static String spml(String code, String description, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SPML><STATUS>1</STATUS><RESULT>" + el("CODE", code)
                + el("DESCRIPTION", description) + "</RESULT>" + content + "</SPML>";
    }

    // ---------------------------------------------------------------- place search

    private Reply placeSearch(Request r) {
        String query = "";
        // Only the query parameter is read here; the key and any other parameters are ignored. The
        // Places text search service instead refuses a request without a valid key and answers
        // REQUEST_DENIED.
        for (String p : r.query.split("&")) {
            if (p.startsWith("query=")) {
                query = StandInServer.urlDecode(p.substring(6)).toLowerCase(Locale.ROOT);
            }
        }
        StringBuilder b = new StringBuilder();
        for (String[] p : places) {
            String hay = (p[1] + " " + p[2]).toLowerCase(Locale.ROOT);
            // Here a blank or missing query matches no place, so the reply is ZERO_RESULTS; the
            // Places service answers such a request with INVALID_REQUEST. Otherwise a place
            // matches only if every word of the query occurs in its name plus address, compared in
            // lower case. The service instead ranks places by relevance and can return places that
            // do not contain every word.
            boolean all = !query.isBlank();
            for (String word : query.split("\\s+")) {
                all &= word.isEmpty() || hay.contains(word);
            }
            if (all) {
                // Each result here carries only name, formatted_address and geometry.location,
                // while the service's results also carry fields such as place_id.
                b.append(b.length() == 0 ? "" : ",").append("{\"name\":\"").append(json(p[1]))
                        .append("\",\"formatted_address\":\"").append(json(p[2]))
                        .append("\",\"geometry\":{\"location\":{\"lat\":").append(p[3])
                        .append(",\"lng\":").append(p[4]).append("}}}");
            }
        }
        Reply reply = new Reply();
        reply.contentType = "application/json; charset=UTF-8";
        // Every match goes into this one reply, with no html_attributions or next_page_token. The
        // service instead hands out its results in pages of at most twenty.
        reply.body = "{\"results\":[" + b + "],\"status\":\"" + (b.length() == 0 ? "ZERO_RESULTS" : "OK") + "\"}";
        return reply;
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // ---------------------------------------------------------------- helpers

    /** The signed-in user of an e-ML request (its Auth assertion), or null (E100). */
    private String user(String body) {
        String saml = text(body, "Auth");
        if (saml == null || expired.contains(saml)) {
            return null;
        }
        return assertions.get(saml);
    }

    private List<Car> carsOf(String userId) {
        List<Car> list = new ArrayList<>();
        for (Car c : cars.values()) {
            if (c.owner.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    private static Car find(List<Car> own, String vin) {
        for (Car c : own) {
            if (c.vin.equals(vin)) {
                return c;
            }
        }
        return null;
    }

    private static Reply xml(String body) {
        Reply r = new Reply();
        r.body = body;
        return r;
    }

    private static String eml(String name, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><e-ML><" + name + ">" + content + "</" + name + "></e-ML>";
    }

    private static String error(String code, String statement) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><e-ML>" + el("ErrorCode", code)
                + el("ErrorStatement", statement) + "</e-ML>";
    }

    static String el(String name, String value) {
        return "<" + name + ">" + esc(value == null ? "" : value) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unesc(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /** Whether the element occurs (also as an empty element). */
    static boolean has(String xml, String tag) {
        return Pattern.compile("<" + tag + "(\\s[^>]*)?/?>").matcher(xml).find();
    }

    /** The text of the first element of that name, "" for an empty one, null when absent. */
    static String text(String xml, String tag) {
        List<String> b = blocks(xml, tag);
        if (!b.isEmpty()) {
            return unesc(b.get(0));
        }
        return has(xml, tag) ? "" : null;
    }

    /** The contents of every element of that name (not nested in one another). */
    static List<String> blocks(String xml, String tag) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?(/>|>(.*?)</" + tag + ">)", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            out.add(m.group(3) == null ? "" : m.group(3));
        }
        return out;
    }

    private static SimpleDateFormat tsc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy MM dd 'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** A time in the centre's form, UTC, e.g. "2012 11 01 T13:10:35". */
    static String stamp(long millis) {
        return tsc().format(new Date(millis));
    }

    static long parseStamp(String s) throws ParseException {
        if (s == null) {
            throw new ParseException("no time", 0);
        }
        return tsc().parse(s).getTime();
    }
}
