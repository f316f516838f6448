/*
 * Primary-key generation strategies, registered under ENUM_ID_TYPE. This enum has its own getVal
 * and getName without implementing BaseEnum. Column.idType defaults to NONE, which marks a field
 * that is not a key.
 */
package com.garvorio.enums.field;

import com.garvorio.annotation.CodeEnum;

/**
 *
 * @file IdType.java
 * @description 生成主键类型
 */

@CodeEnum(dataKey = "ENUM_ID_TYPE")
public enum IdType {


    // 非主键
    NONE("none", "非主键"),

    // 数据库自增(int)
    AUTO("auto", "主键+自动递增"),

    // 用户输入(int/long)
    INPUT("input", "主键+手动输入"),

    // 生成ID/字段(int)[当前最大编号+1]
    GEN_MAX("gen_max", "主键+自动生成[int:当前最大主键+1]"),

    // 生成ID/字段(long)[雪花漂移算法]
    GEN_LID("gen_lid", "主键+自动生成[long:雪花漂移算法]"),

    // 生成ID/字段(string)[基于时间戳生成UUID]
    GEN_UUID("gen_uuid", "主键+自动生成[string:基于时间戳生成UUID]");

    /**
     * The value is a lowercase code for the strategy, for example gen_uuid for GEN_UUID. The name
     * is the Chinese description of that strategy.
     */
    private String val;
    private String name;

    IdType(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

}
