/*
 * Looks up a stored record by name through DBUtils and checks its end time before returning it. A
 * record with no name, or with no usable end time, gives null. If the end time is in the past, the
 * record is deleted from the database. The in-memory copy is still returned, with its name
 * replaced by "1".
 */
package com.veltatix.nopowerlock.utils;

import android.text.TextUtils;

import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.db.DBUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SecretKeyUtils {

    private static volatile SecretKeyUtils instance;

    /**
     * One formatter serves every call. End times must match this pattern and are read in the
     * device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat;

    private SecretKeyUtils() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static SecretKeyUtils getInst() {
        if (instance == null) {
            synchronized (SecretKeyUtils.class) {
                if (instance == null) {
                    instance = new SecretKeyUtils();
                }
            }
        }
        return instance;
    }

    public DBData getSecretKey(String name) {
        DBData blueKey = DBUtils.getBlueKey(name);
        if (blueKey.getName() == null || TextUtils.isEmpty(blueKey.getName())) {
            return null;
        }

        if (blueKey.getEndTime() == null ||
                    TextUtils.isEmpty(blueKey.getEndTime()) ||
                            "null".equals(blueKey.getEndTime())) {
            return null;
        }

        long currentTimeMillis = System.currentTimeMillis();
        try {
            // A value whose start does not match the pattern throws ParseException, and the method
            // returns null.
            Date parse = simpleDateFormat.parse(blueKey.getEndTime());
            long time = parse.getTime();

            // The comparison is in epoch milliseconds, so an end time equal to now still counts as
            // unexpired.
            if (time < currentTimeMillis) {
                DBUtils.deleteBlue(name);
                blueKey.setName("1");
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return blueKey;
    }


}
