/*
 * Maps two-digit weather condition codes to Chinese text descriptions and to drawable resource
 * ids. Both lookups use the same code strings: "00" to "31", plus "53" and "99". The description
 * table is filled once when the class loads and is only read after that. Codes outside the tables
 * get the fixed text "未知" or the resource id 0.
 */
package com.solsabex.weather;

import com.solsabex.shp.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherCodes {
    /**
     * Keys must match exactly, including the leading zero. "07" finds an entry, while "7" finds
     * nothing and gets the fallback text.
     */
    private static final Map<String, String> descriptions = new HashMap<>();

    static {
        descriptions.put("00", "晴");
        descriptions.put("01", "多云");
        descriptions.put("02", "阴");
        descriptions.put("03", "阵雨");
        descriptions.put("04", "雷阵雨");
        descriptions.put("05", "雷阵雨伴有冰雹");
        descriptions.put("06", "雨夹雪");
        descriptions.put("07", "小雨");
        descriptions.put("08", "中雨");
        descriptions.put("09", "大雨");
        descriptions.put("10", "暴雨");
        descriptions.put("11", "大暴雨");
        descriptions.put("12", "特大暴雨");
        descriptions.put("13", "阵雪");
        descriptions.put("14", "小雪");
        descriptions.put("15", "中雪");
        descriptions.put("16", "大雪");
        descriptions.put("17", "暴雪");
        descriptions.put("18", "雾");
        descriptions.put("19", "冻雨");
        descriptions.put("20", "沙尘暴");
        descriptions.put("21", "小到中雨");
        descriptions.put("22", "中到大雨");
        descriptions.put("23", "大到暴雨");
        descriptions.put("24", "暴雨到大暴雨");
        descriptions.put("25", "大暴雨到特大暴雨");
        descriptions.put("26", "小到中雪");
        descriptions.put("27", "中到大雪");
        descriptions.put("28", "大到暴雪");
        descriptions.put("29", "浮尘");
        descriptions.put("30", "扬沙");
        descriptions.put("31", "强沙尘暴");
        descriptions.put("53", "霾");
        descriptions.put("99", "无");
    }

    /**
     * A null code also ends at the fallback. HashMap.get accepts null, and because no null key is
     * ever stored it returns null here.
     */
    public static String getDescription(String code) {
        String desc = descriptions.get(code);
        return desc != null ? desc : "未知";
    }

    /**
     * Switching on a null String throws NullPointerException, so this method, unlike
     * getDescription, does not tolerate a null code.
     */
    public static int getIconResId(String code) {
        switch (code) {
            case "00": return R.drawable.d00;
            case "01": return R.drawable.d01;
            case "02": return R.drawable.d02;
            case "03": return R.drawable.d03;
            case "04": return R.drawable.d04;
            case "05": return R.drawable.d05;
            case "06": return R.drawable.d06;
            case "07": return R.drawable.d07;
            case "08": return R.drawable.d08;
            case "09": return R.drawable.d09;
            case "10": return R.drawable.d10;
            case "11": return R.drawable.d11;
            case "12": return R.drawable.d12;
            case "13": return R.drawable.d13;
            case "14": return R.drawable.d14;
            case "15": return R.drawable.d15;
            case "16": return R.drawable.d16;
            case "17": return R.drawable.d17;
            case "18": return R.drawable.d18;
            case "19": return R.drawable.d19;
            case "20": return R.drawable.d20;
            case "21": return R.drawable.d21;
            case "22": return R.drawable.d22;
            case "23": return R.drawable.d23;
            case "24": return R.drawable.d24;
            case "25": return R.drawable.d25;
            case "26": return R.drawable.d26;
            case "27": return R.drawable.d27;
            case "28": return R.drawable.d28;
            case "29": return R.drawable.d29;
            case "30": return R.drawable.d30;
            case "31": return R.drawable.d31;
            case "53": return R.drawable.d53;
            // "99" has a description but no case here, so it falls through to 0 like any unknown
            // code. Android never issues 0 as a resource id, so callers should read 0 as "no
            // icon".
            default: return 0;
        }
    }
}
