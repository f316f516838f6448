package com.garvorio.redis;

import com.garvorio.enums.RedisDBEnum;
import com.garvorio.utils.web.ContextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * @description: redis操作Hash对象
 */
@Component
public class RedisHash<V> {

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private RedisConfig redisConfig;

    /** 当前线程所选数据库分区的redisTemplate，未选择时为redisTemplate */
    private final ThreadLocal<RedisTemplate> selectedTemplate = ThreadLocal.withInitial(() -> redisTemplate);

    /**
     * 获取操作对象，注意：sync非同步操作，请使用getSyncRedisHash
     * @param dbs 数据库分区，默认0
     */
    public static <T> RedisHash<T> getRedisHash(RedisDBEnum... dbs) {
        // With no argument the bean keeps whichever database this thread selected last. Only the
        // first argument is used.
        RedisHash<T> redisHash = ContextUtils.getBean(RedisHash.class);
        if (dbs.length > 0) {
            redisHash.setDatabase(dbs[0].getIndex());
        }
        return redisHash;
    }

    /**
     * 获取操作对象，同步操作
     * @param dbs 数据库分区，默认0
     */
    public synchronized static <T> RedisHash<T> getSyncRedisHash(RedisDBEnum... dbs) {
        // This works like getRedisHash, but it is synchronized on the class, so two callers of
        // this method cannot switch the database at the same moment.
        RedisHash<T> redisHash = ContextUtils.getBean(RedisHash.class);
        if (dbs.length > 0) {
            redisHash.setDatabase(dbs[0].getIndex());
        }
        return redisHash;
    }

    /**
     * 设置数据库分区，默认0
     * @param index 数据库分区
     */
    public void setDatabase(int index) {
        // An index outside 0-15 falls back to database 0 instead of failing. For example, 16 and
        // -1 both select 0.
        if (index > 15 || index < 0) {
            index = 0;
        }
        // Each database has a connection factory of its own, made once, so the choice applies only
        // to the calling thread's later operations through this bean.
        selectedTemplate.set(redisConfig.redisTemplate(redisTemplate, index));
    }

    public HashOperations<String, String, V> getHashOperations() {
        return selectedTemplate.get().opsForHash();
    }

    /**
     * 根据key值和item获取对应的值，如果不存在会返回null
     * @param key Hash对象key，不能为null
     * @param item item key，不能为null
     * @return 对应的Hash对象值
     */
    public V get(String key, String item) {
        return get(key, item, null);
    }

    /**
     * 根据key值和item获取对应的值，如果不存在会返回默认值
     * @param key Hash对象key，不能为null
     * @param item item key，不能为null
     * @param defaultValue 默认值
     * @return 对应的Hash对象值
     */
    @SuppressWarnings("unchecked")
    public V get(String key, String item, V defaultValue) {
        try {
            V val = getHashOperations().get(key, item);
            // A missing item and a stored null both produce defaultValue.
            if (val == null) {
                return defaultValue;
            }
            return val;
        } catch (Exception e) {
            // The error is printed and swallowed, so the caller only sees defaultValue.
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 根据key值，获取对应的所有item-Map值
     * @param key Hash对象key值
     * @return 返回对应的Map
     */
    public Map<String, V> get(String key) {
        return getHashOperations().entries(key);
    }

    /**
     * Map存入Hash对象
     * @param key Hash对象key值
     * @param map 存入Hash对象的MapVo值
     * @return 成功/失败
     */
    public boolean set(String key, Map<String, V> map) {
        return set(key, map, 0);
    }

    /**
     * Map存入Hash对象
     * @param key Hash对象key值
     * @param map 存入Hash对象的MapVo值
     * @param time 时间(秒)
     * @return 成功/失败
     */
    public boolean set(String key, Map<String, V> map, long time) {
        try {
            getHashOperations().putAll(key, map);
            // A time of 0 or less leaves the key's existing expiry unchanged. The expiry covers
            // the whole hash, not just the items written here.
            if (time > 0) {
                selectedTemplate.get().expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从Hash中重置某个item项值
     * @param key Hash对象key值
     * @param item item key值
     * @param value 要重新设置item的值
     * @return 成功/失败
     */
    public boolean set(String key, String item, V value) {
        return set(key, item, value, 0);
    }

    /**
     * 从Hash中重置某个item项值
     * @param key Hash对象key值
     * @param item item key值
     * @param value 要重新设置item的值
     * @param time 时间(秒)
     * @return 成功/失败
     */
    public boolean set(String key, String item, V value, long time) {
        try {
            getHashOperations().put(key, item, value);
            if (time > 0) {
                selectedTemplate.get().expire(key, time, TimeUnit.SECONDS);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 超时时间设置，未设置超时时间，返回时间1小时
     * @param key 对应的Key值
     * @param unit 时间单位
     * @return 返回超时时间
     */
    public long getExpire(String key, TimeUnit unit) {
        try {
            // Redis reports -1 for a key with no expiry and -2 for a missing key. Both of these,
            // and any failure, are returned as 3600.
            Long expire = selectedTemplate.get().getExpire(key, unit);
            if (expire != null && expire >= 0L) {
                return expire;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3600L;
    }

    /**
     * 删除Hash表中的item项
     * @param key Hash对象key值
     * @param item 要删除的item
     */
    public void del(String key, Object... item) {
        getHashOperations().delete(key, item);
    }

    /**
     * 判断key和item是否存在
     * @param key Hash对象key值
     * @param item item key值
     * @return 是否存在
     */
    public boolean hasKey(String key, String item) {
        return getHashOperations().hasKey(key, item);
    }

    /**
     * 自增值
     * @param key Hash对象key值
     * @param item item key值
     * @param by 自增值
     * @return 自增后结果
     */
    public double hincr(String key, String item, double by) {
        // A missing item starts from 0 before the increment.
        return getHashOperations().increment(key, item, by);
    }

    /**
     * 自减值
     * @param key Hash对象key值
     * @param item item key值
     * @param by 自减值
     * @return 自减后结果
     */
    public double hdecr(String key, String item, double by) {
        // This decrements by adding the negated amount. For example, a value of 5 with by = 2
        // gives 3.
        return getHashOperations().increment(key, item, -by);
    }

    /**
     * 获取Hash对象全部item-key值
     * @param key Hash对象key值
     * @return 全部item-key集合
     */
    public Set<String> items(String key) {
        return getHashOperations().keys(key);
    }

    /**
     * 获取Hash对象全部item-value值
     * @param key Hash对象key值
     * @return 全部item-value集合
     */
    public List<V> values(String key) {
        return getHashOperations().values(key);
    }

}
