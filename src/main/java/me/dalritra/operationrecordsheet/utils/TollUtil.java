/*
 * String helpers for file-name extensions and image data-URI prefixes.
 */
package me.dalritra.operationrecordsheet.utils;

import com.dalritra.android.util.StringUtils;

public class TollUtil {

    public static String suffixName(String fileName){
        String ex = null;
        if (StringUtils.isNotBlank(fileName)){
            // Takes text after the last dot: " photo.jpg " gives "jpg"; with no dot lastIndexOf is
            // -1, so substring(0) returns the whole trimmed name.
            ex = fileName.trim().substring(fileName.trim().lastIndexOf(".") + 1);
        }
        return ex;
    }

    public static String imgsBase(String suffix){

        // For "png" this yields "data:image/png;base64,", ready for the encoded bytes to be
        // appended.
        return "data:image/"+suffix+";"+"base64,";
    }
}
