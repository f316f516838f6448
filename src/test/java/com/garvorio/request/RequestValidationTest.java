/*
 * Runs the default Bean Validation validator over request classes and compares the set of
 * violation messages with the expected text, so the message wording is part of each check.
 */
package com.garvorio.request;

import com.garvorio.request.query.QueryFormReq;
import com.garvorio.request.query.QueryListReq;
import com.garvorio.request.query.QueryPageListReq;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RequestValidationTest {

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    private Set<String> messages(Object request) {
        return validator.validate(request).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
    }

    @Test
    void checksLinkAgainstEnum() {
        QueryFormReq<Object> req = new QueryFormReq<>();
        // An unset link and an empty one both pass; only a value other than and or or fails.
        assertTrue(messages(req).isEmpty());
        req.setLink("or");
        assertTrue(messages(req).isEmpty());
        QueryListReq<Object> list = new QueryListReq<>();
        list.setLink("");
        assertTrue(messages(list).isEmpty());
        req.setLink("xor");
        assertEquals(Set.of("查询连接类型必须为and、or"), messages(req));
    }

    @Test
    void checksPagingAndDictKey() {
        QueryPageListReq<Object> page = new QueryPageListReq<>();
        // A page size below 1 fails with only the paging message, so every other default passes.
        page.setPageSize(0);
        assertEquals(Set.of("分页大小必须大于等于1"), messages(page));

        DictPageReq dict = new DictPageReq();
        // A blank dict key counts as empty.
        dict.setDictKey(" ");
        assertEquals(Set.of("字典标识不能为空"), messages(dict));
    }
}
