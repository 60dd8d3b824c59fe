package com.lordavia.timerhelper.constant;

/**
 * 第三方API的key，Configuration的列表元素
 */
public class ApiKeyInfo {
}
