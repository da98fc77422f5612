/*
 * Endpoint address constants: URL_HOST joins HOST and the API prefix, and each endpoint appends
 * its own path to it.
 */
package com.zalmetor.api;

import java.io.Serializable;

public class URLs implements Serializable { 
	
	public static final String HOST =  "https://"; 
	private static final String API_VERSION = "/api/";
	
	
	public static final String URL_HOST = HOST+ API_VERSION;
	
	
	public static String LOGIN = URL_HOST+"uclient/login";
	
	public static String SEND_SMS = URL_HOST+"common/send_sms";
	
	public static String ERSET_PWD = URL_HOST+"uclient/reset_pwd";
	
}
