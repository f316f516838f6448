package com.garvorio.model.system;

import java.io.Serializable;

/**
 *
 * @file DataPerVo.java
 * @description 数据权限实体，由后端赋值
 */
public class DataPerVo implements Serializable {
}
