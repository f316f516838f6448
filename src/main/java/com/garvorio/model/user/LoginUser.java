package com.garvorio.model.user;

import java.io.Serializable;

/**
 *
 * @file LoginUser.java
 * @description 当前登录用户，由使用方的LoginUserService提供
 */
public class LoginUser implements Serializable {
}
