/*
 * Maps the bracketed tokens "[em_1]" through "[em_75]" to drawable resource IDs and turns message
 * text into a SpannableString in which matching tokens are drawn as inline bitmaps. initFaceMap
 * must run first. It fills the insertion-ordered map and then copies its keys into faceKeys.
 * Before that call, getFaceKeys returns null and convertNormalStringToSpannableString finds
 * nothing to replace, because the map is empty. Conversion scans the text with EMOTION_URL, looks
 * each match up in the map and places an ImageSpan over that match's exact character range.
 */
package com.dalritra.android.wfx.ui.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**表情转换类
 */
public class FaceManager {


    /**
     * For emotion message
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

    private UltraMeApplicationWapper mApp;
    /**
     * A LinkedHashMap keeps insertion order, so the key list built from it runs from em_1 to em_75
     * in that order.
     */
    private Map<String, Integer> mFaceMap = new LinkedHashMap<>();
    /**
     * Stays null until initFaceMap runs.
     */
    private ArrayList<String> faceKeys;

    public FaceManager(UltraMeApplicationWapper app){
        mApp = app;
    }

    /**
     * Returns the live map rather than a copy, so a caller that changes it also changes which
     * tokens are converted.
     */
    public Map<String, Integer> getFaceMap() {
        return mFaceMap;
    }
    public ArrayList<String> getFaceKeys()
    {
        return faceKeys;
    }

    /**
     * Running this more than once is harmless: put overwrites the same 75 keys, and faceKeys is
     * rebuilt from scratch without duplicates.
     */
    public void initFaceMap() {
        mFaceMap.put("[em_1]", R.drawable.em_1);
        mFaceMap.put("[em_2]", R.drawable.em_2);
        mFaceMap.put("[em_3]", R.drawable.em_3);
        mFaceMap.put("[em_4]", R.drawable.em_4);
        mFaceMap.put("[em_5]", R.drawable.em_5);
        mFaceMap.put("[em_6]", R.drawable.em_6);
        mFaceMap.put("[em_7]", R.drawable.em_7);
        mFaceMap.put("[em_8]", R.drawable.em_8);
        mFaceMap.put("[em_9]", R.drawable.em_9);
        mFaceMap.put("[em_10]", R.drawable.em_10);
        mFaceMap.put("[em_11]", R.drawable.em_11);
        mFaceMap.put("[em_12]", R.drawable.em_12);
        mFaceMap.put("[em_13]", R.drawable.em_13);
        mFaceMap.put("[em_14]", R.drawable.em_14);
        mFaceMap.put("[em_15]", R.drawable.em_15);
        mFaceMap.put("[em_16]", R.drawable.em_16);
        mFaceMap.put("[em_17]", R.drawable.em_17);
        mFaceMap.put("[em_18]", R.drawable.em_18);
        mFaceMap.put("[em_19]", R.drawable.em_19);
        mFaceMap.put("[em_20]", R.drawable.em_20);
        mFaceMap.put("[em_21]", R.drawable.em_21);
        mFaceMap.put("[em_22]", R.drawable.em_22);
        mFaceMap.put("[em_23]", R.drawable.em_23);
        mFaceMap.put("[em_24]", R.drawable.em_24);
        mFaceMap.put("[em_25]", R.drawable.em_25);
        mFaceMap.put("[em_26]", R.drawable.em_26);
        mFaceMap.put("[em_27]", R.drawable.em_27);
        mFaceMap.put("[em_28]", R.drawable.em_28);
        mFaceMap.put("[em_29]", R.drawable.em_29);
        mFaceMap.put("[em_30]", R.drawable.em_30);
        mFaceMap.put("[em_31]", R.drawable.em_31);
        mFaceMap.put("[em_32]", R.drawable.em_32);
        mFaceMap.put("[em_33]", R.drawable.em_33);
        mFaceMap.put("[em_34]", R.drawable.em_34);
        mFaceMap.put("[em_35]", R.drawable.em_35);
        mFaceMap.put("[em_36]", R.drawable.em_36);
        mFaceMap.put("[em_37]", R.drawable.em_37);
        mFaceMap.put("[em_38]", R.drawable.em_38);
        mFaceMap.put("[em_39]", R.drawable.em_39);
        mFaceMap.put("[em_40]", R.drawable.em_40);
        mFaceMap.put("[em_41]", R.drawable.em_41);
        mFaceMap.put("[em_42]", R.drawable.em_42);
        mFaceMap.put("[em_43]", R.drawable.em_43);
        mFaceMap.put("[em_44]", R.drawable.em_44);
        mFaceMap.put("[em_45]", R.drawable.em_45);
        mFaceMap.put("[em_46]", R.drawable.em_46);
        mFaceMap.put("[em_47]", R.drawable.em_47);
        mFaceMap.put("[em_48]", R.drawable.em_48);
        mFaceMap.put("[em_49]", R.drawable.em_49);
        mFaceMap.put("[em_50]", R.drawable.em_50);
        mFaceMap.put("[em_51]", R.drawable.em_51);
        mFaceMap.put("[em_52]", R.drawable.em_52);
        mFaceMap.put("[em_53]", R.drawable.em_53);
        mFaceMap.put("[em_54]", R.drawable.em_54);
        mFaceMap.put("[em_55]", R.drawable.em_55);
        mFaceMap.put("[em_56]", R.drawable.em_56);
        mFaceMap.put("[em_57]", R.drawable.em_57);
        mFaceMap.put("[em_58]", R.drawable.em_58);
        mFaceMap.put("[em_59]", R.drawable.em_59);
        mFaceMap.put("[em_60]", R.drawable.em_60);
        mFaceMap.put("[em_61]", R.drawable.em_61);
        mFaceMap.put("[em_62]", R.drawable.em_62);
        mFaceMap.put("[em_63]", R.drawable.em_63);
        mFaceMap.put("[em_64]", R.drawable.em_64);
        mFaceMap.put("[em_65]", R.drawable.em_65);
        mFaceMap.put("[em_66]", R.drawable.em_66);
        mFaceMap.put("[em_67]", R.drawable.em_67);
        mFaceMap.put("[em_68]", R.drawable.em_68);
        mFaceMap.put("[em_69]", R.drawable.em_69);
        mFaceMap.put("[em_70]", R.drawable.em_70);
        mFaceMap.put("[em_71]", R.drawable.em_71);
        mFaceMap.put("[em_72]", R.drawable.em_72);
        mFaceMap.put("[em_73]", R.drawable.em_73);
        mFaceMap.put("[em_74]", R.drawable.em_74);
        mFaceMap.put("[em_75]", R.drawable.em_75);

        // Takes a snapshot of the keys after all puts. Entries added to the map later do not
        // appear in faceKeys until this method runs again.
        Set<String> keySet = getFaceMap().keySet();
        faceKeys = new ArrayList<>();
        faceKeys.addAll(keySet);
    }

    /**
     * 当有表情时，string转spannableString
     * @param mContext
     * @param msg 原始文本
     * @return 当有表情时，string转spannableString
     */
    public SpannableString convertNormalStringToSpannableString(Context mContext, String msg) {
        // When the whole message is bracketed, one space is appended, so the result is one
        // character longer than msg. For example, "[em_3]" (6 chars) becomes "[em_3] " (7 chars).
        // A null msg throws at startsWith.
        String hackTxt;
        if (msg.startsWith("[") && msg.endsWith("]")) {
            hackTxt = msg + " ";
        } else {
            hackTxt = msg;
        }

        SpannableString value = SpannableString.valueOf(hackTxt);

        // The pattern matches "[" followed by the shortest run of non-whitespace and then "]". So
        // "[em_1][em_2]" yields two matches, while "[a b]" yields none.
        Matcher localMatcher = EMOTION_URL.matcher(value);
        while (localMatcher.find()){
            String str2 = localMatcher.group(0);
            int k = localMatcher.start();
            int m = localMatcher.end();
            // Only matches shorter than 8 characters, brackets included, are looked up. "[em_75]"
            // is 7 and passes, while "[em_100]" is 8 and is skipped. Every key in the map has at
            // most 7 characters.
            if (m-k < 8){
                if (getFaceMap().containsKey(str2)) {
                    int face = getFaceMap().get(str2);
                    // A new bitmap is decoded for every occurrence. If decoding returns null, the
                    // token is left as plain text.
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), face);
                    if (bitmap != null) {
                        ImageSpan span = new ImageSpan(mContext, bitmap,ImageSpan.ALIGN_BASELINE);
                        // EXCLUSIVE_EXCLUSIVE ties the span to exactly the characters from start
                        // to end of the match.
                        value.setSpan(span, k, m, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return value;
    }

}
