/*
 * Carries one value under validation plus the error and warning lists that validators append to
 * and ParttimeUtils reads.
 */
package kd.hr.hdm.common.parttime.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 待校验数据及校验过程中收集的错误、警告信息
 */
public class DataValidate<T> {

    private final T data;
    private final List<String> errorMsgs = new ArrayList<>();
    private final List<String> warnMsgs = new ArrayList<>();

    /**
     * Package-private, so instances are made through DataValidateBuilder.
     */
    DataValidate(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public List<String> getErrorMsgs() {
        return errorMsgs;
    }

    public List<String> getWarnMsgs() {
        return warnMsgs;
    }
}
