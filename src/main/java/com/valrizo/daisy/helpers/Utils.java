/*
 * Static helpers for an Android app, with no instance state. Fixed tables of endpoint type codes
 * and product sub-ids, keyed by flavor, are built once in the static initializer and read by
 * isCompatibleDevice. Converters handle tagged colour strings, version strings (compared into
 * VersionUpdate categories), escape sequences, MAC codes and times. The persistence helpers all go
 * through one private SharedPreferences file, "MyPrefsFile", and build each key by appending an
 * SSID or kit string to a fixed prefix, so a value must be read with the same prefix and suffix it
 * was saved under.
 */
package com.valrizo.daisy.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrizo.daisy.R;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Maps a flavor key to a map from an endpoint code, written as a decimal string, to the
     * product sub-ids allowed for it. The fields are final but the HashMaps stay mutable, so a put
     * at runtime changes what every later lookup sees.
     */
    static public final Map<String, Map<String, String[]>> COMPATIBLE_DEVICES_SUBID;
    /**
     * Only the first map is created inline. Each of the others is a static final and gets its
     * value exactly once in the static block below.
     */
    static public final Map<String, String[]> DAISY_COMPATIBLE_DEVICES_SUBID = new HashMap<>(),
            BIOSSUN_COMPATIBLE_DEVICES_SUBID,
            BRUSTOR_COMPATIBLE_DEVICES_SUBID,
            DURMI_COMPATIBLE_DEVICES_SUBID,
            GIBUS_COMPATIBLE_DEVICES_SUBID,
            KETTAL_COMPATIBLE_DEVICES_SUBID,
            PRATIC_COMPATIBLE_DEVICES_SUBID,
            WISE_COMPATIBLE_DEVICES_SUBID;
    /**
     * Boxed Integer arrays let Arrays.asList(...).contains compare directly against the Integer
     * endpoint passed to isCompatibleDevice.
     */
    static public final Map<String, Integer[]> COMPATIBLE_DEVICES_ID;
    // endpoint type codes supported by the daisy flavors
    static Integer[] daisy_devices = {
            16, 17, 26, 22, 23, 24, 19, 18, 21, 27,
            25, 28, 20, 31, 32, 33, 34, 43, 44,
    };

    static {
        // Keys are strings because isCompatibleDevice looks them up with endpoint.toString(); an
        // Integer key would never match.
        DAISY_COMPATIBLE_DEVICES_SUBID.put("16", new String[]{"1"});
        DAISY_COMPATIBLE_DEVICES_SUBID.put("44", new String[]{"", "1", "2", "3"});

        BIOSSUN_COMPATIBLE_DEVICES_SUBID = new HashMap<>();
        BIOSSUN_COMPATIBLE_DEVICES_SUBID.put("16", new String[]{"1"});
        BIOSSUN_COMPATIBLE_DEVICES_SUBID.put("44", new String[]{"", "1"});

        BRUSTOR_COMPATIBLE_DEVICES_SUBID = new HashMap<>();

        DURMI_COMPATIBLE_DEVICES_SUBID = new HashMap<>();
        DURMI_COMPATIBLE_DEVICES_SUBID.put("16", new String[]{"1"});
        DURMI_COMPATIBLE_DEVICES_SUBID.put("44", new String[]{"", "1", "2", "3"});

        GIBUS_COMPATIBLE_DEVICES_SUBID = new HashMap<>();
        GIBUS_COMPATIBLE_DEVICES_SUBID.put("16", new String[]{"1", "2", "3", "4", "5"});

        KETTAL_COMPATIBLE_DEVICES_SUBID = new HashMap<>();

        PRATIC_COMPATIBLE_DEVICES_SUBID = new HashMap<>();
        PRATIC_COMPATIBLE_DEVICES_SUBID.put("16", new String[]{"", "1"});

        WISE_COMPATIBLE_DEVICES_SUBID = new HashMap<>();

        COMPATIBLE_DEVICES_SUBID = new HashMap<>();
        COMPATIBLE_DEVICES_SUBID.put("daisy", DAISY_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("biossun", BIOSSUN_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("brustor", BRUSTOR_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("durmi", DURMI_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("gibus", GIBUS_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("kettal", KETTAL_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("pratic", PRATIC_COMPATIBLE_DEVICES_SUBID);
        COMPATIBLE_DEVICES_SUBID.put("wise", WISE_COMPATIBLE_DEVICES_SUBID);
        // The two keys share one inner map object, so changing the sub-ids through either key
        // changes both.
        COMPATIBLE_DEVICES_SUBID.put("daisystage", DAISY_COMPATIBLE_DEVICES_SUBID);

        COMPATIBLE_DEVICES_ID = new HashMap<>();
        COMPATIBLE_DEVICES_ID.put("daisy", daisy_devices);
        COMPATIBLE_DEVICES_ID.put("biossun", new Integer[]{
                16, 17, 26, 18, 27, 25, 31, 44});
        COMPATIBLE_DEVICES_ID.put("brustor", new Integer[]{
                17, 25, 20, 34, 45, 46});
        COMPATIBLE_DEVICES_ID.put("durmi", new Integer[]{
                16, 17, 26, 22, 23, 24, 19, 18, 21, 27,
                25, 28, 20, 31, 32, 33, 34, 43, 44,});
        COMPATIBLE_DEVICES_ID.put("gibus", new Integer[]{
                16, 17, 26, 22, 18, 21, 27, 25, 28,});
        COMPATIBLE_DEVICES_ID.put("kettal", new Integer[]{
                17, 18, 27, 25, 28});
        COMPATIBLE_DEVICES_ID.put("pratic", new Integer[]{
                16, 17, 26, 22, 23, 24, 19, 18, 21, 27,
                25, 28, 20, 31, 32, 33, 34, 43,});
        COMPATIBLE_DEVICES_ID.put("wise", new Integer[]{
                26, 28, 32, 33, 41, 34,});
        // Both keys reference the same daisy_devices array rather than a copy.
        COMPATIBLE_DEVICES_ID.put("daisystage", daisy_devices);
    }

    /**
     * Only the "daisy" tables are read, whatever flavor the app is. The endpoint must appear in
     * the code list. If that code also has a sub-id entry, product must equal one of its strings.
     * For example, endpoint 16 has {"1"}, so product "1" gives true and "2" gives false. Endpoint
     * 17 has no sub-id entry and gives true for any product. Endpoint 45 is absent and gives
     * false. A null endpoint fails the contains check, so toString is never reached.
     */
    static public Boolean isCompatibleDevice(Integer endpoint, String product) {
        // The direct-app flag bypasses both tables; isDirectApp below returns false, so the table
        // checks run.
        if (Utils.isDirectApp()) {
            return true;
        }
        if (Arrays.asList(COMPATIBLE_DEVICES_ID.get("daisy")).contains(endpoint)) {
            String[] subIds = COMPATIBLE_DEVICES_SUBID.get("daisy").get(endpoint.toString());
            if (subIds != null) {
                return Arrays.asList(subIds).contains(product);
            }
            return true;
        }
        return false;
    }

    /**
     * Result of compareVersion(param, server). BOARD_* means the second string is higher at the
     * first position that differs, APP_* means the first string is higher, and NONE means no
     * compared position differs.
     */
    static public enum VersionUpdate {
        NONE,
        BOARD_MAJOR,
        BOARD_MINOR,
        BOARD_PATCH,
        APP_MAJOR,
        APP_MINOR,
        APP_PATCH
    }

    /**
     * The contains check is evaluated only when isDirectApp is true; otherwise the input is
     * returned unchanged.
     */
    static public String replaceDaisyBox(String in){
        if(isDirectApp() && in.contains("Daisy Box")){
            return in.replace("Daisy Box", "Box");
        }
        return in;
    }

    /**
     * Decodes \xHH escapes as UTF-8 bytes and copies all other characters through. Consecutive
     * escapes are gathered in tempString and decoded together. For example, \xC3\xA9 becomes one
     * é, where decoding each byte alone would yield two replacement characters. Hex digits that
     * Integer.parseInt cannot read throw NumberFormatException.
     */
    static public String convertSpecialChars(String in){
        String tempString = "";
        String out = "";
        for(int i = 0; i < in.length(); i++){
            if(in.charAt(i)=='\\' && in.charAt(i+1)=='x'){
                tempString += in.charAt(i+2);
                tempString += in.charAt(i+3);
                // Moves i onto the second hex digit; the loop's i++ then steps past the escape.
                i+=3;
                // Flushes only at the end of the input or when the next characters do not start
                // another escape, so a multi-byte run is decoded once.
                if(i+1>=in.length() || (in.charAt(i+1)!='\\' || in.charAt(i+2)!='x')) {
                    ByteBuffer bb = ByteBuffer.allocate(tempString.length() / 2);
                    for (int j = 0; j < tempString.length(); j += 2) {
                        String s = tempString.substring(j, j + 2);
                        byte b = (byte) Integer.parseInt(s, 16);
                        bb.put(b);
                    }
                    // After the puts the position sits at the limit; rewinding to 0 lets decode
                    // read every byte.
                    bb.rewind();
                    out += Charset.forName("UTF-8").decode(bb).toString();
                    tempString = "";
                }
            } else {
                out += in.charAt(i);
            }
        }
        return out;
    }

    /**
     * Returns a localized prompt only when initialSet is true: a value prompt for command 34, a
     * colour prompt for 32, 33 and 46. Every other case returns the empty string without touching
     * context.
     */
    static public String persCommandName(Integer command, boolean initialSet, Context context){
        String res = "";
        switch(command){
            case 34:
                if(initialSet) {
                    res = context.getResources().getString(R.string.SETUP_CHOOSE_VALUE);
                }
                break;
            case 32:
                if(initialSet){
                    res = context.getResources().getString(R.string.SETUP_CHOOSE_COLOR);
                }
                break;
            case 33:
                if(initialSet){
                    res = context.getResources().getString(R.string.SETUP_CHOOSE_COLOR);
                }
                break;
            case 46:
                if(initialSet){
                    res = context.getResources().getString(R.string.SETUP_CHOOSE_COLOR);
                }
                break;
        }
        return res;
    }

    /**
     * Removes every '%' and then appends one, so "50" and "50%" both give "50%" and "5%%" gives
     * "5%".
     */
    static public String customPercShown(Integer command, String perc){
        perc = perc.replace("%", "");
        perc += "%";
        return perc;
    }

    /**
     * For commands 26, 32 and 46 this swaps "ON" and "CYCLE" and leaves any other value as is.
     * Other commands return cmd unchanged. Applying it twice gives back the original value.
     */
    static public String customGraphicCommandParam(int command, String cmd){
        switch(command){
            case 26:
                if(cmd.equals("ON")){
                    cmd = "CYCLE";
                } else {
                    if (cmd.equals("CYCLE")) {
                        cmd = "ON";
                    }
                }
                return cmd;
            case 32:
                if(cmd.equals("ON")){
                    cmd = "CYCLE";
                } else {
                    if (cmd.equals("CYCLE")) {
                        cmd = "ON";
                    }
                }
                return cmd;
            case 46:
                if(cmd.equals("ON")){
                    cmd = "CYCLE";
                } else {
                    if (cmd.equals("CYCLE")) {
                        cmd = "ON";
                    }
                }
                return cmd;
        }
        return cmd;
    }

    /**
     * Reads four fixed four-character blocks (tag letter plus three digits) in A, R, G, B order
     * and returns the numbers in that order. Example "A255R010G000B007": block A keeps "255";
     * block R skips the tag and the leading 0, then keeps "10"; block G keeps nothing and becomes
     * "0"; block B keeps "7". The result is [255, 10, 0, 7]. A block is read only when the input
     * reaches past its end, so shorter input leaves later components at 0.
     */
    static public List<Integer> fromDaisyStringToRgb(String in){
        String tempA = "", tempR = "", tempG = "", tempB = "";
        if(in.length() > 1){
            // leading zeros of each component are skipped
            boolean str = false;
            for(int i = 0; i < 4; i++){
                if(!String.valueOf(in.charAt(i)).equals("A") && (!String.valueOf(in.charAt(i)).equals("0") || str)) {
                    tempA += String.valueOf(in.charAt(i));
                    str = true;
                }
            }
            // An empty result means the block held only its tag and zeros, so the value is 0.
            tempA = tempA.equals("") ? "0" : tempA;
            if(in.length() > 7){
                str = false;
                for(int i = 4; i < 8; i++){
                    if(!String.valueOf(in.charAt(i)).equals("R") && (!String.valueOf(in.charAt(i)).equals("0") || str)) {
                        tempR += String.valueOf(in.charAt(i));
                        str = true;
                    }
                }

            }
            tempR = tempR.equals("") ? "0" : tempR;
            if(in.length() > 11){
                str = false;
                for(int i = 8; i < 12; i++){
                    if(!String.valueOf(in.charAt(i)).equals("G") && (!String.valueOf(in.charAt(i)).equals("0") || str)) {
                        tempG += String.valueOf(in.charAt(i));
                        str = true;
                    }
                }

            }
            tempG = tempG.equals("") ? "0" : tempG;
            if(in.length() > 15){
                str = false;
                for(int i = 12; i < 16; i++){
                    if(!String.valueOf(in.charAt(i)).equals("B") && (!String.valueOf(in.charAt(i)).equals("0") || str)) {
                        tempB += String.valueOf(in.charAt(i));
                        str = true;
                    }
                }
            }
        }
        // Sits outside the length check so that an input of length 0 or 1 still yields "0" here.
        tempB = tempB.equals("") ? "0" : tempB;
        List<Integer> out = new ArrayList<>();
        // The digits-only check turns an empty or non-numeric block into 0 instead of letting
        // parseInt throw.
        out.add(tempA.matches("\\d+") ? Integer.parseInt(tempA) : 0);
        out.add(tempR.matches("\\d+") ? Integer.parseInt(tempR) : 0);
        out.add(tempG.matches("\\d+") ? Integer.parseInt(tempG) : 0);
        out.add(tempB.matches("\\d+") ? Integer.parseInt(tempB) : 0);
        return out;
    }

    /**
     * Expects four values in A, R, G, B order and pads each to three digits after its tag letter.
     * For example, [255, 10, 0, 7] gives "A255R010G000B007". Values from 0 to 999 keep every block
     * four characters wide, which the fixed positions in fromDaisyStringToRgb rely on.
     */
    static public String fromRgbToDaisyString(List<Integer> in){
        String A = "";
        A += in.get(0) < 10 ? "A00" : in.get(0) < 100 ? "A0" : "A";
        A += String.valueOf(in.get(0));
        String R = "";
        R += in.get(1) < 10 ? "R00" : in.get(1) < 100 ? "R0" : "R";
        R += String.valueOf(in.get(1));
        String G = "";
        G += in.get(2) < 10 ? "G00" : in.get(2) < 100 ? "G0" : "G";
        G += String.valueOf(in.get(2));
        String B = "";
        B += in.get(3) < 10 ? "B00" : in.get(3) < 100 ? "B0" : "B";
        B += String.valueOf(in.get(3));
        return A + R + G + B;
    }

    /**
     * Only checks that the four tag letters occur somewhere in the string, in any order; digits
     * and length are not checked.
     */
    static public boolean isARGBString(String in){
        return in.contains("A") && in.contains("R") && in.contains("G") &&  in.contains("B");
    }

    /**
     * Both strings are split on dots, and a fourth component is forced to "0" so it never decides
     * the result. Positions are compared only where both strings have one, and the first
     * difference sets the category. For example, param "1.2.3" against server "1.3.0" differs at
     * index 1 with server higher, giving BOARD_MINOR. "2.0.0" against "1.9.9" gives APP_MAJOR.
     * "1.2" against "1.2.5" never compares index 2 and gives NONE.
     */
    public static VersionUpdate compareVersion(String param, String server){
        String[] paramSeq = param.split("\\.");
        String[] serverSeq = server.split("\\.");
        if(paramSeq.length > 3)
            paramSeq[3] = "0";
        if(serverSeq.length > 3)
            serverSeq[3] = "0";
        // -1 marks "no difference found"; otherwise the value is the index of the first differing
        // position.
        int appUpdate = -1;
        int boardUpdate = -1;
        for(int i = 0; i < serverSeq.length; i++){
            if(i < paramSeq.length){
                Integer a = Integer.valueOf(serverSeq[i]);
                Integer b = Integer.valueOf(paramSeq[i]);
                // Integer.compareTo returns exactly -1, 0 or 1, which the equality tests below
                // depend on.
                Integer comp = a.compareTo(b);
                if(comp == 1) {
                    boardUpdate = i;
                    break;
                }
                if(comp == -1){
                    appUpdate = i;
                    break;
                }
            }

        }
        // The loop breaks at the first difference, so at most one of the two indexes is set.
        if(boardUpdate != -1)
            switch (boardUpdate){
                case 0:
                    return Utils.VersionUpdate.BOARD_MAJOR;
                case 1:
                    return Utils.VersionUpdate.BOARD_MINOR;
                default:
                   return Utils.VersionUpdate.BOARD_PATCH;
            }
        else if(appUpdate != -1){
            switch (appUpdate){
                case 0:
                    return Utils.VersionUpdate.APP_MAJOR;
                case 1:
                    return Utils.VersionUpdate.APP_MINOR;
                default:
                    return Utils.VersionUpdate.APP_PATCH;
            }
        }
        return Utils.VersionUpdate.NONE;
    }

    /**
     * Returns -1 when param is lower, 1 when it is higher and 0 when equal. Missing trailing
     * components count as zero, so "1.2" against "1.2.0" gives 0 and "1.2" against "1.2.1" gives
     * -1. Unlike compareVersion, every position is compared, including the fourth.
     */
    public static int compareVersionClassic(String param, String server){
        String[] paramSeq = param.split("\\.");
        String[] serverSeq = server.split("\\.");
        for(int i = 0; i < paramSeq.length || i < serverSeq.length; i++){
            if(i < paramSeq.length && i < serverSeq.length) {
                if (Integer.parseInt(paramSeq[i]) < Integer.parseInt(serverSeq[i])) {
                    return -1;
                } else if (Integer.parseInt(paramSeq[i]) > Integer.parseInt(serverSeq[i])) {
                    return 1;
                }
            } else {
                if (i < paramSeq.length) {
                    if (Integer.parseInt(paramSeq[i]) != 0)
                        return 1;
                } else {
                    if (i < serverSeq.length) {
                        if (Integer.parseInt(serverSeq[i]) != 0)
                            return -1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * serverVersion goes in as param, so an APP_* result means it is higher and NONE means equal.
     * For example, "1.4.0" against "1.3.9" gives APP_MINOR, so true; "1.3.0" against "1.4" gives
     * BOARD_MINOR, so false.
     */
    public static Boolean versionIsEqualOrGreaterThan(String serverVersion, String minimumVersion){
        Utils.VersionUpdate res = Utils.compareVersion(serverVersion, minimumVersion);
        return res == Utils.VersionUpdate.APP_MAJOR || res == Utils.VersionUpdate.APP_MINOR || res == Utils.VersionUpdate.APP_PATCH || res == Utils.VersionUpdate.NONE;
    }

    /**
     * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    static public String formatTime(int secondFlags){
        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(secondFlags),
                TimeUnit.SECONDS.toMinutes(secondFlags) % 60,
                TimeUnit.SECONDS.toSeconds(secondFlags) % 60
        );
    }

    /**
     * Returns null when the key was never stored. Every preference helper uses this same file
     * name, so changing it in one place would hide values stored through the others.
     */
    public static String getSharedString(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        System.out.println("Pref get "+key);
        return value;
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background. Per the
     * Android API, a null value removes the key, which the remove* helpers rely on.
     */
    public static void saveSharedString(String key, String value, Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        System.out.println("Pref set "+key);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getSharedInt(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int value = prefs.getInt(key, 0);
        System.out.println("Pref get "+key+value);
        return value;
    }

    public static void saveSharedInt(String key, int value, Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        System.out.println("Pref set "+key+value);
    }

    /**
     * Clears the connection type, SSID mapping, password and kit stored under this SSID; the IP
     * and output count entries are kept.
     */
    static public void resetSharedPreferences(String SSID, Context context){
        removeConnectionType(SSID, context);
        removeSSID(SSID, context);
        removePwd(SSID, context);
        removeKit(SSID, context);
    }

    /**
     * Keyed by kit, not by SSID, and joined with no separator: kit "X" gives key "ipX".
     */
    static public void saveIp(String ip, String kit, Context context){
        saveSharedString("ip"+kit, ip, context);
    }

    static public void removeIp(String kit, Context context){
        saveSharedString("ip"+kit, null, context);
    }

    static public String getIp(String kit, Context context){
        return getSharedString("ip"+kit, context);
    }

    static public void saveKit(String kit, String ssid, Context context){
        saveSharedString("kit"+ssid, kit, context);
    }

    static public void removeKit(String ssid, Context context){
        saveSharedString("kit"+ssid, null, context);
    }

    static public String getKit(String ssid, Context context){
        return getSharedString("kit"+ssid, context);
    }

    static public void saveOutputCount(int outputCount, String ssid, Context context){
        saveSharedInt("outputCount"+ssid, outputCount, context);
    }

    /**
     * Stores 1 instead of removing the key, so a count reads 1 after removal but 0 when it was
     * never saved.
     */
    static public void removeOutputCount(String ssid, Context context){
        saveSharedInt("outputCount"+ssid, 1, context);
    }

    static public int getOutputCount(String ssid, Context context){
        return getSharedInt("outputCount"+ssid, context);
    }

    static public void saveConnectionType(int connectionType, String ssid, Context context){
        saveSharedInt("connectionType"+ssid, connectionType, context);
    }

    /**
     * Going through the string helper with null removes the key, so getConnectionType falls back
     * to 0 afterwards.
     */
    static public void removeConnectionType(String ssid, Context context){
        saveSharedString("connectionType"+ssid, null, context);
    }

    static public int getConnectionType(String ssid, Context context){
        return getSharedInt("connectionType"+ssid, context);
    }

    /**
     * Stores the new SSID under a key built from the previous one; getSSID(previous) returns it.
     */
    static public void saveSSID(String ssid, String beforeSsid, Context context){
        saveSharedString("SSID"+beforeSsid, ssid, context);
    }

    static public void removeSSID(String ssid, Context context){
        saveSharedString("SSID"+ssid, null, context);
    }

    /**
     * Keyed by the previous SSID in the same way as saveSSID.
     */
    static public void savePwd(String pwd, String beforeSSID, Context context){
        saveSharedString("pwd"+beforeSSID, pwd, context);
    }

    static public void removePwd(String ssid, Context context){
        saveSharedString("pwd"+ssid, null, context);
    }

    static public String getSSID(String ssid, Context context){
        return getSharedString("SSID"+ssid, context);
    }

    static public String getPwd(String ssid, Context context){
        return getSharedString("pwd"+ssid, context);
    }

    /**
     * The key is the kit value with an "updateRequestDate" prefix.
     */
    static public void saveUpdateRequestDate(Long date, String kit, Context context){
        // Stored with putLong, so it must be read with getLong as getUpdateRequestDate does; the
        // log prints the kit, not the full key.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putLong("updateRequestDate"+kit, date);
        editor.apply();
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        System.out.println("Pref set "+kit+date);
    }

    /**
     * Returns 0 when no date was saved for this kit.
     */
    static public Long getUpdateRequestDate(String kit, Context context){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        Long value = prefs.getLong("updateRequestDate"+kit, 0);
        System.out.println("Pref get "+kit+value);
        return value;
    }

    /**
     * The kit string itself is the key, with no prefix, so this entry shares the key space of
     * every prefixed key in the file.
     */
    static public void saveLastUpdateRequest(String lastUpdateKit, String kit, Context context){
        saveSharedString(kit, lastUpdateKit, context);
    }

    static public String getLastUpdateRequest(String kit, Context context){
        return getSharedString(kit, context);
    }

    static public void saveLastAppUpdateRequest(Context context, String buildVersion){
        saveSharedString("buildVersion", buildVersion, context);
    }

    static public String getLastAppUpdateRequest(Context context){
        return getSharedString("buildVersion", context);
    }

    /**
     * Records the current local time at minute precision, formatted with the device's default
     * locale.
     */
    static public void saveLastHelpShown(Context context, String kit){
        String key = "helpShown"+kit;
        Calendar calendar = Calendar.getInstance();
        String ts = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime());
        saveSharedString(key, ts, context);
    }

    /**
     * Returns the string saved by saveLastHelpShown, or null if none was saved for this kit.
     */
    static public String getLastHelpShown(Context context, String kit){
        String key = "helpShown"+kit;
        String date = getSharedString(key, context);
        return date;
    }

    /**
     * Inserts a colon after every pair of characters, then keeps the first 17. For example,
     * "A1B2C3D4E5F6" gives "A1:B2:C3:D4:E5:F6", and the cut drops the trailing colon. A code
     * shorter than 12 characters makes substring throw.
     */
    static public String fromCodeToMac(String code){
        String res = "";
        res = code.replaceAll("(.{2})", "$1:");
        res = res.substring(0, 17);
        return res;
    }

    /**
     * Only the last three characters count: "A60" gives 4 and anything else gives 1. For example,
     * "XYZA60" gives 4, and kits of three characters or fewer give 1.
     */
    static public int outputCountFromKit(String kit){
        int res = 1;
        if(kit.length() > 3) {
            String finale = kit.substring(kit.length() - 3);
            res = finale.equals("A30") ? 1 : finale.equals("A60") ? 4 : 1;
        }
        return res;
    }

    /**
     * Returns a constant false, so isCompatibleDevice and replaceDaisyBox take their table and
     * no-change paths.
     */
    static public boolean isDirectApp(){
        return false;
    }

    /**
     * Maps exactly 60, 120 and 175 to 33, 66 and 100. Any other input, such as 90, gives 0, since
     * nothing is interpolated.
     */
    public static int fromDegreesToPercBiossun(int in) {
        int res = 0;
        switch (in) {
            case 60:
                res = 33;
                break;
            case 120:
                res = 66;
                break;
            case 175:
                res = 100;
                break;
        }
        return res;
    }
}
