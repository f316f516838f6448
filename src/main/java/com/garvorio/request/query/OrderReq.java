/*
 * Request element naming one sort field and a direction; Lombok generates accessors, and the
 * Swagger positions fix the documented property order.
 */
package com.garvorio.request.query;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * @description: 查询排序信息
 */
@Data
@ApiModel("查询排序信息")
public class OrderReq implements Serializable {

    @ApiModelProperty(value = "排序字段", position = 1)
    private String field;

    @ApiModelProperty(value = "排序方式asc、desc", position = 2)
    private String order;
}
