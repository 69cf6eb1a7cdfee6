/*
 * Holds either a group or one member of a group, set once through one of three constructors and
 * then only read; any field a constructor does not take stays null.
 */
package com.dalritra.android.me.im;

/**
 * 群组，或群组中的一个成员（带上成员的账号和名字）
 */
public class GroupBean {

    /** 群id */
    private String gid;
    /** 群名称 */
    private String gname;
    /** 群人数 */
    private String count;
    /** 服务器的isgroup标记 */
    private String isgroup;
    /** 创建者账号 */
    private String creator;
    /** 成员账号 */
    private String account;
    /** 成员名字 */
    private String username;

    public GroupBean(String gid, String gname) {
        this.gid = gid;
        this.gname = gname;
    }

    /**
     * A listed group: adds the member count and the server's isgroup flag, while creator, account
     * and username stay null.
     */
    public GroupBean(String gid, String gname, String count, String isgroup) {
        this(gid, gname);
        this.count = count;
        this.isgroup = isgroup;
    }

    /**
     * A member row: the group's id, name, count and creator plus the member's account and name,
     * while isgroup stays null.
     */
    public GroupBean(String gid, String gname, String count, String creator, String account, String username) {
        this(gid, gname);
        this.count = count;
        this.creator = creator;
        this.account = account;
        this.username = username;
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getCount() {
        return count;
    }

    public String getIsgroup() {
        return isgroup;
    }

    public String getCreator() {
        return creator;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }
}
