/*
 * Request element for one filter: a field, an operator given as text, and a value of any type.
 * Lombok generates accessors, and the Swagger positions order the documented properties.
 */
package com.garvorio.request.query;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * @description: 查询条件信息
 */
@Data
@ApiModel("查询条件信息")
public class WhereReq implements Serializable {

    @ApiModelProperty(value = "查询字段", position = 1)
    private String field;

    @ApiModelProperty(value = "查询运算符", position = 2)
    private String operator;

    @ApiModelProperty(value = "查询值", position = 3)
    private Object value;
}
