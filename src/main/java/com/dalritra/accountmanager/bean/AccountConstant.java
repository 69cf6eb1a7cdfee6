/*
 * Shared static configuration for the account manager screens. It holds endpoint URLs built by
 * appending paths to one base address, integer codes for four management modules, and selection
 * lists for nodes and device types. It also keeps mutable process-wide fields for the current
 * module and user, which have no synchronization. Before anything assigns them, these fields read
 * as -1, null and false.
 */
package com.dalritra.accountmanager.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountConstant {
    public static final String BASE_URL = "http://inms-server.example:55001/ultra-java-inms/";
    public static final String GET_ACCOUNTLIST = BASE_URL+"AccountManager/getAccountmanagerList";//数据库账户管理---查询
    public static final String GET_HOSTLIST = BASE_URL+"Hostaccount/getHostaccountList";//主机账户管理---查询
    public static final String ADD_ACCOUNT = BASE_URL+"AccountManager/addAccountmanager";//数据库账户管理---添加
    public static final String ADD_HOST = BASE_URL+"Hostaccount/addHostaccount";//主机账户管理---添加
    public static final String REMOVE_ACCOUNT = BASE_URL+"AccountManager/removeAccountmanager";//数据库账户管理---删除
    public static final String REMOVE_HOST = BASE_URL+"Hostaccount/removeHostaccount";//主机账户管理---删除
    public static final String GET_USERGROUP = BASE_URL+"basicZabbix/getUserGroupByNode";//根据节点查询用户组



    /**
     * Module codes run from 0 to 3, and accountType starts at -1, outside this range, until a
     * module is chosen.
     */
    public static final int HOST_MANAGER = 0;
    public static final int ORACLE_MANAGER = 1;
    public static final int BIGDATA_MANAGER = 2;
    public static final int DATA_MANAGER = 3;

    //城市节点(CITYS第一个是全部节点，CITYS_ADD不包括)
    public static final String[] CITYS_ADD = {"北京","上海","内蒙"};
    public static final String[] CITYS = {"全部节点","北京","上海","内蒙"};

    //账户类型名称
    public static final String ACCOUNT_ORALCE= "ORACLE管理";
    public static final String ACCOUNT_BIGDATA = "大数据集群";
    public static final String ACCOUNT_DATA = "数据接入";

    public static final String[] DEVICE_TYPE = {"虚拟机","物理机"};

    /**
     * Only the reference is final: the map starts empty, can be changed by anyone, and has no
     * thread safety.
     */
    public static final Map<String, ArrayList<String>> groupItems = new HashMap<String, ArrayList<String>>();

    //判断是哪个模块
    public static int accountType = -1;
    /**
     * The current user's name and phone stay null until something assigns them.
     */
    public static String username = null;
    public static String userPhone = null;
    public static final String[] admin = {"运维团队","智能网管运维管理门户-管理员"};//这两个代表管理员才可以编辑
    public static boolean isAdmin = false;
}
