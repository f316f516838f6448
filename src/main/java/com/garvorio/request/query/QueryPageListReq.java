/*
 * Carries a paged query whose conditions arrive as a list of WhereReq entries instead of one typed
 * object. The generic T is used only by whereFields, which its description marks as field
 * documentation that needs no input. Paging, link and sort fields match QueryPageFormReq.
 * Validation cascades into each condition.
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

import org.hibernate.validator.constraints.Range;

@ApiModel(value = "分页查询信息，where条件传值")
@Data
public class QueryPageListReq<T> implements Serializable {

    @ApiModelProperty(value = "起始位置，从0开始，默认值：0，优先级高", position = 1)
    @Range(min = 0, message = "起始位置必须大于等于0")
    private Integer start;

    @ApiModelProperty(value = "当前页数，从1开始，与start参数二选一", position = 2, example = "1")
    private Integer current;

    /**
     * A page size of 0 fails the minimum of 1, while null passes the check and stays unset.
     */
    @ApiModelProperty(value = "分页大小，默认值：10", position = 3, example = "10")
    @Range(min = 1, message = "分页大小必须大于等于1")
    private Integer pageSize;

    @ApiModelProperty(value = "查询连接类型and、or，默认and", position = 4)
    @ValidEnum(target = LinkTypeEnum.class, message = "查询连接类型必须为and、or")
    private String link;

    @ApiModelProperty(value = "查询条件", position = 5)
    @Valid
    private List<WhereReq> where;

    @ApiModelProperty(value = "查询排序，默认新增时间、主键倒序", position = 6)
    private List<OrderReq> sort;

    @ApiModelProperty(value = "where.field中快速查询字段，多个时使用连接“或”", position = 7)
    private List<String> fastField;

    @ApiModelProperty(value = "where.field可传字段说明，无需传参", position = 9, example = "{}")
    private T whereFields;

    @ApiModelProperty(value = "数据权限实体", hidden = true)
    private DataPerVo dataPerVo;
}
