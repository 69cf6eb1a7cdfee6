package com.dalritra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person in the contact picker and the group screens: account, name, pinyin, index letter,
 * department, e-mail and whether the person is picked. Passed between screens as a Parcelable.
 */
public class ContactsModel implements Parcelable {

	private String userAccount;
	private String userName;
	private String pinyin;
	private String sortLetter;
	private String deptName;
	private String email;
	private boolean selected;

	public ContactsModel() {
	}

	public ContactsModel(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getEmail() {
		return email;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userAccount);
		dest.writeString(userName);
		dest.writeString(pinyin);
		dest.writeString(sortLetter);
		dest.writeString(deptName);
		dest.writeString(email);
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Creator<ContactsModel> CREATOR = new Creator<ContactsModel>() {
		@Override
		public ContactsModel createFromParcel(Parcel in) {
			ContactsModel model = new ContactsModel(in.readString());
			model.userName = in.readString();
			model.pinyin = in.readString();
			model.sortLetter = in.readString();
			model.deptName = in.readString();
			model.email = in.readString();
			model.selected = in.readInt() == 1;
			return model;
		}

		@Override
		public ContactsModel[] newArray(int size) {
			return new ContactsModel[size];
		}
	};
}
