/*
 * One enum holding both event types and event actions; tests see names such as level and success
 * sent as plain strings.
 */
package com.xy.httpreq;

public enum Action {
    //事件类型
    game,level,pay,
    //事件动作
    start,success,fail
}
