/*
 * Declares lookups for the current login user: identity, organization, department and role ids,
 * the super-admin flag, members, and logout.
 */
package com.garvorio.service;

import com.garvorio.model.user.LoginUser;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface LoginUserService {

    LoginUser getLoginUser();

    long getUserId();

    String getUserName();

    long getOrgId();

    long getDeptId();

    List<Long> getDeptIds();

    List<Long> getRoleIds();

    boolean isSuperAdminer();

    String getLoginName();

    /**
     * Declares a checked Exception, so every caller must handle or rethrow it.
     */
    List<Long> getMembers() throws Exception;

    void logout();

}
