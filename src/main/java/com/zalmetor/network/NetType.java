/*
 * The kinds of connection: none, Wi-Fi, several named mobile APN types and a generic mobile
 * fallback.
 */
package com.zalmetor.network;

/**
 * The kind of the active connection; the mobile kinds follow the APN (cmwap, cmnet, ...).
 */
public enum NetType {
	NONE, WIFI, CMWAP, CMNET, UNIWAP, UNINET, CTWAP, CTNET, MOBILE
}
