package com.garvorio.redis;

import com.garvorio.enums.RedisDBEnum;
import com.garvorio.utils.lang.ValueUtils;
import com.garvorio.utils.web.ContextUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisStringCommands;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.data.redis.core.types.Expiration;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

/**
 * @description: redis的锁机制
 */
@Component
public class RedisLock {

    /**
     * 比较锁值并删除的lua脚本，删除时返回1，否则返回0
     */
    private static final String UNLOCK_SCRIPT = "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";

    @Resource
    private RedisTemplate<String,String> redisTemplate;

    @Resource
    private RedisConfig redisConfig;

    /** 当前线程所选数据库分区的redisTemplate，未选择时为redisTemplate */
    private final ThreadLocal<RedisTemplate<String,String>> selectedTemplate = ThreadLocal.withInitial(() -> redisTemplate);

    /**
     * 获取操作对象，注意：sync非同步操作，请使用getSyncRedisLock
     * @param dbs 数据库分区，默认0
     */
    public static RedisLock getRedisLock(RedisDBEnum... dbs) {
        RedisLock redisLock = ContextUtils.getBean(RedisLock.class);
        if (dbs.length > 0) {
            redisLock.setDatabase(dbs[0].getIndex());
        }
        return redisLock;
    }

    /**
     * 获取操作对象，同步操作
     * @param dbs 数据库分区，默认0
     */
    public synchronized static RedisLock getSyncRedisLock(RedisDBEnum... dbs) {
        RedisLock redisLock = ContextUtils.getBean(RedisLock.class);
        if (dbs.length > 0) {
            redisLock.setDatabase(dbs[0].getIndex());
        }
        return redisLock;
    }

    /**
     * 设置数据库分区，默认0
     * @param index 数据库分区
     */
    public void setDatabase(int index) {
        // An index outside 0-15 falls back to database 0. Each database has a connection factory
        // of its own, made once, and the choice applies only to the calling thread.
        if (index > 15 || index < 0) {
            index = 0;
        }
        selectedTemplate.set((RedisTemplate) redisConfig.redisTemplate(redisTemplate, index));
    }

    //使用SETNX加锁，并设置过期时间(秒)

    public boolean getLock(String lockId, String requestId, int expireTime){
        // Setting the value and the expiry happens in one SET NX EX command, so the lock is never
        // held without an expiry. It returns false if the key exists or the reply is null.
        Boolean success = selectedTemplate.get().opsForValue().setIfAbsent(lockId, requestId, expireTime, TimeUnit.SECONDS);
        return success != null && success;
    }

    public void releaseLock(String lockId, String requestId){
        // The key is deleted only when the stored value equals requestId, so a caller cannot
        // remove a lock taken under another value. The script compares and deletes as one step,
        // and the value goes through the template's serializer, as getLock stored it.
        selectedTemplate.get().execute(new DefaultRedisScript<>(UNLOCK_SCRIPT, Boolean.class), Collections.singletonList(lockId), requestId);
    }

    /**
     * 一个set命令保证了原子性。这里的value，应该设置一个随机数，释放锁时候进行判断
     * @param lockKey 锁定对象的标识
     * @param value 私有锁值
     * @param expireTime 过期时间(秒)
     * @return 成功/失败
     */
    public boolean lock(String lockKey, String value, int expireTime) {
        Object result = selectedTemplate.get().execute(new RedisCallback<Object>() {
            @Override
            public Object doInRedis(RedisConnection connection) {
                // Raw bytes bypass the template's serializers. SET_IF_ABSENT together with the
                // expiry acquires the lock and sets its timeout in a single command.
                return connection.set(lockKey.getBytes(), value.getBytes(), Expiration.from(expireTime,TimeUnit.SECONDS), RedisStringCommands.SetOption.SET_IF_ABSENT);
            }
        });
        // A null or unparsable reply counts as not acquired.
        return ValueUtils.tryParse(result, false);
    }

    /**
     * 释放锁，使用lua脚本，将检查锁值与删除判断放在一块，保证原子性
     * @param lockKey 锁定对象的标识
     * @param value 私有锁值
     * @return 成功/失败
     */
    public boolean unlock(String lockKey, String value){
        // The script compares and deletes as one atomic step, so another holder cannot take the
        // lock between the check and the delete. It replies 1 when the key was deleted and 0
        // otherwise.
        RedisScript<Boolean> redisScript = new DefaultRedisScript(UNLOCK_SCRIPT, Boolean.class);
        Object result = selectedTemplate.get().execute(redisScript, new StringRedisSerializer(), new Jackson2JsonRedisSerializer(Boolean.class), Collections.singletonList(lockKey), value);
        // Any reply that cannot be parsed as Boolean is treated as false.
        return ValueUtils.tryParse(result, false);
    }

}
