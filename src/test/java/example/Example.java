/*
 * Starts a Spring Boot application that scans the com.garvorio packages and registers a
 * LoginUserService bean with fixed values. It then calls the library in a fixed order: it rebuilds
 * a table, inserts rows and queries them through DBHelper on the "master" source. Next it takes,
 * contests and releases a Redis lock, writes and reads a Redis hash field, prints a message and
 * prints the login user's name. All of this runs while the context is open.
 */
package example;

import com.garvorio.business.LoginUserImpl;
import com.garvorio.jdbc.dbhelper.DBHelper;
import com.garvorio.model.db.DBParameter;
import com.garvorio.model.user.LoginUser;
import com.garvorio.redis.RedisHash;
import com.garvorio.redis.RedisLock;
import com.garvorio.service.LoginUserService;
import com.garvorio.utils.MsgUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * The README example: an application that uses the library. Its settings are
 * src/test/resources/application.properties (MariaDB as data source key master, Redis).
 */
@SpringBootApplication(scanBasePackages = "com.garvorio")
public class Example {

    /** The application's own login user service: one fixed user. */
    @Bean
    public LoginUserService loginUserService() {
        // Anonymous implementation in which each method returns a constant, so every call sees
        // user 1 named "Tom" with one department and one role, no members, and a logout that does
        // nothing.
        return new LoginUserService() {
            public LoginUser getLoginUser() { return new LoginUser(); }
            public long getUserId() { return 1L; }
            public String getUserName() { return "Tom"; }
            public long getOrgId() { return 1L; }
            public long getDeptId() { return 1L; }
            public List<Long> getDeptIds() { return Collections.singletonList(1L); }
            public List<Long> getRoleIds() { return Collections.singletonList(1L); }
            public boolean isSuperAdminer() { return false; }
            public String getLoginName() { return "tom"; }
            public List<Long> getMembers() { return Collections.emptyList(); }
            public void logout() { }
        };
    }

    public static void main(String[] args) throws Exception {
        // Try-with-resources keeps the context open for every call below and closes it when main
        // ends, even if a call throws.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Example.class)
                .properties("spring.main.banner-mode=off", "logging.level.root=warn").run(args)) {
            DBHelper db = new DBHelper("master");
            // Dropping the table before creating it lets the example run again with an empty table
            // whose auto_increment ids start over.
            db.executeNonQuery("drop table if exists example_user;"
                    + "create table example_user (id int auto_increment primary key, name varchar(50), age int)", ";");
            // Each row pairs a name with an age, bound to the @name and @age parameters.
            for (Object[] user : new Object[][]{{"tom", 20}, {"ann", 30}}) {
                Long id = db.insertTable(Arrays.asList(new DBParameter("@name", user[0]), new DBParameter("@age", user[1])), "example_user", 0L);
                System.out.println("inserted " + user[0] + " with id " + id);
            }
            System.out.println("rows: " + db.executeListMap("select id, name, age from example_user order by id"));

            RedisLock lock = RedisLock.getRedisLock();
            System.out.println("lock taken: " + lock.lock("example:lock", "me", 30));
            // Uses the same key with a different owner value while "me" still holds it.
            System.out.println("lock taken by another: " + lock.lock("example:lock", "other", 30));
            // Releases the lock with the owner value "me" that took it.
            System.out.println("lock released: " + lock.unlock("example:lock", "me"));

            RedisHash<String> hash = RedisHash.getRedisHash();
            System.out.println("hash stored: " + hash.set("example:hash", "city", "Hangzhou", 60));
            System.out.println("hash read: " + hash.get("example:hash", "city"));

            MsgUtils.setLocale("en_US");
            System.out.println("message: " + MsgUtils.message("greeting", "world"));
            System.out.println("login user: " + LoginUserImpl.getUserName());
        }
    }
}
