/*
 * Carries a tree-list query sent as a form-style object: link, typed conditions and sort, plus
 * lazy-loading inputs for fetching a parent node's children. Unlike the paged requests, it has no
 * start, current or pageSize. Only link carries a validation constraint.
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

@ApiModel(value = "树列表查询信息，普通表单传值")
@Data
public class QueryTreeFormReq<T> implements Serializable {

    @ApiModelProperty(value = "查询连接类型and、or，默认and", position = 1)
    @ValidEnum(target = LinkTypeEnum.class, message = "查询连接类型必须为and、or")
    private String link;

    @ApiModelProperty(value = "查询条件", position = 2)
    private T where;

    @ApiModelProperty(value = "查询排序，默认新增时间、主键倒序", position = 3)
    private List<OrderReq> sort;

    @ApiModelProperty(value = "树列表懒加载标识", position = 5)
    private Boolean lazyLoad;

    /**
     * Typed as Object so a parent key of any type can be bound, as parentIds below does for an
     * array or a string.
     */
    @ApiModelProperty(value = "懒加载时，父结点值", position = 6)
    private Object parentId;

    @ApiModelProperty(value = "懒加载时，首次加载时传参数，数组或者字符串", position = 7)
    private Object parentIds;

    @ApiModelProperty(value = "后端赋值，where中使用“=”查询符的字段，默认枚举字段使用等于，字符串字段使用like", hidden = true)
    private List<String> equalFields;

    @ApiModelProperty(value = "数据权限实体", hidden = true)
    private DataPerVo dataPerVo;
}
