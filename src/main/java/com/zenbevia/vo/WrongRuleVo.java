/*
 * Serializable wrapper for a list of RulesVo items that starts empty and is never reassigned.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WrongRuleVo implements Serializable {
    private List<RulesVo> items = new ArrayList<>();

    public List<RulesVo> getItems() {
        return items;
    }
}
