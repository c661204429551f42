/*
 * Maps a battery percentage given as text to one of five battery-level drawables. getLockEle and
 * getLockMainEle use separate icon sets but the same thresholds. Missing, empty or non-numeric
 * input falls back to the full-battery icon, and the shared instance is created lazily behind a
 * lock.
 */
package com.veltatix.nopowerlock.utils;

import com.veltatix.nopowerlock.R;

public class ImageSelectUtil {
    private static ImageSelectUtil imageSelectUtil;

    public static ImageSelectUtil getInstance(){
        if(imageSelectUtil!=null)
            return imageSelectUtil;

        synchronized (ImageSelectUtil.class){
            if(imageSelectUtil==null){
                imageSelectUtil=new ImageSelectUtil();
            }
        }

        return imageSelectUtil;
    }

    public int getLockEle(String currentEle){
        if(currentEle==null||currentEle.isEmpty()){
            return R.mipmap.icon_ele_5;
        }
        int ele=0;
        try {
             ele = Integer.parseInt(currentEle);
        }catch (Exception e){
            e.printStackTrace();
            return R.mipmap.icon_ele_5;
        }

        // Exactly 100 gets the top icon, and anything above 100 falls into the 80-and-up band. So
        // "101" and "85" both give icon_ele_4, "40" gives icon_ele_3, and a negative value gives
        // icon_ele_1.
        if(ele==100){
            return R.mipmap.icon_ele_5;
        }else if(ele>=80){
            return R.mipmap.icon_ele_4;
        }else if(ele>=40){
            return R.mipmap.icon_ele_3;
        }else if(ele>=20){
            return R.mipmap.icon_ele_2;
        }else {
            return R.mipmap.icon_ele_1;
        }
    }

    public int getLockMainEle(String currentEle){
        if(currentEle==null||currentEle.isEmpty()){
            return R.mipmap.icon_ele_15;
        }
        int ele=0;
        try {
             ele = Integer.parseInt(currentEle);
        }catch (Exception e){
            e.printStackTrace();
            return R.mipmap.icon_ele_15;
        }

        // Same bands as getLockEle; for example "25" gives icon_ele_12 and "abc" gives
        // icon_ele_15.
        if(ele==100){
            return R.mipmap.icon_ele_15;
        }else if(ele>=80){
            return R.mipmap.icon_ele_14;
        }else if(ele>=40){
            return R.mipmap.icon_ele_13;
        }else if(ele>=20){
            return R.mipmap.icon_ele_12;
        }else {
            return R.mipmap.icon_ele_11;
        }
    }

}
