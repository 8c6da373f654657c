package com.zenbevia.acaide.hospital;

/**
 * Reordering these constants changes ordinal() and values() order for any caller that relies on
 * them.
 */
public enum HospitalEnum {
    //获取地区通讯录列表
    GET_AREA,
    //获取医院类型
    GET_TYPE,
    //获取科室类型列表
    GET_POST;
}
