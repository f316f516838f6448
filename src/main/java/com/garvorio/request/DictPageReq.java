package com.garvorio.request;

import com.garvorio.request.query.WhereReq;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.Valid;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.Range;

/**
 * @description: 数据字典表格分页请求信息
 */
@Data
@ApiModel("数据字典表格分页请求信息")
public class DictPageReq {

    /**
     * 字典标识
     */
    @ApiModelProperty(value = "字典标识",required = true, position = 1)
    @NotBlank(message = "字典标识不能为空")
    private String dictKey;

    /**
     * 当前页数
     */
    @ApiModelProperty(value = "当前页数，从1开始",position = 2, example = "1")
    @Range(min = 1, message = "当前页数必须大于等于1")
    private Integer current;

    /**
     * 分页大小
     */
    @ApiModelProperty(value = "分页大小，默认值：10",position = 3, example = "10")
    @Range(min = 1, message = "分页大小必须大于等于1")
    private Integer pageSize;

    /**
     * 查询条件
     */
    @ApiModelProperty(value = "查询条件",position = 4)
    @Valid
    private List<WhereReq> where;
}
