/*
 * String helpers for URLs: percent-encoding characters above code 255, resolving a link against a
 * page URL, and taking the file name from a URL's last segment.
 */
package com.evrafen.damigamemarket.tool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
	/**
	 * Runs of characters above 255 are collected in word and encoded together once a character at
	 * or below 255 arrives. Spaces become "%20" and all other low characters, "/" and "?"
	 * included, are copied raw. An unsupported encoding name returns the input unchanged.
	 */
	public static String encodeUrl(String url, String encode){
		StringBuilder builder = new StringBuilder();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if( c > 255 ){
				word.append(c);
			}else{
				if( word.length() != 0 ){
					try {
						builder.append(URLEncoder.encode(word.toString(), encode));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return url;
					}
					
					word.delete(0, word.length());
				}
				
				if (c == ' ') {
					builder.append("%20");
				}else{
					builder.append(c);
				}
			}
		}

		// Flushes a run that reaches the end of the string, as in "名" + "字".
		if( word.length() != 0 ){
			try {
				builder.append(URLEncoder.encode(word.toString(), encode));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return url;
			}
			
			word.delete(0, word.length());
		}
		
		return builder.toString();
	}
	
	public static boolean isAbsoluteUrl(String url){
		if( url != null && (url.startsWith("http://") || url.startsWith("https://"))){
			return true;
		}
		return false;
	}
	
	public static String getAbsoluteUrl(String htmlUrlPath, String url){
		if( url == null || htmlUrlPath == null ){
			return url;
		}
		
		url = url.trim();
		if( isAbsoluteUrl(url) ){
			return url;
		}
		
		if( url.startsWith("/") ){
			// "http://".length() == 7; a base with no path after the host is the domain itself.
			int ind = htmlUrlPath.indexOf("/", 7);
			String domain = ind == -1 ? htmlUrlPath : htmlUrlPath.substring(0, ind);
			url = domain + url;
		}else{
			String cachePathFileName = htmlUrlPath.substring(0, htmlUrlPath.lastIndexOf("/"));
			if( url.startsWith("./") ){
				url = url.substring(2); 
			}else if( url.startsWith("../") ){
				cachePathFileName = htmlUrlPath.substring(0, htmlUrlPath.lastIndexOf("/") - 1);
				while (url.startsWith("../")) {
					// The search starts at index 7, so trimming stops once only the scheme and
					// host remain.
					if (cachePathFileName.indexOf("/", 7) != -1) {
						cachePathFileName = cachePathFileName.substring(0, cachePathFileName.lastIndexOf("/"));
					}
					url = url.substring(url.indexOf("/") + 1);
				}
			}
				
			if (cachePathFileName.endsWith("/")) {
				url = cachePathFileName + url;
			} else {
				url = cachePathFileName + "/" + url;
			}
		}
		
		return url;
	}
	
	public static String getReallyFileName(String url){
		String fileName =  url.substring(url.lastIndexOf("/") + 1);
		
		if (fileName != null) {
			int ind = fileName.indexOf("?");
			if (ind > 0) {
				fileName = fileName.substring(0, ind);
			}
			
			ind = fileName.indexOf("&");
			if (ind > 0) {
				fileName = fileName.substring(0, ind);
			}
		}
		
		return fileName;
	}
	
	/**
	 * Flattens the last segment, query included, into one name: "d.php?id=3&x=1" gives
	 * "d.php_id_3_x_1". replaceAll takes a regex, which is why "?" and the backslash are escaped.
	 */
	public static String getFileNameWithParams(String url){
		String fileNameWithParams = url.substring(url.lastIndexOf("/") + 1);
		
		if (fileNameWithParams != null) {
			fileNameWithParams = fileNameWithParams
			.replaceAll("\\?", "_")
			.replaceAll("=", "_")
			.replaceAll("&", "_")
			.replaceAll("/", "_")
			.replaceAll("\\\\", "_");
		}
		
		return fileNameWithParams;
	}
}
