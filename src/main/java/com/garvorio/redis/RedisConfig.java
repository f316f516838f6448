/*
 * Configures Redis templates that write keys and hash keys as strings and values as JSON. The
 * container bean wraps the application's connection factory. redisTemplate(template, index) builds
 * and caches one extra template per database index, each with its own Lettuce factory copied from
 * an existing template's standalone settings, and destroy shuts those extra factories down when
 * the container closes.
 */
package com.garvorio.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * @description: redisTemplate配置，key与hash key为字符串，值为JSON
 */
@Configuration
public class RedisConfig implements DisposableBean {

    /** 各数据库分区的redisTemplate，每个分区一个连接工厂，首次选择时创建，容器关闭时释放 */
    private final Map<Integer, RedisTemplate<String, Object>> templates = new ConcurrentHashMap<>();

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        // Spring initializes this bean itself, since RedisTemplate is an InitializingBean, so
        // afterPropertiesSet is not called here.
        return template(connectionFactory);
    }

    /**
     * 数据库分区的redisTemplate，连接设置同给定redisTemplate的连接工厂
     * @param redisTemplate 容器的redisTemplate
     * @param index 数据库分区
     */
    public RedisTemplate<String, Object> redisTemplate(RedisTemplate<?, ?> redisTemplate, int index) {
        // Cached per index, so the first call's source template decides the settings; later calls
        // with another template get the cached one.
        return templates.computeIfAbsent(index, key -> {
            // The source must use a LettuceConnectionFactory or the cast throws. Only its
            // standalone host, port, username and password are copied, along with its client
            // configuration.
            LettuceConnectionFactory factory = (LettuceConnectionFactory) redisTemplate.getConnectionFactory();
            RedisStandaloneConfiguration standalone = factory.getStandaloneConfiguration();
            RedisStandaloneConfiguration configuration = new RedisStandaloneConfiguration(standalone.getHostName(), standalone.getPort());
            configuration.setUsername(standalone.getUsername());
            configuration.setPassword(standalone.getPassword());
            // The copy differs from the source only in its database index.
            configuration.setDatabase(index);
            LettuceConnectionFactory connectionFactory = new LettuceConnectionFactory(configuration, factory.getClientConfiguration());
            // These objects live outside the container, so they are initialized by hand; without
            // these calls the factory is not started and the template rejects use.
            connectionFactory.afterPropertiesSet();
            RedisTemplate<String, Object> template = template(connectionFactory);
            template.afterPropertiesSet();
            return template;
        });
    }

    private static RedisTemplate<String, Object> template(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(connectionFactory);
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        redisTemplate.setValueSerializer(new GenericJackson2JsonRedisSerializer());
        redisTemplate.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        return redisTemplate;
    }

    @Override
    public void destroy() {
        // Only factories created by the indexed method are destroyed; the container bean's factory
        // is left to Spring.
        templates.values().forEach(template -> ((LettuceConnectionFactory) template.getConnectionFactory()).destroy());
    }
}
