/*
 * Stand-in for the old Weibo SDK's BaseMediaObject, written for this project: the common type of
 * the media objects that a WeiboMessage carries.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
