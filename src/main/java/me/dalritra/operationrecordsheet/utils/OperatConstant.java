/*
 * Holds process-wide mutable session fields and fixed service endpoint URLs that other code reads
 * statically.
 */
package me.dalritra.operationrecordsheet.utils;

public class OperatConstant {
    /**
     * Static and non-final, so they are shared by every caller and stay null until something
     * assigns them.
     */
    public static String userPhone = null, username = null;

    public static boolean isAdmin = false;

    /**
     * Every endpoint below is formed by appending a path to this base, so changing host or port
     * here moves all of them at once.
     */
    public static final String baseUrl = "http://inms.example:55001/ultra-java-inms/";
    public static final String allUrl = baseUrl + "Feedback/getFeedbackListByPaging";
    public static final String meUrl = baseUrl + "Feedback/getFeedbackByUsernamePaging";
    public static final String delUrl = baseUrl + "Feedback/delFeedback";
    public static final String updateUrl = baseUrl + "Feedback/resolvesatae";
    public static final String confirmUrl = baseUrl + "Feedback/confirmstate";
    // /ultra-java-inms/Feedback/getFeedByUserByPaging
    public static final String myUrl = baseUrl + "Feedback/getFeedByUserByPaging";

    /**
     * Fixed list of three role-name strings; the array is public and its elements can be
     * reassigned by any caller.
     */
    public static final String[] admin = new String[]{"集团领导","运维团队","智能网管运维管理门户-管理员"};
}
