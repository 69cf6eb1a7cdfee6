/*
 * Carries one feedback record as a plain bean: every attribute is a String with a matching getter
 * and setter, plus a boolean selection flag. Implementing Serializable lets instances be written
 * with Java object serialization, and the package-private fields can also be read directly from
 * within this package. No value is parsed or checked here, so dates, states and phone numbers stay
 * as whatever text was set.
 */
package me.dalritra.operationrecordsheet.bean;

import java.io.Serializable;

public class FeedbackModel implements Serializable{

    String enclosure;//附件
    String remark;//详细说明
    String picture;
    String affectbussystem;//受影响的业务系统

    String confirmdate;
    String confirmstate;//确认状态

    /**
     * May hold several comma-separated values; FeedbackAdapter shows only the part before the
     * first comma.
     */
    String detailtype;//反馈问题类型
    String email;

    String feedbackclass;
    String feedbackcontent; //反馈问题标题

    /**
     * Treated like detailtype by the adapter, which displays only the text before the first comma.
     */
    String functionclass;
    String finalrevisionperson;//末次修改人
    String finalrevisiondate;//末次修改时间

    String id;
    String priority;//优先级

    String resolvedate;
    /**
     * Can list several names separated by commas; the adapter trims spaces around each comma and
     * marks the current user as resolver only on an exact name match.
     */
    String resolveperson;
    String resolvestatae;
    String resolvetelphone;
    /**
     * Kept as text and shown unchanged in the row, so any date format comes from whoever sets it.
     */
    String submittime;//提交时间
    String telephone;
    String theplatform;
    /**
     * Compared by the adapter with the current user as a substring, which decides who counts as
     * the submitter and may tick the row.
     */
    String username;

    /**
     * Defaults to false and sets the row checkbox's checked state on each bind; the checkbox click
     * reports the index to the listener rather than writing this flag.
     */
    boolean isSelected;

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getFinalrevisionperson() {
        return finalrevisionperson;
    }

    public void setFinalrevisionperson(String finalrevisionperson) {
        this.finalrevisionperson = finalrevisionperson;
    }

    public String getFinalrevisiondate() {
        return finalrevisiondate;
    }

    public void setFinalrevisiondate(String finalrevisiondate) {
        this.finalrevisiondate = finalrevisiondate;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAffectbussystem() {
        return affectbussystem;
    }

    public void setAffectbussystem(String affectbussystem) {
        this.affectbussystem = affectbussystem;
    }

    public String getConfirmdate() {
        return confirmdate;
    }

    public void setConfirmdate(String confirmdate) {
        this.confirmdate = confirmdate;
    }

    public String getConfirmstate() {
        return confirmstate;
    }

    public void setConfirmstate(String confirmstate) {
        this.confirmstate = confirmstate;
    }

    public String getDetailtype() {
        return detailtype;
    }

    public void setDetailtype(String detailtype) {
        this.detailtype = detailtype;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeedbackclass() {
        return feedbackclass;
    }

    public void setFeedbackclass(String feedbackclass) {
        this.feedbackclass = feedbackclass;
    }

    public String getFeedbackcontent() {
        return feedbackcontent;
    }

    public void setFeedbackcontent(String feedbackcontent) {
        this.feedbackcontent = feedbackcontent;
    }

    public String getFunctionclass() {
        return functionclass;
    }

    public void setFunctionclass(String functionclass) {
        this.functionclass = functionclass;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getResolvedate() {
        return resolvedate;
    }

    public void setResolvedate(String resolvedate) {
        this.resolvedate = resolvedate;
    }

    public String getResolveperson() {
        return resolveperson;
    }

    public void setResolveperson(String resolveperson) {
        this.resolveperson = resolveperson;
    }

    public String getResolvestatae() {
        return resolvestatae;
    }

    public void setResolvestatae(String resolvestatae) {
        this.resolvestatae = resolvestatae;
    }

    public String getResolvetelphone() {
        return resolvetelphone;
    }

    public void setResolvetelphone(String resolvetelphone) {
        this.resolvetelphone = resolvetelphone;
    }

    public String getSubmittime() {
        return submittime;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTheplatform() {
        return theplatform;
    }

    public void setTheplatform(String theplatform) {
        this.theplatform = theplatform;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
