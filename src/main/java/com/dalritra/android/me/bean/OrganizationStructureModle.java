/*
 * Carries one department record: its id, parent id, name, download flag, path, head count and
 * creation time. Every value, including the flag and the count, is kept as a String exactly as
 * given, so callers must parse them themselves; the class holds data only, with a getter and
 * setter per field.
 */
package com.dalritra.android.me.bean;

public class OrganizationStructureModle {

    private String depId;
    private String parentId;
    private String departmentName;
    private String isDownLoad;
    private String depPath;
    private String depPeoplesCount;
    private String createTime;

    /**
     * Leaves all seven fields null; fill them through the setters.
     */
    public OrganizationStructureModle() {
        super();
    }

    /**
     * Arguments map to fields in declaration order, and since all are String, swapping two
     * compiles but stores them in the wrong fields.
     */
    public OrganizationStructureModle(String depId, String parentId, String departmentName, String isDownLoad, String depPath, String depPeoplesCount, String createTime) {
        this.depId = depId;
        this.parentId = parentId;
        this.departmentName = departmentName;
        this.isDownLoad = isDownLoad;
        this.depPath = depPath;
        this.depPeoplesCount = depPeoplesCount;
        this.createTime = createTime;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getIsDownLoad() {
        return isDownLoad;
    }

    /**
     * Any string is accepted; nothing checks it against a fixed set of flag values.
     */
    public void setIsDownLoad(String isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    public String getDepPath() {
        return depPath;
    }

    public void setDepPath(String depPath) {
        this.depPath = depPath;
    }

    public String getDepPeoplesCount() {
        return depPeoplesCount;
    }

    public void setDepPeoplesCount(String depPeoplesCount) {
        this.depPeoplesCount = depPeoplesCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
