/*
 * Builds a request envelope by inserting a caller-supplied JSON fragment as the Body of a fixed
 * template whose Header carries constant router fields.
 */
package me.dalritra.operationrecordsheet.utils;

public class JsonUtils {
    private static final String baseJsonString = "{" +
            "\"Envelope\":{\"Header\":{\"Esb\":{\"Router\":{\"Sender\":\"00.0001.99\",\"AuthCode\":\"\",\"Version\":\"\",\"ServTestFlag\":\"\",\"Time\":\"20170413114101\",\"MsgType\":\"\",\"AuthType\":\"\",\"TransId\":\"\",\"EsbId\":\"\",\"ServCode\":\"\",\"CarryType\":\"\",\"MsgId\":\"\"}}},\"Body\":参数}" +
            "}";
    public static String getParamsjson(String params) {
        // Plain text substitution with no escaping or validation, so params must already be a
        // valid JSON value or the result is malformed.
        String json = baseJsonString.replace("参数", params);
        return json;
    }
}
