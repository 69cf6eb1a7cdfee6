/*
 * Adds query parameters to URLs. getUrl2 appends data after '?' or '&', and getUrl puts a token
 * parameter first in the query. A url that StringUtils.isBlank rejects comes back unchanged.
 */
package com.dalritra.android.util;

import com.dalritra.android.debug.DebugUtil;

public class TokenUtil {
	
	public static final String getUrl2(String url,String data){
		
 		DebugUtil.d("TokenUtil getUrl "+url);
 		if(!StringUtils.isBlank(url)){
 			if(StringUtils.contains(url, "?")){
 				url=url+"&"+data;
 			}else{
 				url=url+"?"+data;
 			}
 		}
 		
 		
 		return url;
	}
	
	
	
	public static final String getUrl(String url,String token){
		
 		DebugUtil.d("TokenUtil getUrl "+url);
 		if(!StringUtils.isBlank(url)){
 			if(StringUtils.contains(url, "?")){
 				// A limit of 2 splits only at the first '?'. So 'p?a=1' with token t becomes
 				// 'p?token=t&a=1', and any later '?' stays in the tail.
 				String s[]=url.split("[?]", 2);
 				for(int i=0;i<s.length;i++){
 				
 				DebugUtil.d("TokenUtil s "+i+"  "+s[i]);
 				}
 				url=s[0]+"?"+"token="+token+"&"+s[1];
 			}else{
 				url=url+"?"+"token="+token;
 			}
 		}
 		
 		
 		return url;
	}
	
	public static void main(String[] s){
		
		
		String url0="http://10.10.90.113:8888/uflow/m/uflow5.jsp?url=/uflow/m/views/process/handleProcess.jsp?processId=96929&taskId=96936#view";
 		String url=TokenUtil.getUrl(url0, "aaaaaaaaaa");
 		System.out.println(url);
		
		
	}

}
