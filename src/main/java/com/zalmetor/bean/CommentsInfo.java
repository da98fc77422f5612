package com.zalmetor.bean;

/**
 * A comment on a shop (MyJson.getShopDetail); no caller reads its fields.
 */
public class CommentsInfo extends JHQObject {
}
