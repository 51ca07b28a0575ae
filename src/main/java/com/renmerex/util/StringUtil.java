/*
 * Small helpers that cut text around parentheses, shorten text with an ellipsis and show a short
 * toast.
 */
package com.renmerex.util;

import android.content.Context;
import android.widget.Toast;

public class StringUtil {
	public static boolean isNullOrEmpty(String str){
		return str==null||str.length()<1;
	}
	
	public static String cutString(String str){
		String s="";
		try{
			s = str.substring(0, str.indexOf("("));	
		}catch(Exception ex){}
		return s;
	}
	public static void show(Context ctx,String info){
		Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
	}
	
	public static String cutSubString(String str){
		String s="";
		try{
			s = str.substring(str.indexOf("(")+1, str.indexOf(")"));	
			
		}catch(Exception ex){}
		return s;
	}
	
	public static String cutSubString(String str,int index){
		String s="";
		try{
			if(str.length()-1>index){
				// For example, "abcdefgh" with index 5 gives "abcde...", while a 7-character
				// string with index 6 comes back whole.
				s = str.substring(0, index)+"...";
			}else{
				s=str;
			}
			
			
		}catch(Exception ex){}
		return s;
	}
}
