package com.dalritra.android.me.app;

import com.dalritra.android.me.im.Employee;
import com.dalritra.android.util.StringUtils;

import java.io.Serializable;

public  abstract class Searchable implements Comparable<Searchable>,Serializable{
	
	public static final int TYPE_EMP=1;
	public static final int TYPE_GROUP=0;
	public static final int TYPE_APP=2;
	public abstract String getTitle();
	public abstract String getIconPath();
	public abstract int getSearchType();
	public abstract String getIntr();
	/**
	 * Never returns 0, even for equal titles or pinyin, so sorted sets keep items that compare
	 * equal instead of dropping them. Employees compare by pinyin; if either pinyin is blank the
	 * result is 1. For other items a blank title on either side gives -1; a null argument gives 1.
	 */
	@Override
	public int compareTo(Searchable another) {
		int i=1;
		if(another!=null){

			if(this instanceof Employee&&another instanceof Employee){
				Employee em=(Employee)this;
				Employee emo=(Employee)another;
				String p=em.getPinyin();
				if(!StringUtils.isBlank(p)&&!StringUtils.isBlank(emo.getPinyin())){
					try{
						int j=em.getPinyin().compareTo(emo.getPinyin());
						if(j==0){
							j=1;
						}
						i=j;
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					i=1;
				}
			}else{
				if(StringUtils.isBlank(this.getTitle())){
					i=-1;
				}else if(StringUtils.isBlank(another.getTitle())){
					i=-1;
				}else{
					int j=this.getTitle().compareTo(another.getTitle());
					if(j==0){
						j=1;
					}
					i=j;
				}
				
			}
		}else{
			i=1;
		}
		return i;
	}
	
}
