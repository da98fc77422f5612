package com.zalmetor.bean;

/**
 * A check-in at a shop (MyJson.getShopDetail); no caller reads its fields.
 */
public class SignInfo extends JHQObject {
}
