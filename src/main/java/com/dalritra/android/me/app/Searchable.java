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
	 * Returns 0 only for the same object; equal titles or pinyin are ordered by identity, so sorted
	 * sets keep items that compare equal instead of dropping them. Employees compare by pinyin; a
	 * blank pinyin sorts last. For other items a blank title sorts first; a null argument gives 1.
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
							j=tieBreak(this,another);
						}
						i=j;
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					i=StringUtils.isBlank(p)?(StringUtils.isBlank(emo.getPinyin())?tieBreak(this,another):1):-1;
				}
			}else{
				if(StringUtils.isBlank(this.getTitle())){
					i=StringUtils.isBlank(another.getTitle())?tieBreak(this,another):-1;
				}else if(StringUtils.isBlank(another.getTitle())){
					i=1;
				}else{
					int j=this.getTitle().compareTo(another.getTitle());
					if(j==0){
						j=tieBreak(this,another);
					}
					i=j;
				}
				
			}
		}else{
			i=1;
		}
		return i;
	}

	private static int tieBreak(Searchable a, Searchable b) {
		if(a==b){
			return 0;
		}
		int ha=System.identityHashCode(a);
		int hb=System.identityHashCode(b);
		return ha<hb?-1:1;
	}
	
}
