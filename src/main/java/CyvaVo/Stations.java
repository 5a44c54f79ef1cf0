package CyvaVo;

import General.Search;

public class Stations
{
    /**
     * Each entry is SID, URSI, name, latitude and longitude. Longitude is in degrees east from 0
     * to 360, so Boulder's 254.7 stands for 105.3 W. These instances are shared by all callers,
     * and their system specs are read lazily from UDD files because each SID is positive.
     */
    private static final Station[] stations = {
       new Station( 924, "AE42L", "ALICE SPRING",     -24.0,    133.8 ), // South Australia, AUSTRALIA
       new Station(  37, "AN438", "ANYANG",            37.2,    126.5 ), // Korea
       new Station( 908, "AS00Q", "ASCENSION ISLAND",  -7.95,   345.6 ), // Atlantic Ocean
       new Station(  38, "AT138", "ATHENS",            38.0,     23.5 ), // Pasarrnonas,  GREECE
       new Station( 140, "BC840", "BOULDER",           40.0,    254.7 ), // Colorado,  U.S.A.
       new Station(  89, "BJJ32", "BERMUDA",           32.4,    295.3 ), // MIDI, BERMUDA
       new Station( 938, "BV53Q", "BUNDOORA",         -37.7,    145.05), // VIC1,  AUSTRALIA
       new Station(   3, "BVJ03", "BOA VISTA",          2.8,    299.3 ), // RORAIMA  BZ,  BRAZIL
       new Station(  23, "CAJ2M", "CACHOEIRA PAULISTA",-23.2,    314.2 ), // SP,  BRAZIL
       new Station( 821, "CGK21", "CAMPO GRANDE",      -20.5,    305.0 ), //  MS,  BRAZIL
       new Station( 125, "CL424", "CHUNG-LI",           25.0,    121.2 ), // MIAOLI CT2,  TAIWAN, CHINA
       new Station(  82, "CO764", "COLLEGE AK",         64.9,    212.0 ), // Alaska,  U.S.A.
       new Station( 809, "CXM9B", "CACHIMBO",           -9.5,    305.2 ), // BRAZIL
       new Station(  49, "DB049", "DOURBES",            50.1,      4.6 ), // BELGIUM
       new Station(  98, "DS932", "DYESS AFB",          32.4,    260.2 ), // DYESS AFB, TX, U.S.A.
       new Station( 912, "DW41K", "DARWIN",            -12.5,    130.9 ), // NT1,  AUSTRALIA
       new Station(  40, "EA036", "EL ARENOSILLO",      37.1,    353.3 ), // HUELVA,  SPAIN
       new Station(  41, "EB040", "ROQUETES",           40.8,      0.3 ), // TARRAGONA,  SPAIN
       new Station(  84, "EG931", "EGLIN AFB",          30.4,    273.2 ), // EGLIN AFB, FL, U.S.A.
       new Station( 918, "EL41Q", "ELLIOTT",           -17.6,    133.5 ), // NT1 AUSTRALIA
       new Station(  83, "FF051", "FAIRFORD, UK",       51.7,    358.5 ), // FAIRFORD, UK
       new Station( 904, "FZA0M", "FORTALEZA",          -3.8,    322.0 ), // CE, BRAZIL
       new Station(  62, "GA762", "GAKONA",             62.38,   215.0 ), // Alaska, U.S.A.
       new Station( 933, "GR13L", "GRAHAMSTOWN",       -33.3,     26.5 ), // EASTERN CAPE, SOUTH AFRICA
       new Station(  53, "GSJ53", "GOOSE BAY",          53.3,    299.7 ), // NFLD/LABRADOR, CANADA
       new Station(  19, "HA419", "HAINAN",             19.4,    109.0 ), // HAINAN, CHINA
       new Station( 242, "HAJ43", "HANSCOM AFB",        42.5,    288.7 ), // HANSCOM AFB, MA, U.S.A.
       new Station( 152, "IR352", "IRKUTSK",            52.4,    104.3 ), // IRKUTSK OBL, RUSSIA
       new Station(  12, "JI91J", "JICAMARCA",         -12.0,    283.2 ), // PERU
       new Station(  55, "JR055", "JULIUSRUH",          54.6,     13.4 ), // MECKLENBURG-VORPOMMERN, GERMANY
       new Station(   9, "KJ609", "KWAJALEIN",           9.0,    167.2 ), // Pacific Ocean, KWAJALEIN
       new Station(  93, "KS759", "KING SALMON",        58.4,    203.6 ), // Alaska,  U.S.A.
       new Station(  97, "LM42B", "LEARMONTH",         -21.8,    114.1 ), // WESTERN AUSTRALIA, AUSTRALIA
       new Station( 928, "LV12P", "LOUISVALE",         -28.5,     21.2 ), // NORTH WEST, SOUTH AFRICA
       new Station(  42, "MHJ45", "MILLSTONE HILL",     42.6,    288.5 ), // MA, U.S.A.
       new Station(  18, "MU12K", "MADIMBO",           -22.39,    30.88), // SOUTH AFRICA
       new Station( 169, "NO369", "NORILSK",            69.2,     88.0 ), // KRASNOJARSK KR, RUSSIA
       new Station(  61, "NQJ61", "NARSSARSSUAQ",       61.2,    314.6 ), // GREENLAND
       new Station(  26, "OK426", "OKINAWA",            26.3,    127.8 ), // OKINAWA  OK,  JAPAN
       new Station(  91, "PA836", "PT ARGUELLO",        34.8,    239.5 ), // CA 93436, U.S.A.
       new Station(  50, "PQ052", "PRUHONICE",          50,      14.6 ), // PRAGUE, CZECH REPBLIC
       new Station(  85, "PRJ18", "RAMEY",              18.5,    292.9 ), // PUERTA RICO, U.S.A.
       new Station( 151, "PSJ5J", "PORT STANLEY",      -51.6,    302.1 ), // FALKLAND ISLANDS, U.K.
       new Station(  52, "RL052", "CHILTON",            51.5,    359.4 ), // OXFORDSHIRE, U.K.
       new Station( 142, "RO041", "ROME",               41.9,     12.5 ), // ROME, ITALY
       new Station( 903, "SAA0K", "SAO LUIS DGS-256",   -2.6,    315.8 ), // MARANHO, BRAZIL
       new Station(  67, "SMJ67", "SONDRESTROM",       66.98,    309.06), // SONDRESTROM, GREENLAND
       new Station(  96, "SN437", "OSAN AB",           37.1,     127.0 ), // OSAN AB,  KOREA
       new Station(  77, "THJ77", "QAANAAQ",           77.5,    290.6 ), // THULE AB, GREENLAND
       new Station(  36, "TO535", "KOKUBUNJI",         35.7,     139.5 ), // TOKYO,  JAPAN
       new Station(  70, "TR169", "TROMSO",            69.6,     19.2 ), // TROMS, NORWAY
       new Station( 827, "TUJ2O", "TUCUMAN",          -26.9,    294.6 ), // TUCUMAN PROV, ARGENTINA
       new Station(  88, "VT139", "SAN VITO",          40.6,     17.8 ), // ITALY
       new Station(  81, "WP937", "WALLOPS IS",        37.9,    284.5 ), // VA, U.S.A.
       new Station(  30, "WU430", "WUHAN",             30.5,    114.4 ), // WUHAN, CHINA
       new Station( 915, "WY41N", "WYNDHAM",          -15.4,    128.1 ), // WESTERN AUSTRALIA, AUSTRALIA
       new Station( 162, "YA462", "YAKUTSK",           62.0,    129.6 ), // YAKUTSK, SAKHA, RUSSIAN FEDERATION
       new Station( 167, "ZH466", "ZHIGANSK",          66.8,    123.4 )  // ZHIGANSK, SAKHA, REPUBLIC II, RUSSIA
    };

    public static Station getStation(final String ursi)
    {
        // An URSI that is not found gives an index outside the table, and that returns null.
        return getStation(getIndex(ursi));
    }

    /**
     * Any index outside 0 to length-1, including negative ones, gives null instead of throwing.
     */
    public static Station getStation(final int index)
    {
        if ((index < 0) || (index >= stations.length))
        {
            return null;
        }
        // The shared table instance is returned, not a copy.
        return stations[index];
    }

    public static String getURSI(final int index)
    {
        if ((index<0) || (index >= stations.length))
            {
                return null;
            }
        return stations[index].getUrsi();
    }

    public static int getIndex(String ursi)
    {
        // The search key is built through Station(String), so the URSI is trimmed and upper-cased
        // before matching. A null URSI throws NullPointerException.
        return Search.scanOrdered(stations, new Station(ursi));
    }

    public static String[] getComboList()
    {
        String [] comboList = new String[stations.length];
        Station station = null;
        for (int i = 0; i < stations.length; i++)
        {
            station = stations[i];
            // Each item is "URSI   NAME" with three spaces. Items follow the table order, so item
            // i matches getStation(i).
            comboList[i] = station.getUrsi() +"   "+station.getName();
        }
        return comboList;
    }


}
