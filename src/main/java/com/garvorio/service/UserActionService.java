/*
 * Declares actions on logged-in users: refreshing one by id, kicking out by role code, id or name,
 * and syncing.
 */
package com.garvorio.service;

import org.springframework.stereotype.Service;

@Service
public interface UserActionService {

    void refreshRedisUser(long userId);

    void kickoutRole(String roleCode);

    void kickoutUser(long userId);

    void kickoutUser(String userName);

    String generateOnceRequest();

    void syncLoginUser();

}
