/*
 * List query request in which the conditions arrive as a list of WhereReq entries, each one
 * validated through @Valid, with an and/or link type and sort orders. Its type parameter T appears
 * only in whereFields.
 */
package com.garvorio.request.query;

import com.garvorio.annotation.ValidEnum;
import com.garvorio.enums.design.LinkTypeEnum;
import com.garvorio.model.system.DataPerVo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;

import lombok.Data;

/**
 * @description: 列表查询信息
 */
@Data
@ApiModel("列表查询信息，List条件传值")
public class QueryListReq<T> implements Serializable {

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
    @Valid
    private List<WhereReq> where;

    /**
     * 查询排序
     */
    @ApiModelProperty(value = "查询排序，默认新增时间、主键倒序", position = 3)
    private List<OrderReq> sort;

    /**
     * Per its description, several fast query fields are joined with or.
     */
    @ApiModelProperty(value = "where.field中快速查询字段，多个时使用连接“或”", position = 4)
    private List<String> fastField;

    /**
     * Described as documenting the allowed where.field names, so no value needs to be sent.
     */
    @ApiModelProperty(value = "where.field可传字段说明，无需传参", position = 9)
    private T whereFields;

    /**
     * Hidden from the API docs.
     */
    @ApiModelProperty(value = "数据权限实体",hidden = true)
    private DataPerVo dataPerVo;

}
