/*
 * Collects validation messages per bill id for DataDiv and the transfer validators, and renders
 * them as one text.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 校验上下文：按单据id收集校验不通过的提示
 */
public class ValidateContext {

    /**
     * LinkedHashMap keeps bills in the order of their first message, and map2String relies on this
     * for its output order.
     */
    private final Map<Object, List<String>> validateResult = new LinkedHashMap<>();

    public Map<Object, List<String>> getValidateResult() {
        return validateResult;
    }

    public void addMessage(Object billId, String message) {
        // A bill id's list is created with its first message; later messages are appended to it.
        validateResult.computeIfAbsent(billId, key -> new ArrayList<>()).add(message);
    }

    /**
     * 全部提示，一条一行
     */
    public String map2String() {
        List<String> messages = new ArrayList<>();
        validateResult.values().forEach(messages::addAll);
        // Messages are listed bill by bill in first-message order. An empty context gives an empty
        // string.
        return String.join("\n", messages);
    }
}
