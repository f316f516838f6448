/*
 * Static helpers that answer questions about the current login user. Every method looks up
 * LoginUserService through ContextUtils at call time and returns that service's answer unchanged.
 * No state is kept here, so each result reflects whatever the service resolves at that moment.
 * ContextUtils must be able to supply the service before any of these methods is called.
 */
package com.garvorio.business;

import com.garvorio.model.user.LoginUser;
import com.garvorio.service.LoginUserService;
import com.garvorio.utils.web.ContextUtils;

import java.util.List;

/**
 *
 * @file LoginUserImpl.java
 * @description 获取当前登录用户对象
 */
public class LoginUserImpl {

    /**
     * 获取当前登录用户实例对象（封装为LoginUser）
     */
    public static LoginUser getLoginUser() {
        // The service is fetched on each call instead of being held in a static field, so nothing
        // here is fixed when the class is loaded.
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.getLoginUser();
    }

    /**
     * 根据用户登录信息获取用户Id
     */
    public static long getUserId() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        // The return type is a primitive long, so the service's answer reaches callers as a plain
        // number.
        return service.getUserId();
    }

    /**
     * 根据用户登录信息获取用户姓名
     */
    public static String getUserName() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.getUserName();
    }

    /**
     * 根据用户登录信息获取用户所属单位Id
     */
    public static long getOrgId() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.getOrgId();
    }

    /**
     * 根据用户登录信息获取用户所属部门Id
     */
    public static long getDeptId() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.getDeptId();
    }

    /**
     * 根据用户登录信息获取用户所属所有部门权限Id
     */
    public static List<Long> getDeptIds() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        // The list is handed back as the service returns it, with no filtering or copying here.
        return service.getDeptIds();
    }

    /**
     * 当前登录用户是否是超级管理员
     */
    public static boolean isSuperAdminer() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.isSuperAdminer();
    }

    /**
     * 根据用户登录信息获取用户名称
     */
    public static String getLoginName() {
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.getLoginName();
    }

    /**
     * 根据用户登录信息获取当前领导下属人员Id集合
     */
    public static List<Long> getMembers() throws Exception {
        // This is the only helper that declares a checked Exception, so its callers must catch or
        // rethrow whatever the service throws.
        LoginUserService service = ContextUtils.getBean(LoginUserService.class);
        return service.getMembers();
    }

}
