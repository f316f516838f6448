/*
 * Adds helpers on top of the commons-lang3 enum utilities for enums implementing BaseEnum, plus
 * classpath scans that find enum classes in a package. The lookups walk every constant and compare
 * the given value with each constant's getVal or getName. The scans turn a package name into a
 * resource path and list the class files directly in that folder through classFiles. They then
 * load each file by name and keep only enums; getEnumByPackage also requires a matching CodeEnum
 * dataKey.
 */
package com.garvorio.utils;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;
import com.garvorio.exception.AppException;
import com.garvorio.utils.lang.StringUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class EnumUtils extends org.apache.commons.lang3.EnumUtils {

    /**
     * 检查枚举值有效性
     *
     * @param code 枚举值
     * @param enumClass 枚举类
     * @return boolean
     */
    public static <T extends BaseEnum> boolean validEnum(Object code, Class<T> enumClass) {
        return validEnum(code, enumClass, false);
    }

    /**
     * 检查枚举值有效性
     *
     * @param code 枚举值
     * @param enumClass 枚举类
     * @param isThrow 无效是否抛异常
     * @return boolean
     */
    public static <T extends BaseEnum> boolean validEnum(Object code, Class<T> enumClass, boolean isThrow) {
        // The loop does not stop at the first match, so every constant is compared; a null code
        // never equals a value and counts as invalid.
        boolean valid = false;
        for (T each : enumClass.getEnumConstants()) {
            if (each.getVal().equals(code)) {
                valid = true;
            }
        }
        // Only the combination of invalid and isThrow raises AppException; otherwise the flag is
        // returned, so a valid code returns true even when isThrow is set.
        if (!valid && isThrow) {
            throw new AppException(String.format("枚举值%s无效！", String.valueOf(code)));
        } else {
            return valid;
        }
    }

    public static <T extends BaseEnum> T getEnumByCode(Object code, Class<T> enumClass, T defaultVal) {
        // A null code returns the default before any constant is compared.
        if (code == null) {
            return defaultVal;
        }
        for (T each : enumClass.getEnumConstants()) {
            if (each.getVal().equals(code)) {
                return each;
            }
        }
        return defaultVal;
    }

    public static <T extends BaseEnum, E> E getCodeByName(Object name, Class<T> enumClass, E defaultVal) {
        for (T each : enumClass.getEnumConstants()) {
            if (each.getName().equals(name)) {
                // The cast to E is unchecked, so E must match the type of the constant's value or
                // the caller gets a ClassCastException when it uses the result.
                return (E) each.getVal();
            }
        }
        return defaultVal;
    }

    public static <T extends BaseEnum, E> E getNameByCode(Object code, Class<T> enumClass, E defaultVal) {
        for (T each : enumClass.getEnumConstants()) {
            if (each.getVal().equals(code)) {
                return (E) each.getName();
            }
        }
        return defaultVal;
    }

    // 列出包目录下的全部枚举类（只取第一个资源目录）
    public static List<Class> getEnumClassByPackage(String packageName) {
        try {
            // Only the first resource found is scanned, a directory or a folder in a jar. Any
            // failure is printed and yields an empty list.
            Enumeration<URL> resources = EnumUtils.class.getClassLoader().getResources(packageName.replaceAll("\\.", "/"));
            if (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                String[] file = classFiles(url);
                List<Class> classList = new ArrayList<>();
                // Each name from classFiles becomes a class name, for example "Status.class" in
                // package "a.b" loads "a.b.Status"; Class.forName also initializes that class.
                for (int i = 0; i < file.length; i++) {
                    Class aClass = Class.forName(packageName + "." + file[i].replaceAll("\\.class", ""));
                    if (aClass.isEnum()) {
                        classList.add(aClass);
                    }
                }
                return classList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    // 按CodeEnum注解的dataKey查找包下的枚举类
    public static Class getEnumByPackage(String packageName, String dataKey) {
        try {
            if (StringUtils.isEmpty(dataKey)) {
                return null;
            }
            Enumeration<URL> resources = EnumUtils.class.getClassLoader().getResources(packageName.replaceAll("\\.", "/"));
            // Unlike getEnumClassByPackage, this walks every resource for the package, so a
            // matching enum in a later folder or jar is still found.
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                String[] file = classFiles(url);
                for (int i = 0; i < file.length; i++) {
                    Class aClass = Class.forName(packageName + "." + file[i].replaceAll("\\.class", ""));
                    if (aClass.isEnum()) {
                        CodeEnum codeEnum = (CodeEnum) aClass.getAnnotation(CodeEnum.class);
                        // The dataKey comparison ignores case, and only enums carrying a CodeEnum
                        // annotation can match; the first match found is returned.
                        if (codeEnum != null && dataKey.equalsIgnoreCase(codeEnum.dataKey())) {
                            return aClass;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 资源目录（文件夹或jar包内）下的类文件名，不含子目录
    private static String[] classFiles(URL url) throws IOException {
        Resource[] resources = new PathMatchingResourcePatternResolver().getResources(url.toString().replaceAll("/$", "") + "/*.class");
        return Arrays.stream(resources).map(Resource::getFilename).toArray(String[]::new);
    }
}
