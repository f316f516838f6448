/*
 * Maps sixteen constants to Redis database indexes 0 to 15; each constant's index equals its
 * ordinal and is read through getIndex.
 */
package com.garvorio.enums;

/**
 *
 * @file RedisDBEnum.java
 * @description Redis数据库分区(0-15)
 */
public enum RedisDBEnum {
    DB0(0), DB1(1), DB2(2), DB3(3), DB4(4), DB5(5), DB6(6), DB7(7),
    DB8(8), DB9(9), DB10(10), DB11(11), DB12(12), DB13(13), DB14(14), DB15(15);

    private int index;

    RedisDBEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
