/*
 * Ad formats and ad states share one enum; tests see these names in the type, action and location
 * fields of ad records.
 */
package com.xy.httpreq;

public enum AdType {
    //广告类型
    banner,inter,video,splash,
    //广告状态：请求、点击、展示、关闭、错误
    request,click,show,close,error
}
