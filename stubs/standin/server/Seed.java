// Stand-in for the app's servers: the seed data StandInServer starts from and reset() returns to.
// Users sign in with these ids and passwords (LoginActivity: id printable ASCII, password letters
// and digits). Fields are split on '|'.
package standin.server;

final class Seed {

    private Seed() {
    }

    static final String TEXT = """
        # user|id|password|support phones 1-3|support mails 1-3
        user|dcm@users.example|dcm1234|0312345678|||owner@mail.example|||
        user|canbt@users.example|canbt1234|0398765432|||canbt@mail.example|||
        user|new@users.example|new1234||||||
        user|ended@users.example|ended1234||||||
        user|newbt@users.example|newbt1234||||||
        user|twocars@users.example|twocars1234||||||
        user|unplugged@users.example|unplugged1234||||||
        # car|owner id|VIN|car name|nickname|hardware DCM or CAN-BT|vehicle type|activated TRUE/FALSE|
        #   adapter serial|application key|notification mail on/off|contract active/ended|
        #   SOC %|EV range km|plugged 1/0|latitude|longitude|odometer km|
        #   charge code (PlugInInformationDisplayData, as ChargeControl reads it: 0000 nothing to say,
        #   0001 complete, 0010 charging, 0111 waiting for the charge timer)|long-life mode 00/01|
        #   charge timer (TimerSettingStatus: 0000 off, 0011 on)|the timer's start, local hh:mm|
        #   cabin temperature C|blower type while the climate runs (BlowerStatus: 01 cools, 10 both
        #   ways, 11 warms, as extendTr.xml spreads the gauge)
        car|dcm@users.example|EVPHV000000000001|Plug-in Hybrid|My Car|DCM|1|TRUE|||on|active|60|15.5|1|35.6812|139.7671|12345|0000|00|0000||31|01
        car|canbt@users.example|EVPHV000000000002|Plug-in Hybrid|Blue Car|CAN-BT|1|TRUE|CB0000000002|3A7F0C21B94E5D6877A1C3E5F7092B4D|off|active|40|9.0|0|35.4437|139.6380|54321|0000|01|0000||18|10
        car|new@users.example|EVPHV000000000003|Plug-in Hybrid||DCM|1|FALSE|||off|active|80|20.0|1|34.6937|135.5023|100|0111|00|0011|23:30|24|10
        car|ended@users.example|EVPHV000000000004|Plug-in Hybrid||DCM|1|FALSE|||off|ended|50|12.0|0|35.0116|135.7681|2000|0000|00|0000||20|00
        car|newbt@users.example|EVPHV000000000005|Plug-in Hybrid||CAN-BT|1|FALSE|CB0000000005|3A7F0C21B94E5D6877A1C3E5F7092B4D|off|active|70|17.5|0|35.1815|136.9066|800|0000|00|0000||22|00
        car|twocars@users.example|EVPHV000000000006|Plug-in Hybrid||DCM|1|FALSE|||off|active|55|13.0|0|35.6895|139.6917|300|0000|00|0000||26|01
        car|twocars@users.example|EVPHV000000000007|Plug-in Hybrid||DCM|1|FALSE|||off|active|65|16.0|0|35.6895|139.6917|400|0000|00|0000||15|11
        car|unplugged@users.example|EVPHV000000000008|Plug-in Hybrid|Away Car|DCM|1|TRUE|||off|active|45|11.0|0|35.6812|139.7671|700|0000|00|0000||6|11
        # station|id|name|street|city|state|zip|lat|lon|level for display 1 normal, 2 high|G-station ON/OFF|
        #   phone|web|hours|price|chargers separated by ';': level:plug:availability (Empty, Full,
        #   NoService):cord ON/OFF (CordAvailability, counted "with cord" in the station detail)
        station|ST001|Central Parking Charger|1-1 Marunouchi|Chiyoda|Tokyo|100-0005|35.6800|139.7690|1|OFF|0311110001|http://station.example/st001|0:00-24:00|free|1:J1772:Empty:ON;1:J1772:Full:OFF
        station|ST002|Harbor Quick Charge|2-3 Minatomirai|Yokohama|Kanagawa|220-0012|35.4560|139.6320|2|ON|0452220002|http://station.example/st002|9:00-21:00|300 yen|3:CHAdeMO:Empty:ON;2:J1772:NoService:OFF
        station|ST003|Station Square EV|3-5 Umeda|Osaka|Osaka|530-0001|34.7025|135.4959|1|OFF|0663330003||8:00-20:00|100 yen/h|1:J1772:Full:ON
        station|ST004|Riverside Charge Point|4-7 Shijo|Kyoto|Kyoto|600-8001|35.0037|135.7681|2|OFF|0754440004||0:00-24:00|free|2:J1772:Empty:ON
        # place|name|address|lat|lon
        place|Tokyo Tower|4-2-8 Shibakoen, Minato, Tokyo|35.6586|139.7454
        place|Tokyo Station|1-9-1 Marunouchi, Chiyoda, Tokyo|35.6812|139.7671
        place|Yokohama Red Brick Warehouse|1-1 Shinko, Naka, Yokohama|35.4525|139.6425
        place|Osaka Castle|1-1 Osakajo, Chuo, Osaka|34.6873|135.5262
        place|Kyoto Station|Higashishiokoji, Shimogyo, Kyoto|34.9858|135.7588
        # trip|VIN|days ago|fuel efficiency km/L|electric efficiency km/kWh|eco score|km
        trip|EVPHV000000000001|0|31.2|8.1|78|24.0
        trip|EVPHV000000000001|1|28.4|7.6|71|18.5
        trip|EVPHV000000000001|9|30.0|7.9|74|42.0
        trip|EVPHV000000000001|35|26.5|7.1|65|55.0
        trip|EVPHV000000000001|70|24.9|6.8|60|61.0
        trip|EVPHV000000000001|130|22.0|6.2|55|30.0
        trip|EVPHV000000000002|0|20.0|7.0|69|12.0
        trip|EVPHV000000000002|40|25.0|6.5|62|33.0
        # driver|nickname|eco score|fuel efficiency|electric efficiency|km a month (other drivers in the rankings)
        driver|Green Runner|88|33.5|8.8|420
        driver|Night Cruiser|64|25.1|6.9|910
        driver|City Hopper|72|29.0|7.7|260
        """;
}
