/*
 * List query request in which the conditions arrive as one form object of type T instead of a list
 * of WhereReq entries, together with an and/or link type and sort orders. The equalFields and
 * dataPerVo fields are hidden from the API docs.
 */
package com.garvorio.request.query;

import com.garvorio.annotation.ValidEnum;
import com.garvorio.enums.design.LinkTypeEnum;
import com.garvorio.model.system.DataPerVo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * @description: 列表查询信息
 */
@Data
@ApiModel("列表查询信息，普通表单传值")
public class QueryFormReq<T> implements Serializable {

    /**
     * Checked against LinkTypeEnum by ValidEnum; the documented default is and.
     */
    @ApiModelProperty(value = "查询连接类型and、or，默认and", position = 1)
    @ValidEnum(target = LinkTypeEnum.class, message = "查询连接类型必须为and、or")
    private String link;

    /**
     * 查询条件
     */
    @ApiModelProperty(value = "查询条件", position = 2)
    private T where;

    /**
     * 查询排序
     */
    @ApiModelProperty(value = "查询排序，默认新增时间、主键倒序", position = 3)
    private List<OrderReq> sort;

    /**
     * Hidden from the API docs, so it is meant to be filled in server side rather than by clients.
     */
    @ApiModelProperty(value = "后端赋值，where中使用“=”查询符的字段，默认枚举字段使用等于，字符串字段使用like", hidden = true)
    private List<String> equalFields;

    /**
     * Hidden from the API docs like equalFields.
     */
    @ApiModelProperty(value = "数据权限实体",hidden = true)
    private DataPerVo dataPerVo;

}
