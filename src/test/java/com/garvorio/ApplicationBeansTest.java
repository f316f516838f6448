package com.garvorio;

import com.garvorio.business.LoginUserImpl;
import com.garvorio.enums.RedisDBEnum;
import com.garvorio.model.user.LoginUser;
import com.garvorio.redis.RedisHash;
import com.garvorio.redis.RedisLock;
import com.garvorio.service.LoginUserService;
import com.garvorio.utils.MsgUtils;
import com.garvorio.utils.web.ContextUtils;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.redis.core.RedisTemplate;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.when;

/**
 * The library's beans in a started application that scans com.garvorio, with Redis at 127.0.0.1:6379.
 */
@SpringBootTest(classes = ApplicationBeansTest.Application.class)
class ApplicationBeansTest {

    /** The application: not a @Configuration, so that the example's scan of com.garvorio leaves it out. */
    @EnableAutoConfiguration
    @ComponentScan("com.garvorio")
    static class Application {
    }

    /**
     * Puts a Mockito mock in place of the service bean, so LoginUserImpl's static getters return
     * whatever each test stubs.
     */
    @MockBean
    private LoginUserService loginUserService;

    /**
     * Used only to delete test keys before and after assertions, never to check which database a
     * key went to.
     */
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Counts the given key in one numbered database through a new client per call, with the index
     * taken from the URI path. For example, exists(5, "gv:db") gives 1 once the hash was written
     * to DB5 and 0 if it was not.
     */
    private static long exists(int database, String key) {
        RedisClient client = RedisClient.create("redis://127.0.0.1:6379/" + database);
        try (StatefulRedisConnection<String, String> connection = client.connect()) {
            return connection.sync().exists(key);
        } finally {
            // Shut the client down even when connecting or the command fails, because the
            // try-with-resources closes only the connection.
            client.shutdown();
        }
    }

    @Test
    void writesToTheChosenDatabase() {
        // The no-argument static getter must return the very bean the context holds, not a new
        // instance.
        assertSame(ContextUtils.getBean(RedisHash.class), RedisHash.getRedisHash());
        try {
            // Switches the shared RedisHash to DB5; the finally block sets DB0 again so later
            // tests do not keep writing to DB5.
            RedisHash<String> hash = RedisHash.getSyncRedisHash(RedisDBEnum.DB5);
            // Clears a field that an earlier failed run may have left, so set starts on an empty
            // hash.
            hash.del("gv:db", "a");
            assertTrue(hash.set("gv:db", "a", "x"));
            assertEquals(1, exists(5, "gv:db"));
            // The key must be absent from DB0, which shows the write went only to the chosen
            // database.
            assertEquals(0, exists(0, "gv:db"));
            hash.del("gv:db", "a");
        } finally {
            RedisHash.getRedisHash(RedisDBEnum.DB0);
        }
        // After the restore, the no-argument getter writes to DB0 again.
        assertTrue(RedisHash.<String>getRedisHash().set("gv:db0", "a", "x"));
        assertEquals(1, exists(0, "gv:db0"));
        redisTemplate.delete("gv:db0");
    }

    @Test
    void keepsEachThreadsDatabase() throws Exception {
        try {
            // This thread selects DB5 for both the hash and the lock before the other thread
            // selects DB6.
            RedisHash<String> hash = RedisHash.getRedisHash(RedisDBEnum.DB5);
            RedisLock lock = RedisLock.getRedisLock(RedisDBEnum.DB5);
            // The other thread switches to DB6 and is joined before any write. If the selection
            // were shared instead of per thread, the writes below would land in DB6 and the DB5
            // checks would fail.
            Thread other = new Thread(() -> {
                RedisHash.getRedisHash(RedisDBEnum.DB6);
                RedisLock.getRedisLock(RedisDBEnum.DB6);
            });
            other.start();
            other.join();
            assertTrue(hash.set("gv:thread", "a", "x"));
            assertTrue(lock.lock("gv:thread:lock", "v", 30));
            assertEquals(1, exists(5, "gv:thread"));
            assertEquals(1, exists(5, "gv:thread:lock"));
            hash.del("gv:thread", "a");
            lock.unlock("gv:thread:lock", "v");
        } finally {
            RedisHash.getRedisHash(RedisDBEnum.DB0);
            RedisLock.getRedisLock(RedisDBEnum.DB0);
        }
    }

    @Test
    void storesAndReadsHashes() {
        RedisHash<Object> hash = RedisHash.getRedisHash();
        redisTemplate.delete(Arrays.asList("gv:hash", "gv:hash2"));
        Map<String, Object> map = new HashMap<>();
        map.put("a", "x");
        map.put("n", 1);
        // The whole-map set writes fields a and n; with b added next, the hash holds the three
        // fields counted below.
        assertTrue(hash.set("gv:hash", map));
        assertTrue(hash.set("gv:hash", "b", "y"));
        assertEquals("x", hash.get("gv:hash", "a"));
        assertNull(hash.get("gv:hash", "none"));
        // The three-argument get returns the given default when the field is missing.
        assertEquals("d", hash.get("gv:hash", "none", "d"));
        assertEquals(3, hash.get("gv:hash").size());
        // A set without a timeout leaves the key expiring in 3600 seconds.
        assertEquals(3600L, hash.getExpire("gv:hash", TimeUnit.SECONDS));
        assertTrue(hash.set("gv:hash", "c", "z", 100));
        assertTrue(hash.getExpire("gv:hash", TimeUnit.SECONDS) > 90);
        assertTrue(hash.set("gv:hash2", map, 50));
        // The map form with a timeout of 50 leaves at most 50 seconds.
        assertTrue(hash.getExpire("gv:hash2", TimeUnit.SECONDS) <= 50);

        // n was stored as 1, so adding 2 returns 3.0 and then taking 0.5 returns 2.5; both calls
        // answer with a double.
        assertEquals(3.0, hash.hincr("gv:hash", "n", 2));
        assertEquals(2.5, hash.hdecr("gv:hash", "n", 0.5));
        assertTrue(hash.hasKey("gv:hash", "a"));
        hash.del("gv:hash", "a");
        assertFalse(hash.hasKey("gv:hash", "a"));
        // After a is deleted, the fields left are b, c and n, and n's value is the number 2.5.
        assertEquals(new HashSet<>(Arrays.asList("b", "c", "n")), hash.items("gv:hash"));
        assertEquals(new HashSet<>(Arrays.asList("y", "z", 2.5)), new HashSet<>(hash.values("gv:hash")));
        redisTemplate.delete(Arrays.asList("gv:hash", "gv:hash2"));
    }

    @Test
    void locksAndReleases() {
        // The getLock/releaseLock pair and the lock/unlock pair are each checked on their own key.
        RedisLock lock = RedisLock.getRedisLock();
        redisTemplate.delete(Arrays.asList("gv:lock", "gv:lock2"));
        assertTrue(lock.getLock("gv:lock", "r1", 30));
        assertFalse(lock.getLock("gv:lock", "r2", 30));
        // Releasing with the value r2, which is not the holder, leaves r1's lock in place, so r2
        // still cannot take it.
        lock.releaseLock("gv:lock", "r2");
        assertFalse(lock.getLock("gv:lock", "r2", 30));
        lock.releaseLock("gv:lock", "r1");
        assertTrue(lock.getLock("gv:lock", "r2", 30));
        lock.releaseLock("gv:lock", "r2");

        assertTrue(lock.lock("gv:lock2", "v1", 30));
        assertFalse(lock.lock("gv:lock2", "v2", 30));
        // unlock reports whether it removed the key: false for a value that does not match the
        // holder, true for the holder.
        assertFalse(lock.unlock("gv:lock2", "v2"));
        assertTrue(lock.unlock("gv:lock2", "v1"));
        assertTrue(lock.lock("gv:lock2", "v2", 30));
        assertTrue(lock.unlock("gv:lock2", "v2"));
    }

    @Test
    void messagesFollowTheLocale() {
        try {
            // setLocale returns a name for the locale it set, and message then formats the
            // greeting from that locale's bundle.
            assertEquals("English", MsgUtils.setLocale("en_US"));
            assertEquals("Hello, tom!", MsgUtils.message("greeting", "tom"));
            MsgUtils.setLocale("zh_TW");
            assertEquals("你好，tom！（繁體）", MsgUtils.message("greeting", "tom"));
            // An unrecognised tag such as xx ends on the simplified Chinese bundle, both in the
            // returned name and in the message.
            assertEquals("简体中文", MsgUtils.setLocale("xx"));
            assertEquals("你好，tom！", MsgUtils.message("greeting", "tom"));
        } finally {
            // Reset the thread's locale context so the locale set here does not carry into other
            // tests.
            LocaleContextHolder.resetLocaleContext();
        }
    }

    @Test
    void loginUserComesFromTheService() throws Exception {
        LoginUser user = new LoginUser();
        // Each static LoginUserImpl getter reaches the mocked service, so each stub is matched by
        // one assertion below.
        when(loginUserService.getLoginUser()).thenReturn(user);
        when(loginUserService.getUserId()).thenReturn(7L);
        when(loginUserService.getUserName()).thenReturn("tom");
        when(loginUserService.getDeptIds()).thenReturn(Arrays.asList(1L, 2L));
        when(loginUserService.isSuperAdminer()).thenReturn(true);
        // A checked exception thrown by the service comes through LoginUserImpl unchanged, message
        // included.
        when(loginUserService.getMembers()).thenThrow(new Exception("no members"));
        assertSame(user, LoginUserImpl.getLoginUser());
        assertEquals(7L, LoginUserImpl.getUserId());
        assertEquals("tom", LoginUserImpl.getUserName());
        assertEquals(List.of(1L, 2L), LoginUserImpl.getDeptIds());
        assertTrue(LoginUserImpl.isSuperAdminer());
        assertEquals("no members", assertThrows(Exception.class, LoginUserImpl::getMembers).getMessage());
    }
}
