package com.drarovia.slpastetool.Http;

import java.util.List;

/**
 * The paste server's answer to findall: the device's pastes in result (read by Gson).
 */
public class PastResBean extends BaseResBean {
    /**
     * Null when the answer has no result field.
     */
    private List<YYPastBean> result;

    public List<YYPastBean> getResult() {
        return result;
    }
}
