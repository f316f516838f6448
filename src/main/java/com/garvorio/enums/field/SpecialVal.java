/*
 * Special default-value tokens, registered under ENUM_SPECIAL_VAL, each paired with a label that
 * says what the token stands for.
 */
package com.garvorio.enums.field;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file SpecialVal.java
 * @description 特殊默认值
 */

@CodeEnum(dataKey = "ENUM_SPECIAL_VAL")
public enum SpecialVal implements BaseEnum<SpecialVal> {

    /**
     * Tokens with the #S_ prefix name values taken from the login user or the current menu, such
     * as #S_UserId for the user Id.
     */
    NOW("#S_Now", "当前系统日期"),
    USERID("#S_UserId", "登录用户Id"),
    USERNAME("#S_UserName", "登录用户名"),
    ORGID("#S_OrgId", "登录用户单位机构Id"),
    DEPTID("#S_DeptId", "登录用户操作部门Id"),
    POSTID("#S_PostId", "登录用户所属职位Id"),
    PHONE("#S_Phone", "登录用户联系电话"),
    MENUID("#S_MenuId", "菜单栏目Id"),
    MENUNAME("#S_MenuName", "菜单栏目名称"),
    /**
     * These tokens use a bare # prefix. Their labels describe values computed from the table: the
     * column maximum plus 1, the column minimum minus 1, or the row count plus 1. INVOKE's label
     * refers to calling a target method.
     */
    MAX("#MAX", "该字段最大值+1"),
    MIN("#MIN", "该字段最小值-1"),
    COUNT("#COUNT", "该表所有记录数+1"),
    INVOKE("#INVOKE", "按目标方法调用"),
    /**
     * NOT_SET is the constant for a field that has no special default.
     */
    NOT_SET("", "未设置特殊默认值");

    private String val;
    private String name;

    SpecialVal(String val, String name) {
        this.val = val;
        this.name = name;
    }


    @Override
    public String getVal() {
        return val;
    }

    @Override
    public String getName() {
        return name;
    }

}
